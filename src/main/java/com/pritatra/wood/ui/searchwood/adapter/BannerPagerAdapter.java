/*
 * Pager adapter that shows one BannerFragment per image of an order.
 */
package com.pritatra.wood.ui.searchwood.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.pritatra.wood.data.entity.order.OrderDetailInfo;
import com.pritatra.wood.ui.searchwood.BannerFragment;

public class BannerPagerAdapter extends FragmentStatePagerAdapter {
    private Context context;
    private OrderDetailInfo orderDetail;


    public BannerPagerAdapter(Context context, FragmentManager fm, OrderDetailInfo orderDetail) {
        super(fm);
        this.context = context;
        this.orderDetail = orderDetail;
    }

    @Override
    public int getCount() {
        // A null order gives zero pages; otherwise getImages must not be null, and 3 images give 3
        // pages.
        return orderDetail == null ? 0 : orderDetail.getImages().size();
    }

    @Override
    public Fragment getItem(int position) {
        // Each page receives the whole order plus its index; the state adapter builds pages on
        // demand and may destroy off-screen ones.
        return BannerFragment.newInstance(orderDetail, position);
    }
}
