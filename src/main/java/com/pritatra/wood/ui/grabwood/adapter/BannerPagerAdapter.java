/*
 * Pages through an order's images, one BannerFragment per image, each built from the whole order
 * and its page index. As a FragmentStatePagerAdapter, it can drop fragments of pages out of view
 * and keep only their saved state.
 */
package com.pritatra.wood.ui.grabwood.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.pritatra.wood.data.entity.order.OrderGrabDetailInfo;
import com.pritatra.wood.ui.grabwood.BannerFragment;

public class BannerPagerAdapter extends FragmentStatePagerAdapter {
    private Context context;
    private OrderGrabDetailInfo orderDetail;


    public BannerPagerAdapter(Context context, FragmentManager fm, OrderGrabDetailInfo orderDetail) {
        super(fm);
        this.context = context;
        this.orderDetail = orderDetail;
    }

    @Override
    public int getCount() {
        // One page per order image; a null order gives no pages.
        return orderDetail == null ? 0 : orderDetail.getImages().size();
    }

    @Override
    public Fragment getItem(int position) {
        // Called for positions below getCount, so orderDetail is not null here; a new fragment is
        // built each time one is needed.
        return BannerFragment.newInstance(orderDetail, position);
    }
}
