/*
 * Top-level live screen: a title with a search icon and a three-tab RadioGroup over a ViewPager.
 * Its pages are the unfiltered live list (LiveListFragment type 1), the followed list and the
 * industry list. initView finds the views, initListeners sets up the title, and loadData attaches
 * the adapter and listeners. Tab checks and page selection mirror each other, as in
 * LiveIndustryActivity.
 */
package com.pritatra.wood.ui.live;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.pritatra.wood.R;
import com.pritatra.wood.ui.BaseFragment;
import com.pritatra.wood.ui.through.ThroughIndustryFragment;
import com.pritatra.wood.ui.through.ThroughSearchActivity;
import com.pritatra.wood.view.TitleLayout;

public class LiveMainFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

    private TitleLayout titleLayout;
    private RadioGroup tabGroup;
    private ViewPager viewPager;

    public LiveMainFragment() {
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_live_main, null);
    }

    @Override
    protected void initView() {
        titleLayout = (TitleLayout) findViewById(R.id.TitleLayout_Title);
        tabGroup = (RadioGroup) findViewById(R.id.RadioGroup_Tab);
        viewPager = (ViewPager) findViewById(R.id.ViewPager);
    }

    @Override
    protected void initListeners() {
        // With no left icon shown, only id 1 (search) is handled here.
        titleLayout.hideLeftTitleIcon();
        titleLayout.setTitle(R.string.live_fragment_name);
        titleLayout.setRightTitleIcon(R.drawable.ic_search);
        titleLayout.setOnTitleClickListener(new TitleLayout.OnTitleClickListener() {

            @Override
            public void onTitleClick(int id) {
                if(id == 1) {
                    Intent intent = new Intent(getActivity(), ThroughSearchActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void loadData() {
        tabGroup.setOnCheckedChangeListener(this);
        // The child fragment manager makes the pages belong to this fragment, not to the host
        // activity.
        MainPagerAdapter pagerAdapter = new MainPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 covers all three pages, so switching tabs does not destroy and reload any
        // of them.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(pagerAdapter);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        // Each tab id maps to a fixed position: 0 for Living, 1 for Attent, 2 for Industry.
        if(id == R.id.RadioButton_Living) {
            viewPager.setCurrentItem(0, true);
        } else if(id == R.id.RadioButton_Attent) {
            viewPager.setCurrentItem(1, true);
        } else if(id == R.id.RadioButton_Industry) {
            viewPager.setCurrentItem(2, true);
        }
    }

    class MainPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions outside 0 to 2 would return null; getCount returning 3 keeps the pager
            // inside that range.
            BaseFragment fragment = null;
            if(position == 0) {
                // Type 1 with a null typeInfo asks for the unfiltered list and loads the user
                // record that controls the start-live button.
                fragment = LiveListFragment.newInstance(1, null);
            } else if(position == 1) {
                fragment = AttentLiveListFragment.newInstance();
            } else if(position == 2) {
                fragment = ThroughIndustryFragment.newInstance();
            }
            return fragment;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // RadioGroup.check ignores an id that is already checked. So a tab click that scrolled
            // the pager does not start another round of onCheckedChanged.
            if(position == 0) {
                tabGroup.check(R.id.RadioButton_Living);
            } else if(position == 1) {
                tabGroup.check(R.id.RadioButton_Attent);
            } else if(position == 2) {
                tabGroup.check(R.id.RadioButton_Industry);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
