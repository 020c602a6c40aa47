/*
 * Displays one design's detail, received as the "design_detail" parcelable: a swipeable pager of
 * its images, one DesignInfoFragment per image, with a current/total indicator and the designer's
 * photo, name and phone. onCreate reads the detail, binds the views and then builds the pager,
 * which needs those views. Tapping the phone dials it, and tapping the photo opens the company
 * list through DesignActivity.openDirect. The share icon starts ShareActivity with a link built
 * from the detail id and the first image.
 */
package com.pritatra.wood.ui.homedesign;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.live.ui.base.BaseActivity;
import com.pritatra.live.ui.base.BasePresenter;
import com.pritatra.wood.R;
import com.pritatra.wood.data.entity.general.CommShareInfo;
import com.pritatra.wood.data.entity.homedesign.HomeDesignDetail;
import com.pritatra.wood.data.entity.homedesign.HomeDesignDetailInfosBean;
import com.pritatra.wood.global.AppConfig;
import com.pritatra.wood.ui.h5.ShareActivity;
import com.pritatra.wood.util.DeviceUtils;
import com.pritatra.wood.util.Logger;
import com.pritatra.wood.util.StringUtils;
import com.pritatra.wood.view.HackyViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DesignInfoActivity extends BaseActivity implements View.OnClickListener {

    private HomeDesignDetail detail;
    private InfoPagerAdapter adapter;

    private HackyViewPager viewPager;
    private TextView indexView;
    private TextView nameView;
    private TextView phoneView;
    private ImageView directImage;
    private ImageView shareView;
    private String directName;

    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .showImageForEmptyUri(R.drawable.list_img_default)
            .showImageOnFail(R.drawable.list_img_default)
            .showImageOnLoading(R.drawable.list_img_default)
            .build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        detail = intent.getParcelableExtra("design_detail");
        // The intent copy takes priority; the saved copy is a fallback used only when the intent
        // extra is missing.
        if (savedInstanceState != null && detail == null) {
            detail = savedInstanceState.getParcelable("design_detail");
        }
        // bindViews must run first, because setupPager uses every view it binds.
        bindViews();
        setupPager();
    }

    private void setupPager() {
        adapter = new InfoPagerAdapter(getSupportFragmentManager(), detail.getInfos());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Position is zero-based, so the first page shows as 1 of the adapter count, e.g.
                // 1/4 for four images.
                String indexText = getString(R.string.viewpager_indicator, (position + 1), viewPager
                        .getAdapter().getCount());
                indexView.setText(indexText);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        ImageLoader.getInstance().displayImage(detail.getDirectPhoto(), directImage, displayOptions);

        // Passes the same list the constructor received; setData also triggers
        // notifyDataSetChanged.
        adapter.setData(detail.getInfos());
        directName = detail.getDirectName();
        // Initial indicator text before any page change; with four images and item 0 this gives
        // "1/4".
        String indexes = (viewPager.getCurrentItem() + 1) + "/" + detail.getInfos().size();

        String phone = "联系电话：" + detail.getDirectPhone();
        // The phone line is only set when a phone is present. The colored span starts at 5, the
        // length of the label prefix, so only the number gets the accent color.
        if (!StringUtils.isEmpty(detail.getDirectPhone())) {
            SpannableStringBuilder style = new SpannableStringBuilder(phone);
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#D9A96F")), 5, phone.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            phoneView.setText(style);
        }
        nameView.setText(directName);
        indexView.setText(indexes);
        phoneView.setOnClickListener(this);
        directImage.setOnClickListener(this);
        shareView.setOnClickListener(this);
    }

    private void bindViews() {
        viewPager = (HackyViewPager) findViewById(R.id.pager);
        indexView = (TextView) findViewById(R.id.TextView_Indexes);
        nameView = (TextView) findViewById(R.id.TextView_directName);
        phoneView = (TextView) findViewById(R.id.TextView_directPhone);
        directImage = (ImageView) findViewById(R.id.ImageView_directName);
        shareView = (ImageView) findViewById(R.id.ImageView_Share);
    }

    /**
     * Information页面支持手势放大缩小图片的Pager适配器
     */
    class InfoPagerAdapter extends FragmentStatePagerAdapter {
        private List<HomeDesignDetailInfosBean> infos;

        public InfoPagerAdapter(FragmentManager fm, List<HomeDesignDetailInfosBean> infos) {
            super(fm);
            this.infos = infos;
        }

        @Override
        public int getCount() {
            Log.d("Image", "getCount: " + (infos == null ? 0 : infos.size()));
            // A null list gives zero pages instead of throwing.
            return infos != null ? infos.size() : 0;
        }

        @Override
        public Fragment getItem(int arg0) {
            // FragmentStatePagerAdapter can ask again for a page whose fragment it dropped, so
            // each call builds a fresh fragment from the bean.
            return DesignInfoFragment.newInstance(infos.get(arg0), arg0);
        }

        public void setData(List<HomeDesignDetailInfosBean> infos) {
            this.infos = infos;
            notifyDataSetChanged();
        }

    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter here; all data arrives in the intent.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_design_info;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.TextView_directPhone:
                DeviceUtils.launchDial(this, detail.getDirectPhone());
                break;

            case R.id.ImageView_directName:
                DesignActivity.openDirect(this, detail.getDirectId(), detail.getDirectName());
                break;

            case R.id.ImageView_Share:
                share();
                break;
        }

    }

    /**
     * Shares the design through ShareActivity, with the URL made by formatting
     * AppConfig.shareDesignInfoUrl with the detail id. The image is the first entry's URL. When
     * DesignPresenter opens this screen that entry exists, because the presenter only starts it
     * with a non-empty list.
     */
    private void share() {
        CommShareInfo info = new CommShareInfo();
        info.setTitle(String.format("哈蜜设计—%s", directName));
        info.setDesc(String.format("我分享了%s哈蜜设计，点击查看", directName));

        String url = String.format(AppConfig.shareDesignInfoUrl, detail.getId());
        info.setUrl(url);
        String imgUrl = detail.getInfos().get(0).getUrl();
        info.setImgUrl(imgUrl);

        Intent intent = new Intent();
        intent.setClass(this, ShareActivity.class);
        intent.putExtra("shared_info", info);
        startActivity(intent);
        overridePendingTransition(R.anim.shared_open, 0); // 添加动画
        Logger.e("onSuccess", imgUrl + "design、\n" + url + "--");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("design_detail", detail);
    }

}
