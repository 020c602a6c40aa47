/*
 * Shows the user's grab-order history as a paged list that supports pull-to-refresh and load-more,
 * and opens GrabWoodDetailActivity for a tapped row. The page field is the next page to fetch. It
 * is reset to 1 by refresh or retry, and each successful OrderListLoadTask advances it. The task
 * captures the page it requested, so onPostExecute can tell a first page, which replaces the
 * adapter data, from a later one, which appends. A short page marks the end of the list, and an
 * empty first page shows an empty view.
 */
package com.pritatra.wood.ui.grabwood;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pritatra.wood.R;
import com.pritatra.wood.api.OrderApi;
import com.pritatra.wood.data.entity.account.UserInfo;
import com.pritatra.wood.data.entity.order.OrderGrabListInfo;
import com.pritatra.wood.data.entity.order.OrderGrabListResponse;
import com.pritatra.wood.global.AsyncTask;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.ui.BaseActivity;
import com.pritatra.wood.ui.grabwood.adapter.GrabOrderAdapter;
import com.pritatra.wood.util.DeviceUtils;
import com.pritatra.wood.view.LoadingView;
import com.pritatra.wood.view.SlideRefreshLayout;
import com.pritatra.wood.view.TitleLayout;

import java.util.List;

public class GrabWoodHistoryListActivity extends BaseActivity {
    private TitleLayout titleLayout;
    private ListView listView;
    private SlideRefreshLayout refreshLayout;

    private GrabOrderAdapter orderAdapter;

    private LoadingView loadingView;

    private OrderListLoadTask loadTask;

    /**
     * One-based number of the next page to request. It is not advanced on failure, so the next
     * load retries the same page.
     */
    private int page = 1;

    /**
     * Network and loading-view checks apply only to the first page. Load-more requests rely on the
     * refresh layout's own footer state. showLoading is false for pull-to-refresh, where the
     * refresh indicator is already visible.
     */
    private void loadOrderList(boolean showLoading) {
        if (page == 1) {
            if (!DeviceUtils.isNetworkConnected(this)) {
                loadingView.setVisibility(View.VISIBLE);
                loadingView.showNoNetwork();
                refreshLayout.setRefreshing(false);
                refreshLayout.setVisibility(View.INVISIBLE);
                return;
            }
            if (showLoading) {
                loadingView.setVisibility(View.VISIBLE);
                loadingView.showLoading();
            } else {
                loadingView.setVisibility(View.INVISIBLE);
            }
            refreshLayout.setVisibility(View.INVISIBLE);
        }

        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        String uid = userInfo.getUserId();
        String token = userInfo.getToken();
        if (loadTask != null) {
            loadTask.cancel(true);
        }

        // Pages hold 10 rows. The current page is copied into the task, so later changes to the
        // field do not affect this request.
        loadTask = new OrderListLoadTask(11, page, 10);
        loadTask.execute(uid, token);
    }

    private void bindViews() {
        titleLayout = (TitleLayout) findViewById(R.id.TitleLayout_Title);
        listView = (ListView) findViewById(R.id.ListView_Order_List);
        refreshLayout = (SlideRefreshLayout) findViewById(R.id.SwipeRefreshLayout);
        loadingView = (LoadingView) findViewById(R.id.LoadingView);
    }

    private void setupViews() {
        titleLayout.setTitle(R.string.order_robbed_history);
        titleLayout.setOnTitleClickListener(new TitleLayout.OnTitleClickListener() {
            @Override
            public void onTitleClick(int index) {
                if (index == 0) {
                    finish();
                }
            }
        });
        // This shared layout's selection row and history button are hidden, since this screen
        // attaches nothing to them.
        findViewById(R.id.LinearLayout_Order_Selection).setVisibility(View.GONE);
        findViewById(R.id.Button_Wood_History).setVisibility(View.GONE);

        orderAdapter = new GrabOrderAdapter(this);
        listView.setAdapter(orderAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OrderGrabListInfo info = (OrderGrabListInfo) parent.getItemAtPosition(position);
                Intent intent = new Intent(GrabWoodHistoryListActivity.this, GrabWoodDetailActivity.class);
                intent.putExtra("order_id", info.getOrderid());
                intent.putExtra("order_bid_id", info.getBidid());
                startActivity(intent);
            }
        });
        bindListeners();
        loadingView.setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 1;
                loadOrderList(true);
            }
        });
    }

    private void bindListeners() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh starts again from page 1, and onPostExecute then replaces the
                // adapter data instead of appending.
                page = 1;
                refreshLayout.initLoadingState();
                loadOrderList(false);
            }
        });

        refreshLayout.setOnLoadListener(new SlideRefreshLayout.OnLoadListener() {

            @Override
            public void onLoad() {
                // Load-more requests whatever page the last success advanced to.
                loadOrderList(true);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grab_wood);
        bindViews();
        setupViews();
    }

    class OrderListLoadTask extends AsyncTask<String, Void, OrderGrabListResponse> {
        int requestType;
        /**
         * The page this task requested. Inside onPostExecute, a bare page means this field, not
         * the Activity's counter.
         */
        int page;
        int pageSize;

        public OrderListLoadTask(int requestType, int page, int pageSize) {
            this.requestType = requestType;
            this.page = page;
            this.pageSize = pageSize;
        }

        @Override
        protected OrderGrabListResponse doInBackground(String... params) {
            String uid = params[0];
            String token = params[1];

            return OrderApi.getGrabOrderList(uid, token, requestType, null, "0", page, pageSize);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(OrderGrabListResponse response) {
            super.onPostExecute(response);
            // Every outcome first stops the refresh indicator, hides the loading view and shows
            // the list, so the screen never stays on the spinner.
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }

            loadingView.setVisibility(View.INVISIBLE);
            refreshLayout.setVisibility(View.VISIBLE);
            refreshLayout.initLoadingState();

            if (response == null) {
                refreshLayout.setLoading(false);
                refreshLayout.showLoadingErrorInfo(getString(R.string.network_err_info));
                // A failed first page clears the list. A failed later page keeps the rows already
                // loaded.
                if (page == 1) {
                    orderAdapter.setData(null);
                }
            } else if (response.isSuccessful()) {
                List<OrderGrabListInfo> pageList = response.getResult();
                if (page == 1) {
                    orderAdapter.setData(pageList);
                } else {
                    orderAdapter.addData(pageList);
                }

                // Advances the Activity's counter only on success. For example, if page 1 returns
                // 10 rows, the next load asks for page 2.
                GrabWoodHistoryListActivity.this.page++;
                // A page shorter than pageSize ends loading. For example, 4 rows on a page of 10
                // means no later page is requested.
                if (pageList == null || pageList.size() < pageSize) {
                    refreshLayout.setLoadComplete();
                    if (pageList == null || pageList.isEmpty()) {
                        // The empty view appears only when the first page has no rows.
                        if (page == 1) {
                            loadingView.setVisibility(View.VISIBLE);
                            loadingView.showEmptyView(R.drawable.order_empty, R.string.order_history_empty);
                        }
                    }
                }
            } else {
                refreshLayout.setLoading(false);
                refreshLayout.showLoadingErrorInfo(response.getMsg());
                if (page == 1) {
                    orderAdapter.setData(null);
                }
            }
        }
    }
}
