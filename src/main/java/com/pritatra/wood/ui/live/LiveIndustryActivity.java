/*
 * Shows one industry as a two-page ViewPager tied to a two-button RadioGroup: a live list filtered
 * by the industry and a company list. onCreate reads the industry and a "through" flag. It must
 * call initViews before bindViews, because bindViews uses the views initViews finds. In through
 * mode the page order is swapped, and so are the tab labels, so the left tab still names what page
 * 0 shows. Checking a tab moves the pager, and selecting a page checks the matching tab.
 */
package com.pritatra.wood.ui.live;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pritatra.wood.R;
import com.pritatra.wood.data.entity.through.ThroughTypeInfo;
import com.pritatra.wood.ui.BaseActivity;
import com.pritatra.wood.ui.through.ThroughSearchActivity;
import com.pritatra.wood.view.TitleLayout;

public class LiveIndustryActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Comes from the Intent, or from saved state when recreated. It must not be null, because
     * bindViews reads its name.
     */
    private ThroughTypeInfo industry;
    /**
     * Not put into saved state. On recreation it is read again from the Intent, which the activity
     * keeps.
     */
    private boolean throughMode = false;
    private TitleLayout titleLayout;
    private RadioGroup tabGroup;
    private ViewPager viewPager;

    private void initViews() {
        titleLayout = (TitleLayout) findViewById(R.id.TitleLayout_Title);
        tabGroup = (RadioGroup) findViewById(R.id.RadioGroup_Tab);
        viewPager = (ViewPager) findViewById(R.id.ViewPager);
    }

    private void bindViews() {
        titleLayout.setTitle(industry.getName());
        titleLayout.setRightTitleIcon(R.drawable.ic_search);
        titleLayout.setOnTitleClickListener(new TitleLayout.OnTitleClickListener() {

            @Override
            public void onTitleClick(int id) {
                // Id 1 opens search, id 0 closes the screen, and other ids are ignored.
                if(id == 1) {
                    Intent intent = new Intent(LiveIndustryActivity.this, ThroughSearchActivity.class);
                    startActivity(intent);
                } else if(id == 0){
                    finish();
                }
            }
        });
        tabGroup.setOnCheckedChangeListener(this);
        // In through mode the two tabs swap their content
        if (throughMode) {
            // Only the texts change; the button ids stay. So RadioButton_Living still maps to page
            // 0, which in this mode holds the company list.
            RadioButton live = (RadioButton) findViewById(R.id.RadioButton_Living);
            RadioButton company = (RadioButton) findViewById(R.id.RadioButton_Company);
            live.setText(getResources().getText(R.string.company_list));
            company.setText(getResources().getText(R.string.living));
        }
        IndustryPagerAdapter pagerAdapter = new IndustryPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(2);
        // The adapter is also the page listener, so swiping keeps the checked tab in step with the
        // page.
        viewPager.addOnPageChangeListener(pagerAdapter);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        // Ids map to fixed positions in both modes; getItem decides what each position holds.
        if(id == R.id.RadioButton_Living) {
            viewPager.setCurrentItem(0, true);
        } else if (id == R.id.RadioButton_Company) {
            viewPager.setCurrentItem(1, true);
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_industry);
        industry = getIntent().getParcelableExtra("industry");
        throughMode = getIntent().getBooleanExtra("through", false);
        // A saved industry overrides the one in the Intent.
        if(savedInstanceState != null) {
        	industry = savedInstanceState.getParcelable("industry");
        }
        initViews();
        bindViews();
    }
    
    @Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("industry", industry);
	}

    class IndustryPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
        public IndustryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // Example: with throughMode true, position 0 gets CompanyListFragment and position 1
            // gets LiveListFragment of type 3. With throughMode false the two are reversed. Type 3
            // makes LiveListFragment filter by this industry.
            if(position == 0) {
                if (throughMode) {
                    fragment = CompanyListFragment.newInstance(industry);
                } else {
                    fragment = LiveListFragment.newInstance(3, industry);
                }
            } else if(position == 1) {
                if (throughMode) {
                    fragment = LiveListFragment.newInstance(3, industry);
                } else {
                    fragment = CompanyListFragment.newInstance(industry);
                }
            }
            return fragment;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // RadioGroup.check does nothing for an id that is already checked. So a tab click that
            // moved the pager ends here without looping back.
            if(position == 0) {
                tabGroup.check(R.id.RadioButton_Living);
            } else if(position == 1) {
                tabGroup.check(R.id.RadioButton_Company);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
