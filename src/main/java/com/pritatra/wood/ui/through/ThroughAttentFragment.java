/*
 * Shows a paged list of ThroughListInfo rows with pull-to-refresh and load-more, and opens
 * CompanyLiveListActivity for a tapped row. Pull-to-refresh and the error view's retry reset
 * pageIndex to 1 before calling loadList, while load-more keeps it. Each call cancels any pending
 * request, then starts a ThroughListTask for ten rows of that page. The task's onPostExecute
 * replaces or extends the adapter's rows and advances pageIndex only on success, so pageIndex is
 * the state shared by the listeners, loadList and the task.
 */
package com.pritatra.wood.ui.through;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pritatra.wood.R;
import com.pritatra.wood.api.ThroughApi;
import com.pritatra.wood.data.entity.account.UserInfo;
import com.pritatra.wood.data.entity.through.ThroughListInfo;
import com.pritatra.wood.data.entity.through.ThroughListResponse;
import com.pritatra.wood.global.AsyncTask;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.ui.BaseFragment;
import com.pritatra.wood.ui.live.CompanyLiveListActivity;
import com.pritatra.wood.ui.through.adapter.ThroughListAdapter;
import com.pritatra.wood.util.DeviceUtils;
import com.pritatra.wood.view.LoadingView;
import com.pritatra.wood.view.SlideRefreshLayout;

import java.util.List;

public class ThroughAttentFragment extends BaseFragment {

    private SlideRefreshLayout refreshLayout;
    private ListView listView;
    private LoadingView loadingView;

    private ThroughListAdapter adapter;

    /**
     * Next page to request, counted from 1; the result for page 1 replaces the rows instead of
     * being appended.
     */
    private int pageIndex = 1;

    private ThroughListTask loadTask;


    /**
     * isLoadMore is true for load-more and for the error retry, and on a first-page load it shows
     * the loading spinner; pull-to-refresh passes false and leaves loadingView hidden.
     */
    private void loadList(boolean isLoadMore) {
        // Only a first-page load checks the network and hides the list; later pages go straight to
        // the request and report errors through refreshLayout.
        if (pageIndex == 1) {
            if (!DeviceUtils.isNetworkConnected(getActivity())) {
                loadingView.setVisibility(View.VISIBLE);
                loadingView.showNoNetwork();
                refreshLayout.setRefreshing(false);
                refreshLayout.setVisibility(View.INVISIBLE);
                return;
            }
            if (isLoadMore) {
                loadingView.setVisibility(View.VISIBLE);
                loadingView.showLoading();
            } else {
                loadingView.setVisibility(View.INVISIBLE);
            }
            refreshLayout.setVisibility(View.INVISIBLE);
        }

        // Assumes a logged-in user: getUserInfo's result is used without a null check, and its id
        // and token become params[0] and params[1] of the task.
        UserInfo info = UserSession.getInstance().getUserInfo();
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        // The page is fixed in the task here, so the result is handled for the page actually
        // requested; the size 10 must match the full-page check in onPostExecute.
        loadTask = new ThroughListTask(pageIndex, 10);
        loadTask.execute(info.getUserId(), info.getToken());
    }

    public static ThroughAttentFragment newInstance() {
        return new ThroughAttentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_through_attent, null);
    }

    @Override
    protected void initView() {
        refreshLayout = (SlideRefreshLayout) findViewById(R.id.SwipeRefreshLayout);
        listView = (ListView) findViewById(R.id.ListView_Through);
        loadingView = (LoadingView) findViewById(R.id.LoadingView);
    }

    @Override
    protected void initListeners() {
        adapter = new ThroughListAdapter(getActivity());
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ThroughListInfo info = (ThroughListInfo) parent.getItemAtPosition(position);
                Intent intent = new Intent(getActivity(), CompanyLiveListActivity.class);
                // The whole row goes along as the extra through_info, the key the receiving screen
                // has to read.
                intent.putExtra("through_info", info);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void loadData() {
        // This method only registers listeners and starts no request itself.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                refreshLayout.initLoadingState();
                loadList(false);
            }
        });

        refreshLayout.setOnLoadListener(new SlideRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Uses pageIndex as the last successful load left it; a failed load does not
                // advance it, so the same page is tried again.
                loadList(true);
            }
        });

        loadingView.setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageIndex = 1;
                loadList(true);
            }
        });
    }

    class ThroughListTask extends AsyncTask<String, Void, ThroughListResponse> {

        int page;
        int pageSize;

        public ThroughListTask(int page, int pageSize) {
            this.page = page;
            this.pageSize = pageSize;
        }

        @Override
        protected ThroughListResponse doInBackground(String... params) {
            return ThroughApi.getThroughList(params[0], params[1],
                    page, pageSize, null, null, "1", null);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(ThroughListResponse response) {
            super.onPostExecute(response);
            // The fragment may have been detached while the request ran, and getString and the
            // views below would then have no activity.
            if (getActivity() == null) {
                return;
            }
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            // Every outcome first restores the list and hides loadingView; only an empty first
            // page shows loadingView again.
            refreshLayout.setVisibility(View.VISIBLE);
            refreshLayout.initLoadingState();
            loadingView.setVisibility(View.INVISIBLE);
            // A null response means the request failed; a first page is cleared rather than
            // leaving stale rows, while a failed later page keeps what is shown.
            if (response == null) {
                refreshLayout.setLoading(false);
                refreshLayout.showLoadingErrorInfo(getString(R.string.network_err_info));
                if (page == 1) {
                    adapter.setData(null);
                }
            } else {
                if (response.isSuccessful()) {
                    List<ThroughListInfo> list = response.getResult();
                    if (page == 1) {
                        adapter.setData(list);
                    } else {
                        adapter.addData(list);
                    }
                    // Example: a first page of 10 rows sets pageIndex to 2 and leaves load-more
                    // open; if page 2 then returns 4 rows, they are appended, pageIndex becomes 3
                    // and setLoadComplete ends paging.
                    pageIndex++;
                    // fewer items than a full page means there is nothing more to load
                    if (list == null || list.size() < 10) {
                        refreshLayout.setLoadComplete();
                        if (page == 1 && (list == null || list.isEmpty())) {
                            if (page == 1) {
                                loadingView.setVisibility(View.VISIBLE);
                                loadingView.showEmptyView(R.drawable.order_empty, getString(R.string.through_list_empty));
                            }
                        }
                    }
                } else {
                    refreshLayout.setLoading(false);
                    refreshLayout.showLoadingErrorInfo(response.getMsg());
                    if (page == 1) {
                        adapter.setData(null);
                    }
                }
            }
        }
    }

}
