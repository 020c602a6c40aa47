/*
 * Lists the user's investment records under four tabs, alongside the user's avatar and credit from
 * the session and a summary line of counts. Each tab maps to a tabIndex whose page number the
 * presenter keeps. loadList uses that index to choose the presenter call and the adapter's item
 * type, and the presenter answers through LoadSuccess, LoadFail and LoadComplete. A
 * pull-to-refresh or a tab change resets the page to 1, scrolling to the end loads the next page,
 * and tapping a row opens its detail record according to the item type.
 */
package com.pritatra.wood.ui.investment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.hjy.endlessrecyclerview.EndlessRecyclerView;
import com.pritatra.live.ui.base.BasePresenter;
import com.pritatra.wood.R;
import com.pritatra.wood.data.entity.account.UserInfo;
import com.pritatra.wood.data.entity.investment.HistorySourceListInfo;
import com.pritatra.wood.data.entity.investment.HistoryTaskListInfo;
import com.pritatra.wood.data.entity.investment.ReportListInfo;
import com.pritatra.wood.data.entity.investment.UserCountInfo;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.ui.BaseActivityMvp;
import com.pritatra.wood.ui.investment.adapter.InvestmentAdapter;
import com.pritatra.wood.util.DeviceUtils;
import com.pritatra.wood.util.Logger;
import com.pritatra.wood.view.CircleAvatarView;
import com.pritatra.wood.view.SlideRefreshLayout;
import com.pritatra.wood.view.TitleLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 招商记录页面
 */

public class InvestmentInfoListActivity extends BaseActivityMvp implements RadioGroup.OnCheckedChangeListener, InvestmentHistoryContract.HistoryView{

    private Context context;
    private TitleLayout titleLayout;
    private EndlessRecyclerView recyclerView;
    private InvestmentAdapter adapter;
    private SlideRefreshLayout refreshLayout;
    private RadioGroup tabGroup;
    private CircleAvatarView avatarView;
    private TextView creditText;
    private TextView recommendText;

    /**
     * Tab index as passed to the presenter: 0 all, 1 recommended, 2 complaints, 3 adopted; in the
     * switch below, Adopt maps to 3 and Complaints to 2.
     */
    private int tabIndex = 0;

    private InvestmentHistoryContract.HistoryPresenter presenter;

    public static void InvestmentInfoList(Context context) {

        Intent intent = new Intent(context, InvestmentInfoListActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        context = InvestmentInfoListActivity.this;
        titleLayout = (TitleLayout) findViewById(R.id.TitleLayout_Title);
        recyclerView = (EndlessRecyclerView) findViewById(R.id.RecyclerView);
        refreshLayout = (SlideRefreshLayout) findViewById(R.id.SwipeRefreshLayout);
        tabGroup = (RadioGroup) findViewById(R.id.RadioGroup_Tab);
        avatarView = (CircleAvatarView) findViewById(R.id.CircleAvatarView_More);
        creditText = (TextView) findViewById(R.id.TextView_Regard);
        recommendText = (TextView) findViewById(R.id.TextView_Recommend);

    }

    @Override
    protected void loadData() {
        titleLayout.setTitle("招商详情");
        titleLayout.setOnTitleClickListener(new TitleLayout.OnTitleClickListener() {
            @Override
            public void onTitleClick(int position) {
                if (position == 0){
                    finish();
                }
            }
        });

        adapter = new InvestmentAdapter(context, 0);
        recyclerView.setAdapter(adapter);
        tabGroup.setOnCheckedChangeListener(this);

        showUserInfo(UserSession.getInstance().getUserInfo());

        adapter.setItemClickListener(new InvestmentAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(Object item) {
                // The row's class follows the adapter's item type: 0 history tasks, 1 sources, 3
                // reports. Only on the adopted tab (index 3) does the detail page get true as its
                // flag.
                int itemType = adapter.getItemType();
                if (itemType == 0){
                    HistoryTaskListInfo historyTaskListInfo = (HistoryTaskListInfo) item;
                    Logger.e("InvestmentInfoListActivity","-"+(tabIndex == 3));
                    InvestmentListDetailRecordActivity.DetailRecord(context, historyTaskListInfo.getId(), (tabIndex == 3));
                }else if (itemType == 1){
                    HistorySourceListInfo historySourceListInfo = (HistorySourceListInfo) item;
                    InvestmentListDetailRecordActivity.DetailRecord(context, historySourceListInfo.getTaskId(),false);
                }else if (itemType == 3){
                    ReportListInfo reportListInfo = (ReportListInfo) item;
                    InvestmentListDetailRecordActivity.DetailRecord(context, reportListInfo);
                }
            }
        });
        // Requests the first page of tab 0 and the summary counts.
        loadList(true);
        presenter.loadUserCount();

        recyclerView.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadList(false);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
                // A pull refreshes the current tab's list and the summary counts, but not the
                // avatar or credit, which loadData reads only once.
                presenter.loadUserCount();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_investment_info_list;
    }

    @Override
    protected BasePresenter createPresenter() {
        presenter = new InvestmentHistoryPresenter(this);
        return presenter;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
        switch (checkId) {
            case R.id.RadioButton_Record_All:
                tabIndex = 0;
                break;
            case R.id.RadioButton_Record_Recommended:
                tabIndex = 1;
                break;
            case R.id.RadioButton_Record_Adopt:
                tabIndex = 3;
                break;
            case R.id.RadioButton_Record_Complaints:
                tabIndex = 2;
                break;
            default:
                break;
        }
        // Any checked change reloads from page 1, even an unknown id that leaves tabIndex
        // unchanged.
        refresh();
    }

    private void loadList(boolean reset) {
        // The network check runs only for a first page: without a connection the spinner stops and
        // the list is hidden, while later pages go straight to the presenter.
        if (presenter.getPageNo(tabIndex) == 1) {
            if (!DeviceUtils.isNetworkConnected(this)) {
                refreshLayout.setRefreshing(false);
                refreshLayout.setVisibility(View.INVISIBLE);
                return;
            }
            refreshLayout.setVisibility(View.VISIBLE);
        }
        // Tabs 0 and 3 share loadHistoryList and item type 0, differing only in its argument; the
        // complaints tab uses item type 3, not 2.
        switch (tabIndex) {
            case 0:
                presenter.loadHistoryList(0);
                adapter.setItemType(0);
                break;
            case 1:
                presenter.loadHistorySourceList();
                adapter.setItemType(1);
                break;
            case 2:
                presenter.loadReportList();
                adapter.setItemType(3);
                break;
            case 3:
                presenter.loadHistoryList(1);
                adapter.setItemType(0);
                break;
            default:
                break;
        }
    }

    private void refresh() {
        // The page reset must come before loadList, because getPageNo decides the network check
        // there and whether results replace or append in LoadSuccess.
        presenter.setPageNo(1, tabIndex);
        // Clears the endless list's finished or error state so it asks for more pages again.
        recyclerView.resetLoadingState();
        loadList(true);
    }

    private void showUserInfo(UserInfo userInfo) {
        DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.head_default)
                .showImageOnFail(R.drawable.head_default)
                .showImageOnLoading(R.drawable.head_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoader.getInstance().displayImage(userInfo.getPhoto(), avatarView, imageOptions);
        creditText.setText(String.valueOf(userInfo.getCredit()));
    }

    @Override
    public void LoadComplete() {
        // Stops the pull-to-refresh spinner once a request finishes.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void LoadFail(String msg, int code) {
        // Only code 2 shows its message; any failure marks the footer as errored and, on a first
        // page, empties the list.
        if (code == 2) {
            toastMessage(msg);
        }
        recyclerView.showLoadingError();
        if (presenter.getPageNo(tabIndex) == 1) {
            adapter.setData(null);
        }
    }

    @Override
    public void LoadSuccess(UserCountInfo userCountInfo) {
        // With counts 5, 2 and 1 the record_info string is formatted with those three values; a
        // null result falls back to zeros.
        String originHint = getString(R.string.record_info,0,0,0);
        String text = userCountInfo != null ? getString(R.string.record_info,
                userCountInfo.getRecommendNum(),
                userCountInfo.getBeadoptNum(),
                userCountInfo.getBereportNum()) : originHint;
        recommendText.setText(text);
    }

    @Override
    public void LoadSuccess(List data) {
        // Page 1 replaces the adapter's rows; later pages append to them.
        if (presenter.getPageNo(tabIndex) == 1) {
            adapter.setData(data);
        } else {
            adapter.addData(data);
        }

        // a full page of 10 items means more may follow
        if (data == null || data.size() < 10) {
            recyclerView.showLoadingComplete();
        } else {
            recyclerView.loadMoreSuccess();
        }
    }
}
