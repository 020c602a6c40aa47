/*
 * Shows one advertisement image inside the banner pager and opens its link when tapped.
 * newInstance stores the AdvertisementInfo in the arguments under "data". onCreate reads it back
 * from there, and onSaveInstanceState writes it under the same key for recreation. onCreateView
 * loads the image with Universal Image Loader, using a local banner drawable as placeholder. The
 * click listener either hands the link to the system as a VIEW intent or opens it in
 * ShareH5Activity with share details built from the advertisement.
 */
package com.pritatra.wood.ui.notice;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pritatra.wood.R;
import com.pritatra.wood.data.entity.general.AdvertisementInfo;
import com.pritatra.wood.data.entity.general.CommShareInfo;
import com.pritatra.wood.ui.h5.ShareH5Activity;
import com.pritatra.wood.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 轮播图片显示界面
 *
 */
public class BannerFragment extends Fragment
{
	// 广告信息
	private AdvertisementInfo advertisement;
	
	// 广告图片
	private ImageView bannerImage;
	
	/**
	 * 创建片段
	 */
	public static BannerFragment newInstance(AdvertisementInfo advertisement)
	{
		BannerFragment fragment = new BannerFragment();
		Bundle data = new Bundle();
		data.putParcelable("data", advertisement);
		fragment.setArguments(data);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle data = getArguments();
		if(data != null)
		{
			advertisement = data.getParcelable("data");
		}
		// Saved state is read after the arguments, so after recreation the saved copy replaces the
		// argument copy.
		if(savedInstanceState != null)
		{
			advertisement = savedInstanceState.getParcelable("data");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View contentView = inflater.inflate(R.layout.fragment_banner, null);
		bannerImage = (ImageView)contentView.findViewById(R.id.ImageView_Advertisement_Banner);
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheOnDisk(true)
		.cacheInMemory(true)
		.showImageOnLoading(R.drawable.banner)
		.showImageOnFail(R.drawable.banner)
		.showImageForEmptyUri(R.drawable.banner)
		.build();
		// With no advertisement the URL is null, and the loader falls back to the banner drawable
		// set by showImageForEmptyUri.
		String url = advertisement != null ? advertisement.getAdverturl() : null;
		ImageLoader.getInstance().displayImage(url, bannerImage, options);
		bannerImage.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Taps do nothing when the advertisement has no link URL.
				if(!StringUtils.isEmpty(advertisement.getLinkurl()))
				{
					// Only open type "1" goes to an external app through ACTION_VIEW. Any other
					// value, including null, opens the link in-app because "1".equals tolerates
					// null.
					if("1".equals(advertisement.getOpentype()))
					{
						Intent intent=new Intent();
						intent.setAction("android.intent.action.VIEW");
						intent.setData(Uri.parse(StringUtils.getUnnullString(advertisement.getLinkurl())));
						startActivity(intent);
					}
					else
					{
						// The advertisement title fills the page header, share title and
						// description, and the banner image doubles as the share image.
						CommShareInfo shareInfo = new CommShareInfo();
						shareInfo.setHeadTitle(advertisement.getTitle());
						shareInfo.setTitle(advertisement.getTitle());
						shareInfo.setDesc(advertisement.getTitle());
						shareInfo.setUrl(StringUtils.getUnnullString(advertisement.getLinkurl()));
						shareInfo.setImgUrl(advertisement.getAdverturl());
						Intent intent=new Intent(getActivity(), ShareH5Activity.class);
						intent.putExtra("shared_info",shareInfo);
						startActivity(intent);
						
					}
				}
			}
		});
		return contentView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Uses the same "data" key that onCreate reads back.
		outState.putParcelable("data", advertisement);
	}
}
