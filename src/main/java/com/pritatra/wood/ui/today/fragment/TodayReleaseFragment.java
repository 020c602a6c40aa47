/*
 * Shows either the user's published works or their collected works, chosen by the type argument,
 * with pull-to-refresh, paged loading and a long-press action that deletes or uncollects. LoadList
 * sets the page and asks the presenter for data. The presenter answers through the View2
 * callbacks: LoadSuccess with a list fills or appends rows and then requests counts, and
 * LoadSuccess with count info reports the count for this type to a shared listener. Bus events of
 * every type except 3 trigger a refresh, so the published and collected lists both react while
 * drafts are left to their own fragment.
 */
package com.pritatra.wood.ui.today.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.hjy.endlessrecyclerview.EndlessRecyclerView;
import com.pritatra.live.ui.base.BasePresenter;
import com.pritatra.wood.R;
import com.pritatra.wood.data.entity.today.TodayCountInfo;
import com.pritatra.wood.data.entity.today.TodayListInfo;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.global.event.MutableTypeEvent;
import com.pritatra.wood.ui.BaseFragmentMvp;
import com.pritatra.wood.ui.today.TodayDetailActivity;
import com.pritatra.wood.ui.today.TodayListContract;
import com.pritatra.wood.ui.today.TodayListPresenter;
import com.pritatra.wood.ui.today.adapter.TodayHomeAdapter;
import com.pritatra.wood.ui.today.listener.ItemListener;
import com.pritatra.wood.ui.today.listener.ValueListener;
import com.pritatra.wood.util.DeviceUtils;
import com.pritatra.wood.util.Logger;
import com.pritatra.wood.util.UiUtils;
import com.squareup.otto.Subscribe;

import java.util.List;

/**
 * 发布和收藏
 */
public class TodayReleaseFragment extends BaseFragmentMvp implements TodayListContract.View2 {

    public static final String TODAY_TYPE = "todayType";
    /**
     * Static and shared by all instances; newInstance replaces it on each call, and ownListener
     * records which listener this instance set.
     */
    private static ValueListener valueListener;

    private ValueListener ownListener;

    private SwipeRefreshLayout refreshLayout;
    private EndlessRecyclerView recyclerView;
    private ImageView emptyView;

    private TodayHomeAdapter adapter;

    // 1：发布，2：收藏
    private int type;

    private Context context;

    private TodayListContract.Presenter presenter;

    /**
     * Kept as a field so the bus handler can pass this same listener to UiUtils.OnRefreshing.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            LoadList(true);
        }
    };

    public static TodayReleaseFragment newInstance(int type, ValueListener listener) {
        valueListener = listener;
        TodayReleaseFragment fragment = new TodayReleaseFragment();
        fragment.ownListener = listener;
        Bundle bundle = new Bundle();
        bundle.putInt(TODAY_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void LoadComplete() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void LoadFail(String message, int type) {
        // Failure codes: 1 or 2 show the load error and, on page 1, empty the list; 2 or 4 toast
        // the message; 3 shows the network error.
        if (type == 1 || type == 2) {
            recyclerView.showLoadingError();
            // Only a failed first page clears the rows; a failed later page keeps the rows already
            // shown.
            if (presenter.getPageNo() == 1) {
                adapter.setData(null);
            }
        }
        if (type == 2 || type == 4) {
            toastMessage(message);
        }
        if (type==3){
            showNetworkError();
        }
    }

    /**
     * A refresh starts again at page 1 and resets the list's loading state; a load-more request
     * first checks the network.
     */
    public void LoadList(boolean isRefresh) {
        if (isRefresh) {
            presenter.setPageNo(1);
            recyclerView.resetLoadingState();
        } else {
            if (!DeviceUtils.isNetworkConnected(context)) {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                // When offline, the list shows its load error and nothing is requested.
                recyclerView.showLoadingError();
                return;
            } else {
                refreshLayout.setVisibility(View.VISIBLE);
            }
        }
        // Passing true requests published works and false requests collected ones.
        presenter.loadListTask(type == 1);
    }

    @Override
    public void LoadSuccess(TodayCountInfo info) {
        int count = 0;
        if (info != null) {
            // Type 1 reports the created count and any other type the collected count; null info
            // gives 0.
            count = type == 1 ? info.getCreateNumb() : info.getCollectNumb();
        }
        if (valueListener != null) {
            valueListener.setValue(type, count);
        }
    }

    @Override
    public void LoadSuccess(List<TodayListInfo> info) {
        int number = info != null ? info.size() : 0;
        // An empty first page shows the empty image for this type; an empty later page keeps the
        // list visible and passes the batch to addData.
        if (number == 0 && presenter.getPageNo() == 1) {
            emptyView.setVisibility(View.VISIBLE);
            int resId = type == 1 ? R.drawable.td_none_fb : R.drawable.td_none_sc;
            emptyView.setImageResource(resId);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            if (presenter.getPageNo() == 1) {
                adapter.setData(info);
            } else {
                adapter.addData(info);
            }
        }
        // Ten or more items suggest there may be another page, so more loading stays enabled. For
        // example, a first page of 10 calls loadMoreSuccess, and a following page of 4 calls
        // showLoadingComplete.
        if (info != null && number >= 10) {
            recyclerView.loadMoreSuccess();
        } else {
            recyclerView.showLoadingComplete();
        }
        // Counts are fetched after every list result, so the reported total follows each reload.
        presenter.loadCountInfoTask();
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_today, null);
    }

    @Override
    protected BasePresenter createPresenter() {
        // Passes the context field, which onCreate assigns from getActivity().
        presenter = new TodayListPresenter(context);
        return presenter;
    }

    @Override
    protected void initView() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.SwipeRefreshLayout);
        recyclerView = (EndlessRecyclerView) findViewById(R.id.RecyclerView);
        emptyView = (ImageView) findViewById(R.id.ImageView_Empty);
    }

    @Override
    protected void loadData() {
        adapter = new TodayHomeAdapter(context);
        recyclerView.setAdapter(adapter);
        adapter.setType(type);
        adapter.setItemClickListener(new ItemListener<TodayListInfo>() {
            @Override
            public void onItemClickListener(int position, TodayListInfo item) {
                // In the collected list, status 2 means the work was deleted, so only a message is
                // shown.
                if (adapter.getType() == 2 && item.getStatus() == 2) {
                    toastMessage("文章已被删除");
                } else {
                    Intent intent = new Intent(context, TodayDetailActivity.class);
                    intent.putExtra("todayId", item.getId());
                    startActivity(intent);
                }
            }

            @Override
            public void onItemLongClickListener(int position, final TodayListInfo item) {
                // The single dialog entry and the action string both follow the list type: 删除 with
                // "delete" for published works, 取消收藏 with "collect" for collected ones.
                String[] model = {type == 1 ? "删除" : "取消收藏"};
                AlertDialog dialog = new AlertDialog.Builder(context).setItems(model, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.deleteOrUnCollectToday(item.getId(), type == 1 ? "delete":"collect");
                    }
                }).create();
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserSession.getInstance().getBus().register(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt(TODAY_TYPE);
        }
        if (savedInstanceState != null) {
            // When saved state is present, its type overrides the one read from the arguments.
            type = savedInstanceState.getInt(TODAY_TYPE);
        }
        context = getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UserSession.getInstance().getBus().unregister(this);
        // Clears the shared listener only if it is still the one this instance set, so a listener
        // set by a newer instance is kept.
        if (ownListener != null && valueListener == ownListener) {
            valueListener = null;
        }
        ownListener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(TODAY_TYPE, type);
    }

    @Override
    public void operateSuccess() {
        toastRes(R.string.data_submit_success);
        // After a delete or uncollect succeeds, the list reloads from page 1.
        LoadList(true);
    }

    @Override
    protected void initListeners() {
        refreshLayout.setOnRefreshListener(refreshListener);
        recyclerView.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                LoadList(false);
            }
        });
        // Starts the first load once the refresh and load-more listeners are in place.
        LoadList(true);
    }

    @Subscribe
    public void refreshList(MutableTypeEvent type) {
        Logger.e("refresh", type.getType() + "--" + this.type + "--");
        // Type 3 belongs to the draft list, so it is skipped here; a refresh already in progress
        // is not restarted.
        if (type.getType() != 3) {
            if (!refreshLayout.isRefreshing()) {
                UiUtils.OnRefreshing(refreshLayout, true, refreshListener);
            }
        }
    }
}
