/*
 * Searches tasks by keyword and shows the matches in an endless, pull-to-refresh list. Pressing
 * the keyboard's search action, pulling to refresh and tapping the error view all go through
 * refresh, which resets the presenter to page 1 before loading. Scrolling to the end loads the
 * next page with the same keyword. The presenter answers through the SearchView callbacks, where
 * page 1 replaces the list and later pages append.
 */
package com.pritatra.wood.ui.investment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.hjy.endlessrecyclerview.EndlessRecyclerView;
import com.pritatra.live.ui.base.BasePresenter;
import com.pritatra.wood.R;
import com.pritatra.wood.data.entity.general.AdvertisementInfo;
import com.pritatra.wood.data.entity.investment.TaskListInfo;
import com.pritatra.wood.ui.BaseActivityMvp;
import com.pritatra.wood.ui.investment.adapter.TaskListAdapter;
import com.pritatra.wood.util.DeviceUtils;
import com.pritatra.wood.view.LoadingView;
import com.pritatra.wood.view.SlideRefreshLayout;
import com.pritatra.wood.view.TitleLayout;

import java.util.List;

public class InvestmentSearchActivity extends BaseActivityMvp implements InvestmentSearchContract.SearchView {

    /**
     * Null until the first search action, so the initial load in loadData passes a null keyword.
     */
    private String keyword;

    private TitleLayout titleLayout;
    private EditText searchEdit;
    private SlideRefreshLayout refreshLayout;
    private EndlessRecyclerView recyclerView;
    private LoadingView loadingView;

    private InvestmentSearchContract.SearchPresenter presenter;
    private TaskListAdapter adapter;

    @Override
    protected void initView(Bundle savedInstanceState){
        titleLayout = (TitleLayout)findViewById(R.id.TitleLayout_Title);
        searchEdit = (EditText)findViewById(R.id.EditText_Through_Name);
        refreshLayout = (SlideRefreshLayout)findViewById(R.id.SwipeRefreshLayout);
        recyclerView =  (EndlessRecyclerView)findViewById(R.id.RecyclerView);
        loadingView = (LoadingView)findViewById(R.id.LoadingView);
    }


    @Override
    protected void loadData(){
        titleLayout.setTitle("搜索招商任务");
        titleLayout.setOnTitleClickListener(new TitleLayout.OnTitleClickListener() {
            @Override
            public void onTitleClick(int region) {
                // region 0 is the back button on the left
                if (region == 0) {
                    finish();
                }
            }
        });

        adapter = new TaskListAdapter(this);
        recyclerView.setAdapter(adapter);

        LoadList(true);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        recyclerView.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                LoadList(false);
            }
        });
        loadingView.setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });


        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_SEARCH ){
                    keyword = searchEdit.getText().toString();
                    refresh();
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });

    }

    /**
     * Resetting the page before loading makes the result callbacks treat the answer as a first
     * page.
     */
    private void refresh() {
        presenter.setPageNo(1);
        recyclerView.resetLoadingState();
        LoadList(true);
    }




    @Override
    protected int getLayoutId(){
        return R.layout.activity_investment_search;
    }

    @Override
    protected BasePresenter createPresenter(){
        // The presenter is also kept in a typed field so the callbacks can read its page number.
        presenter = new TaskListPresenter(this);
        return presenter;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public void LoadComplete() {
        // Only the pull-to-refresh spinner is stopped here; list content is handled by the success
        // and failure callbacks.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }
    @Override
    public void LoadFail(String errMsg, int errCode) {
        refreshLayout.setLoading(false);
        // Code 1 shows the generic network error and code 2 the server's message; other codes show
        // no message.
        if (errCode == 1) {
            refreshLayout.showLoadingErrorInfo(getString(R.string.network_err_info));
        } else if (errCode == 2) {
            refreshLayout.showLoadingErrorInfo(errMsg);
        }

        // A failed first page empties the list, so stale results from an earlier keyword are not
        // left showing.
        if (presenter.getPageNo() == 1) {
            adapter.setData(null);
        }

    }

    @Override
    public void LoadSuccess(List<TaskListInfo> taskList) {
        loadingView.setVisibility(View.GONE);


        if (presenter.getPageNo() == 1) {
            adapter.setData(taskList);
        } else {
            adapter.addData(taskList);
        }

        // A page shorter than 10 items, or none at all, is treated as the last one and ends
        // load-more.
        if (taskList == null || taskList.size() < 10) {
            recyclerView.showLoadingComplete();

            // Example: a new search returning an empty list on page 1 shows the empty view, while
            // an empty later page only ends load-more.
            if (presenter.getPageNo() == 1 && (taskList == null || taskList.isEmpty())) {
                loadingView.setVisibility(View.VISIBLE);
                loadingView.showEmptyView(R.drawable.ic_through_empty, "啊哦，没有搜索到对应任务，\n换个关键词试试吧。");
            }
        }

    }

    @Override
    public void updateBanner(List<AdvertisementInfo> advertsInfos) {

    }

    public void LoadList(boolean clear){
        // The network check runs only for a first page; with no connection, the list is hidden
        // behind the no-network view and no request is made. Later pages go straight to the
        // presenter.
        if (presenter.getPageNo() == 1) {
            if (!DeviceUtils.isNetworkConnected(this)) {
                loadingView.setVisibility(View.VISIBLE);
                loadingView.showNoNetwork();
                refreshLayout.setRefreshing(false);
                refreshLayout.setVisibility(View.INVISIBLE);
                return;
            } else {
                refreshLayout.setVisibility(View.VISIBLE);
            }
        }
        presenter.loadListTask(keyword);
    }

}
