/*
 * Shows a paged, filterable task list together with an auto-rotating advert banner and the
 * signed-in user's avatar and credit. loadData wires every listener, then asks the presenter for
 * page one of the list and for the adverts; the presenter answers through LoadSuccess, LoadFail,
 * LoadComplete and updateBanner. The presenter holds the page number, and page 1 means the
 * adapter's rows are replaced rather than appended. Banner rotation runs on BannerHandler, whose
 * delayed message 1 advances one page every five seconds, while the page-change listener pauses it
 * on drag and resyncs its counter on each page change.
 */
package com.pritatra.wood.ui.investment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.hjy.endlessrecyclerview.EndlessRecyclerView;
import com.pritatra.live.dialog.Logger;
import com.pritatra.live.ui.base.BasePresenter;
import com.pritatra.wood.R;
import com.pritatra.wood.data.entity.account.UserInfo;
import com.pritatra.wood.data.entity.general.AdvertisementInfo;
import com.pritatra.wood.data.entity.investment.TaskListInfo;
import com.pritatra.wood.global.AppConfig;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.ui.BaseActivityMvp;
import com.pritatra.wood.ui.h5.BaseH5Activity;
import com.pritatra.wood.ui.investment.adapter.TaskListAdapter;
import com.pritatra.wood.ui.notice.adapter.BannerPagerAdapter;
import com.pritatra.wood.util.DensityUtils;
import com.pritatra.wood.util.DeviceUtils;
import com.pritatra.wood.view.CircleAvatarView;
import com.pritatra.wood.view.IndicatorView;
import com.pritatra.wood.view.TitleLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.List;

public class InvestmentActivity extends BaseActivityMvp implements View.OnClickListener, InvestmentSearchContract.SearchView {

    private Context context;
    private String title = "";
    private TitleLayout titleLayout;
    private EndlessRecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private TaskListAdapter taskAdapter;
    private TextView tvRegard;
    private ViewPager bannerPager;
    private IndicatorView bannerIndicator;
    private CircleAvatarView avatarView;
    private RadioGroup radioGroup;
    private RadioButton addressRadio, industryRadio, timeRadio;
    private TextView tvClause;
    /**
     * Filter values sent with every list request; only the popup's selection callback changes
     * them.
     */
    private int industryIndex = 0, timeIndex = 0;
    private String address = "";

    private ThroughSelectorPopup filterPopup;

    private UserInfo userInfo;

    private InvestmentSearchContract.SearchPresenter presenter;

    private BannerPagerAdapter bannerAdapter;
    private BannerHandler bannerHandler;
    /**
     * Drives BannerHandler from the pager: the idle state schedules the next advance in five
     * seconds, and a drag sends message 2, which has no case of its own but, like every message,
     * cancels the pending advance.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE: // 闲置状态
                    bannerHandler.sendEmptyMessageDelayed(1, 5000);
                    break;
                case ViewPager.SCROLL_STATE_DRAGGING: // 拖拽状态
                    bannerHandler.sendEmptyMessage(2);
                    break;
            }

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Message 4 carries the new position in arg1, so the handler's counter follows manual
            // swipes as well as its own advances.
            bannerIndicator.setSelectedIndex(position);
            // 保证只有当前页面的定时任务在执行
            bannerHandler.sendMessage(Message.obtain(bannerHandler, 4, position, 0));
        }
    };

    @Override
    public void LoadComplete() {
        // Stops the pull-to-refresh spinner once a load ends, whatever its result.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void LoadFail(String error, int code) {
        // Only code 2 shows the error text as a toast; other codes just show the list's error
        // footer.
        if (code == 2) {
            toastMessage(error);
        }
        recyclerView.showLoadingError();
        // A failed first page clears the adapter, so rows from an earlier filter or refresh do not
        // remain.
        if (presenter.getPageNo() == 1) {
            taskAdapter.setData(null);
        }
    }

    public void LoadList(boolean isRefresh) {

        // A refresh restarts paging at page 1 and clears the endless list's loading state.
        if (isRefresh) {
            presenter.setPageNo(1);
            recyclerView.resetLoadingState();
        }
        if (presenter.getPageNo() == 1) {
            // With no network on page 1 the list is hidden and no request is sent; later pages go
            // straight to the presenter.
            if (!DeviceUtils.isNetworkConnected(this)) {
                refreshLayout.setRefreshing(false);
                refreshLayout.setVisibility(View.INVISIBLE);
                return;
            } else {
                refreshLayout.setVisibility(View.VISIBLE);
            }
        }

        presenter.loadListTask(industryIndex, timeIndex, address);

    }

    @Override
    public void LoadSuccess(List<TaskListInfo> taskList) {

        // Page 1 replaces the rows; any later page appends.
        if (presenter.getPageNo() == 1) {
            taskAdapter.setData(taskList);
        } else {
            taskAdapter.addData(taskList);
        }

        // A page of 10 or more items counts as full, so more may follow; a page of 7, for example,
        // marks the end of the list.
        if (taskList != null && taskList.size() >= 10) {
            recyclerView.loadMoreSuccess();
        } else {
            recyclerView.showLoadingComplete();
        }

    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        context = this;
        // A title saved in the instance state wins over the intent extra.
        title = getIntent().getStringExtra("title");
        if (savedInstanceState != null) {
            title = savedInstanceState.getString("title");
        }
        titleLayout = (TitleLayout) findViewById(R.id.TitleLayout_Title);
        recyclerView = (EndlessRecyclerView) findViewById(R.id.RecyclerView);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.SwipeRefreshLayout);
        tvRegard = (TextView) findViewById(R.id.TextView_Regard);
        radioGroup = (RadioGroup) findViewById(R.id.RadioGroup_Tab);
        addressRadio = (RadioButton) findViewById(R.id.RadioButton__Address);
        industryRadio = (RadioButton) findViewById(R.id.RadioButton_Industry);
        timeRadio = (RadioButton) findViewById(R.id.RadioButton_Time);
        avatarView = (CircleAvatarView) findViewById(R.id.CircleAvatarView_More);
        bannerPager = (ViewPager) findViewById(R.id.ViewPager_Banner);
        bannerIndicator = (IndicatorView) findViewById(R.id.IndicatorView_Banner);
        tvClause = (TextView) findViewById(R.id.TextView_Clause);
    }

    @Override
    protected void loadData() {

        titleLayout.setTitle("哈蜜招商");
        titleLayout.setRightTitleIcon(R.drawable.ic_search);
        // Position 0 closes the screen and position 1 opens the search screen.
        titleLayout.setOnTitleClickListener(new TitleLayout.OnTitleClickListener() {
            @Override
            public void onTitleClick(int position) {
                if (position == 0) {
                    finish();
                } else if (position == 1) {
                    Intent intent = new Intent(context, InvestmentSearchActivity.class);
                    startActivity(intent);
                }
            }
        });
        tvRegard.setOnClickListener(this);
        addressRadio.setOnClickListener(this);
        industryRadio.setOnClickListener(this);
        timeRadio.setOnClickListener(this);
        tvClause.setOnClickListener(this);

        setFilterStyle(addressRadio);
        setFilterStyle(industryRadio);
        setFilterStyle(timeRadio);
        tvClause.setText(com.zrq.spanbuilder.Spans.builder().text(getString(R.string.investment_clause)).underLine().build());

        // One popup serves all three filters; the index passed to showAsDropDown picks its
        // content.
        filterPopup = new ThroughSelectorPopup(this, 0);

        taskAdapter = new TaskListAdapter(this);
        recyclerView.setAdapter(taskAdapter);

        LoadList(true);
        presenter.loadGetAdvertTask();

        bannerPager.addOnPageChangeListener(pageChangeListener);
        bannerHandler = new BannerHandler(new WeakReference<InvestmentActivity>(this));

        filterPopup.setSelected(new ThroughSelectorPopup.SelectionCallback() {
            @Override
            public void getResult(String text, int value) {
                // The checked tab tells which filter this result belongs to, since the popup is
                // shared.
                switch (radioGroup.getCheckedRadioButtonId()) {
                    case R.id.RadioButton__Address:
                        addressRadio.setText(text);
                        // Value 0 clears the address filter to an empty string; any other value
                        // sends the chosen text.
                        address = value == 0 ? "" : text;
                        break;
                    case R.id.RadioButton_Industry:
                        industryRadio.setText(text);
                        industryIndex = value;
                        break;
                    case R.id.RadioButton_Time:
                        timeRadio.setText(text);
                        timeIndex = value;
                        break;
                }
                // Any selection reloads from page 1 with the new filter values.
                LoadList(true);
            }

            @Override
            public void exit() {
                //取消选择
                radioGroup.clearCheck();
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads both the first page and the banner adverts.
                LoadList(true);
                presenter.loadGetAdvertTask();
            }
        });

        recyclerView.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more keeps the presenter's page number instead of resetting it.
                LoadList(false);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_investment;
    }

    @Override
    protected BasePresenter createPresenter() {
        // Kept in a field because the list, paging and advert requests all go through it.
        presenter = new TaskListPresenter(this);
        return presenter;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.TextView_Regard:
                InvestmentInfoListActivity.InvestmentInfoList(context);
                break;
            case R.id.TextView_Clause:
                BaseH5Activity.BaseH5(context, getString(R.string.investment_escape_clause), AppConfig.businessRuleUrl);
                break;
            case R.id.RadioButton_Industry:
                // Popup index 0 is address, 1 is industry and 2 is time, matching the tab that was
                // tapped.
                filterPopup.showAsDropDown(radioGroup, 1);
                break;
            case R.id.RadioButton__Address:
                filterPopup.showAsDropDown(radioGroup, 0);
                break;
            case R.id.RadioButton_Time:
                filterPopup.showAsDropDown(radioGroup, 2);
                break;
        }

    }

    private void setFilterStyle(RadioButton button) {
        Drawable start = context.getResources().getDrawable(R.drawable.tv_investment_filter);
        // setCompoundDrawables uses the drawable's own bounds, so they are set here to 10 by 5 dp
        // converted to pixels.
        start.setBounds(0, 0, DensityUtils.dip2px(context, 10), DensityUtils.dip2px(context, 5));
        button.setCompoundDrawables(null, null, start, null);
    }

    private void showUserInfo(UserInfo info) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.head_default)
                .showImageOnFail(R.drawable.head_default)
                .showImageOnLoading(R.drawable.head_default).cacheInMemory(true).cacheOnDisk(true).build();
        ImageLoader.getInstance().displayImage(info.getPhoto(), avatarView, options);
        tvRegard.setText(String.format("积分：%s", String.valueOf(info.getCredit())));
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Fills userInfo from the session only if it is still unset after the restore.
        if (userInfo == null) {
            userInfo = UserSession.getInstance().getUserInfo();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Read afresh on each resume, so changes made on other screens show up in the avatar and
        // credit.
        userInfo = UserSession.getInstance().getUserInfo();
        showUserInfo(userInfo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending banner message, so no advance fires after the screen
        // is gone.
        bannerHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved so initView can restore the title after the activity is recreated.
        outState.putString("title", title);
    }

    @Override
    public void updateBanner(List<AdvertisementInfo> images) {

        if (bannerAdapter != null) {
            bannerAdapter = null;
        }

        // Each call builds a fresh adapter and restarts rotation from page 0, with the handler's
        // counter reset to match.
        bannerAdapter = new BannerPagerAdapter(context, getSupportFragmentManager(), images);
        bannerPager.setAdapter(bannerAdapter);
        Logger.e("updateBanner", "--" + bannerAdapter.getCount());
        bannerIndicator.setTotaCount(bannerAdapter.getCount());
        bannerIndicator.setSelectedIndex(0);
        bannerPager.setCurrentItem(0);
        bannerHandler.currentPage = 0;

        // The first advance comes five seconds after the adverts arrive.
        bannerHandler.sendEmptyMessageDelayed(1, 5000);
    }

    /**
     * Holds the activity only weakly, so pending delayed messages do not keep it alive; once it is
     * collected, messages are ignored.
     */
    private static class BannerHandler extends Handler {

        private WeakReference<InvestmentActivity> activityRef;
        /**
         * Index of the page last shown; it keeps growing and is reduced modulo the page count when
         * used.
         */
        private int currentPage = 0;

        protected BannerHandler(WeakReference<InvestmentActivity> activityRef) {
            this.activityRef = activityRef;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            InvestmentActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Every incoming message first drops any queued advance, so a drag or page change
            // stops the running timer and only cases 1 and 3 schedule a new one.
            if (activity.bannerHandler.hasMessages(1)) {
                activity.bannerHandler.removeMessages(1);
            }

            switch (msg.what) {
                case 1:
                    currentPage++;
                    int total = activity.bannerAdapter.getCount();
                    // A count of 0 becomes Integer.MAX_VALUE to avoid division by zero; with 3
                    // pages, counter 2 becomes 3 and 3 % 3 returns to page 0.
                    if (total == 0) {
                        total = Integer.MAX_VALUE;
                    }
                    activity.bannerPager.setCurrentItem(currentPage % total);
                    activity.bannerHandler.sendEmptyMessageDelayed(1, 5000);
                    break;
                // Message 3 only restarts the five-second timer.
                case 3:
                    activity.bannerHandler.sendEmptyMessageDelayed(1, 5000);
                    break;
                case 4:
                    // 防止拖动viewpager后，仍使用之前设置过的index
                    currentPage = msg.arg1;
                    break;
            }
        }
    }
}
