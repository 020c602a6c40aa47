/*
 * Hosts two tabs, ThroughAttentFragment and ThroughIndustryFragment, in a ViewPager under a title
 * bar whose search icon opens ThroughSearchActivity. The RadioGroup and the pager are kept in step
 * both ways: checking a button moves the pager, and a page selected by swiping checks the matching
 * button. onCreate must set the layout before bindViews and setupTitleAndPager, since both look up
 * views in it.
 */
package com.pritatra.wood.ui.through;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.pritatra.wood.R;
import com.pritatra.wood.ui.BaseActivity;
import com.pritatra.wood.view.TitleLayout;

public class ThroughListActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private TitleLayout titleLayout;
    private RadioGroup tabGroup;
    private ViewPager viewPager;

    class TabPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 2;
        }

        /**
         * FragmentPagerAdapter calls this only when the fragment for a position has not been
         * created yet, so each tab gets one instance; positions past 1 never occur because
         * getCount is 2.
         */
        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return ThroughAttentFragment.newInstance();
            } else if (position == 1) {
                return ThroughIndustryFragment.newInstance();
            } else {
                return null;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Checking the button fires onCheckedChanged, which asks the pager for the page it is
            // already on.
            if (position == 0) {
                tabGroup.check(R.id.RadioButton_Attent);
            } else if (position == 1) {
                tabGroup.check(R.id.RadioButton_Industry);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    private void bindViews() {
        titleLayout = (TitleLayout) findViewById(R.id.TitleLayout_Title);
        tabGroup = (RadioGroup) findViewById(R.id.RadioGroup_Tab);
        viewPager = (ViewPager) findViewById(R.id.ViewPager);
    }

    private void setupTitleAndPager() {
        titleLayout.setTitle(R.string.through_fragment_name);
        titleLayout.setRightTitleIcon(R.drawable.ic_search);
        titleLayout.setOnTitleClickListener(new TitleLayout.OnTitleClickListener() {
            @Override
            public void onTitleClick(int id) {
                // 1: right search icon, 0: close the screen
                if (id == 1) {
                    Intent intent = new Intent(ThroughListActivity.this, ThroughSearchActivity.class);
                    startActivity(intent);
                } else if (id == 0) {
                    finish();
                }
            }
        });
        tabGroup.setOnCheckedChangeListener(this);
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // A limit of 2 covers both pages, so neither tab's fragment view is destroyed while the
        // other is shown.
        viewPager.setOffscreenPageLimit(2);
        // The same adapter object serves as the page-change listener, which is how swipes reach
        // the RadioGroup.
        viewPager.addOnPageChangeListener(adapter);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Smooth-scrolls to the page that matches the checked button; any other id leaves the
        // pager where it is.
        if (checkedId == R.id.RadioButton_Attent) {
            viewPager.setCurrentItem(0, true);
        } else if (checkedId == R.id.RadioButton_Industry) {
            viewPager.setCurrentItem(1, true);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_through_list);
        bindViews();
        setupTitleAndPager();
    }

}
