/*
 * Feeds a pager with one banner fragment per advertisement, building each page from the list entry
 * at its position, and treats a null list as empty.
 */
package com.pritatra.wood.ui.notice.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.pritatra.wood.data.entity.general.AdvertisementInfo;
import com.pritatra.wood.ui.notice.BannerFragment;

import java.util.List;

public class BannerPagerAdapter extends FragmentStatePagerAdapter
{
	private List<AdvertisementInfo> advertisements;

	private Context context;

	public BannerPagerAdapter(Context context, FragmentManager fm, List<AdvertisementInfo> advertisements)
	{
		super(fm);

		this.context = context;
		this.advertisements = advertisements;
	}

	@Override
	public int getCount()
	{
		// A null list counts as zero pages, so the pager has no position to ask getItem for.
		return advertisements == null ? 0 : advertisements.size();
	}

	@Override
	public Fragment getItem(int position)
	{
		return BannerFragment.newInstance(advertisements.get(position));
	}
}
