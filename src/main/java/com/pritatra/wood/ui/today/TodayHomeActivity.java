/*
 * Shows the article list with pull-to-refresh, paging, a popup to sort by newest or hottest, and a
 * title badge counting new reviews. loadData builds the popup and adapter, then applies the "最新"
 * filter, which starts the first refresh. Each refresh reloads page 1 with the current sortType
 * and rechecks the badge. A Timer also rechecks the badge every 30 seconds on the UI thread, and
 * the activity receives refresh and badge events on the session bus between initView and
 * onDestroy.
 */
package com.pritatra.wood.ui.today;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hjy.endlessrecyclerview.EndlessRecyclerView;
import com.pritatra.live.ui.base.BasePresenter;
import com.pritatra.wood.R;
import com.pritatra.wood.data.entity.through.ThroughSelectionInfo;
import com.pritatra.wood.data.entity.today.TodayListInfo;
import com.pritatra.wood.global.AppConfig;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.global.event.DefaultTypeEvent;
import com.pritatra.wood.ui.BaseActivityMvp;
import com.pritatra.wood.ui.through.adapter.ThroughSelectionAdapter;
import com.pritatra.wood.ui.today.adapter.TodayHomeAdapter;
import com.pritatra.wood.ui.today.listener.ItemListener;
import com.pritatra.wood.util.DensityUtils;
import com.pritatra.wood.util.DeviceUtils;
import com.pritatra.wood.util.Logger;
import com.pritatra.wood.util.UiUtils;
import com.pritatra.wood.view.SlideRefreshLayout;
import com.pritatra.wood.view.TitleLayout;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 文章主页面
 *
 */
public class TodayHomeActivity extends BaseActivityMvp implements View.OnClickListener, TodayListContract2.View2 {

    private TitleLayout titleLayout;
    private EndlessRecyclerView endLessRecyclerView;
    private SlideRefreshLayout mSlideRefreshLayout;
    private TextView textView;
    private FloatingActionButton actionButton;
    private LinearLayout linearLayout;
    private Context context;
    private TodayHomeAdapter adapter;
    private PopupWindow popupWindow;
    private List<ThroughSelectionInfo> mSelectData;
    private TodayListContract2.Presenter presenter;
    private final int requestCode = 1001;
    /**
     * 1 means newest and 2 means hottest; set by filterOnClick and sent with every list request.
     */
    private int sortType=1;
    /**
     * Polling timer. loadData cancels any earlier one before starting anew, and onDestroy cancels
     * and clears it.
     */
    private Timer pollTimer = null;

    /**
     * 设置window界面亮度
     */
    private void setWindowAlpha(final float bgAlpha) {
        // Showing the popup dims the whole window to 0.5, and DismissResetAlpha sets it back to 1
        // when the popup closes.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * 刷新列表
     */
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Pull-to-refresh reloads from page 1 and updates the badge count in the same step.
            LoadList(true);
            presenter.loadCheckNewReviewTask();
        }
    };

    /**
     * 筛选列表点击事件相应的操作
     */
    private void filterOnClick(final String content) {
        // Matches on the literal labels "最新" and "最热", storing sortType 1 or 2 and putting a 13dp
        // icon beside the filter text. The change takes effect through a refresh started here
        // unless one is already running, and LoadList(true) then sends the new sortType.
        int res = 0;
        if ("最新".equals(content)) {
            res = R.drawable.td_new_b;
            sortType = 1;
        } else if ("最热".equals(content)) {
            res = R.drawable.td_hot_b;
            sortType = 2;
        }
        final Drawable drawable = context.getResources().getDrawable(res);
        drawable.setBounds(0, 0, DensityUtils.dip2px(context, 13), DensityUtils.dip2px(context, 13));
        textView.setCompoundDrawables(drawable, null, null, null);
        textView.setCompoundDrawablePadding(DensityUtils.dip2px(context, 3));
        textView.setText(content);

        if (!mSlideRefreshLayout.isRefreshing())
            UiUtils.OnRefreshing(mSlideRefreshLayout, true, mOnRefreshListener);

    }

    /**
     * 每30秒检查一次有没有新的评论
     */
    private void startPolling(){
        // The Timer runs on a background thread with no initial delay, so the first check happens
        // at once. The presenter is then called through runOnUiThread every 30 * 1000 = 30000 ms.
        pollTimer = new Timer();
        pollTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        presenter.loadCheckNewReviewTask();
                    }
                });
            }
        }, 0, 30 * 1000);
    }

    /**
     * 初始化popupWindow
     */
    private void initPopup() {
        // Popup listing the sort options. It is focusable and outside-touchable, so a touch
        // elsewhere dismisses it and its dismiss listener restores the window alpha. Tapping an
        // option applies that filter by name and closes the popup.
        View view = getLayoutInflater().inflate(R.layout.popup_window_through, null);
        popupWindow = new PopupWindow(view, (int) AppConfig.density * 110, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bj));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new DismissResetAlpha());
        ListView listView = (ListView) view.findViewById(R.id.ListView_Through_selection);
        loadFilterItems();
        listView.setAdapter(new ThroughSelectionAdapter(this, mSelectData, 0));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final ThroughSelectionInfo content = (ThroughSelectionInfo) parent.getItemAtPosition(position);
                filterOnClick(content.getName());
                popupWindow.dismiss();
            }
        });
    }

    private void loadFilterItems() {
        // Creates a new list on each call, with hottest first and newest second, each paired with
        // its icon.
        mSelectData = new ArrayList<ThroughSelectionInfo>();
        mSelectData.add(new ThroughSelectionInfo(getString(R.string.today_filter_hots), R.drawable.td_hot_b));
        mSelectData.add(new ThroughSelectionInfo(getString(R.string.today_filter_news), R.drawable.td_new_b));
    }


    class DismissResetAlpha implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            setWindowAlpha(1f);
        }
    }

    @Override
    public void LoadFail(String error, int tag1) {
        // tag1 2 adds a toast. On the first page the list is cleared and the error footer shown,
        // while a failed later page keeps the items already loaded.
        if (tag1 == 2)
            toastMessage(error);
        if (presenter.getPageNo() == 1) {
            adapter.setData(null);
            endLessRecyclerView.showLoadingError();
        }
    }

    @Override
    public void LoadComplete() {
        // The list stays INVISIBLE from loadData until the first load completes; this also stops
        // any running refresh spinner.
        if (endLessRecyclerView.getVisibility() == View.INVISIBLE)
            endLessRecyclerView.setVisibility(View.VISIBLE);
        if (mSlideRefreshLayout.isRefreshing()) {
            mSlideRefreshLayout.setRefreshing(false);
        }
    }

    public void LoadList(boolean isinit) {
        Logger.e("LoadList", "LoadList");
        // isinit starts over: page 1, reset refresh and footer states, and no network check. The
        // load-more path checks the network first and stops the spinner if there is none. Both
        // paths request with an empty first argument and the current sortType.
        if (isinit) {
            presenter.setPageNo(1);
            mSlideRefreshLayout.initLoadingState();
            endLessRecyclerView.resetLoadingState();
        } else {
            if (!DeviceUtils.isNetworkConnected(this)) {
                showNetworkError();
                mSlideRefreshLayout.setRefreshing(false);
                return;
            } else {
                mSlideRefreshLayout.setVisibility(View.VISIBLE);
            }
        }
        presenter.loadListTask("", sortType);
    }

    @Override
    public void LoadSuccess(List<TodayListInfo> mListScheme) {
        // Page 1 replaces the list and later pages append. 10 or more items keep load-more active,
        // while fewer end the list.
        if (presenter.getPageNo() == 1) {
            adapter.setData(mListScheme);
        } else {
            adapter.addData(mListScheme);
        }
        if (mListScheme != null && mListScheme.size() >= 10) {
            endLessRecyclerView.loadMoreSuccess();
        } else {
            endLessRecyclerView.showLoadingComplete();
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        context = this;
        UserSession.getInstance().getBus().register(this);

        titleLayout = (TitleLayout) findViewById(R.id.TitleLayout_Title);
        endLessRecyclerView = (EndlessRecyclerView) findViewById(R.id.RecyclerView);
        mSlideRefreshLayout = (SlideRefreshLayout) findViewById(R.id.SwipeRefreshLayout);
        textView = (TextView) findViewById(R.id.TextView_falter);
        actionButton = (FloatingActionButton) findViewById(R.id.fab_add);
        linearLayout = (LinearLayout) findViewById(R.id.LinearLayout_Search);
    }

    @Override
    protected void loadData() {
        initPopup();
        titleLayout.setTitleImage(R.drawable.td_title);
        titleLayout.setRightTitleIcon(R.drawable.td_me_ic);
        titleLayout.setOnTitleClickListener(new TitleLayout.OnTitleClickListener() {

            @Override
            public void onTitleClick(int index) {
                // Title index 0 closes the page and index 1 opens TodayMyHomeActivity.
                if (index == 0) {
                    finish();
                } else if (index == 1) {
                    Intent intent = new Intent(context, TodayMyHomeActivity.class);
                    startActivity(intent);
                }
            }
        });
        adapter = new TodayHomeAdapter(context);
        endLessRecyclerView.setAdapter(adapter);
        // The list stays hidden until LoadComplete. filterOnClick("最新") then sets the default sort
        // and starts the first refresh.
        endLessRecyclerView.setVisibility(View.INVISIBLE);
        filterOnClick("最新");
        textView.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        linearLayout.setOnClickListener(this);
        mSlideRefreshLayout.setOnRefreshListener(mOnRefreshListener);
        endLessRecyclerView.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                LoadList(false);
            }
        });
        adapter.setItemClickListener(new ItemListener<TodayListInfo>() {

            @Override
            public void onItemLongClickListener(int index, TodayListInfo item) {

            }

            @Override
            public void onItemClickListener(int index, TodayListInfo item) {
                // A tap opens the detail page, passing the item id under "todayId", the key
                // TodayDetailActivity reads.
                Intent intent = new Intent(context, TodayDetailActivity.class);
                intent.putExtra("todayId", item.getId());
                startActivity(intent);
            }
        });
        // Cancels any earlier timer before starting, so a repeated loadData does not leave two
        // timers running.
        if(pollTimer!=null)pollTimer.cancel();
        startPolling();
    }


    @Override
    public void checkComplete(int count) {
        // A count of 0 or less gives an empty string, which clears the badge. 1 to 99 show the
        // number, and anything above 99 shows "99+", so 150 gives "99+".
        String currentCount="";
        if(count>0){
            currentCount=count>99?"99+":String.valueOf(count);
        }
        titleLayout.setRightPoint(currentCount);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_today_home;
    }

    @Override
    protected BasePresenter createPresenter() {
        presenter = new TodayListPresenter2(this);
        return presenter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.TextView_falter:
                // A tap while the popup is already showing does nothing. Otherwise the window is
                // dimmed and the popup drops below the filter text, offset by density * 10.
                if (!popupWindow.isShowing()) {
                    setWindowAlpha(0.5f);
                    popupWindow.showAsDropDown(textView, 0, (int) (AppConfig.density * 10));
                }
                break;
            case R.id.LinearLayout_Search:
                Intent intent = new Intent(context, TodaySearchActivity.class);
                startActivity(intent);
                break;
            case R.id.fab_add:
                Intent intent2 = new Intent(context, EditWorksActivity.class);
                intent2.putExtra("flag", -1);
                startActivity(intent2);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the bus and stops polling, so neither calls back into the destroyed
        // activity.
        UserSession.getInstance().getBus().unregister(this);
        if(pollTimer!=null){
            pollTimer.cancel();
            pollTimer = null;
        }
    }
    
    @Subscribe
    public void refreshList(DefaultTypeEvent event) {
        // Type 0 starts a pull-to-refresh unless one is already running. Any other type, such as
        // the 1 TodayDetailActivity posts after a review is sent, only rechecks the badge.
        if (event.getType() == 0) {// 刷新数据
            Logger.e("TodayHomeActivity", "mSlideRefreshLayout.isRefreshing()+" + mSlideRefreshLayout.isRefreshing());
            if (!mSlideRefreshLayout.isRefreshing()) {
                UiUtils.OnRefreshing(mSlideRefreshLayout, true, mOnRefreshListener);
            }
        } else {// 更新红点
            presenter.loadCheckNewReviewTask();
        }
    }
}
