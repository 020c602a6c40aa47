/*
 * Shows a paged list of home designs under a title taken from the ThroughTypeInfo passed in as
 * "design", and reacts to the DesignPresenter's results. Pull-to-refresh resets the page to 1,
 * while loading more keeps the presenter's current page. Every result the presenter delivers
 * arrives first as designLoadFail type 1, which ends the refresh state, and then as a success or a
 * type 2 or 3 failure. The presenter's page number is shared state: this view reads it to decide
 * whether to replace or append rows. A row tap asks the presenter for that design's detail.
 */
package com.pritatra.wood.ui.homedesign;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pritatra.live.ui.base.BasePresenter;
import com.pritatra.wood.R;
import com.pritatra.wood.data.entity.homedesign.HomeDesignListInfo;
import com.pritatra.wood.data.entity.through.ThroughListInfo;
import com.pritatra.wood.data.entity.through.ThroughTypeInfo;
import com.pritatra.wood.ui.BaseActivityMvp;
import com.pritatra.wood.ui.homedesign.adapter.DesignListAdapter;
import com.pritatra.wood.ui.live.CompanyLiveListActivity;
import com.pritatra.wood.util.DensityUtils;
import com.pritatra.wood.util.DeviceUtils;
import com.pritatra.wood.view.LoadingView;
import com.pritatra.wood.view.SlideRefreshLayout;
import com.pritatra.wood.view.TitleLayout;

import java.util.List;

public class DesignActivity extends BaseActivityMvp implements DesignContract.View2 {

    private DesignContract.Presenter presenter2;

    private SlideRefreshLayout refreshLayout;
    private ListView listView;
    private LoadingView loadingView;
    private DesignListAdapter adapter;
    private TitleLayout titleLayout;

    /**
     * Written to the saved state and read back on recreation, so the title is kept when the
     * activity is rebuilt.
     */
    private ThroughTypeInfo threughType;

    /**
     * Full reload: page 1 and a reset footer before fetching. The loading view stays hidden
     * because the swipe spinner already shows progress.
     */
    private void refreshList() {
        presenter2.setPageNo(1);
        refreshLayout.initLoadingState();
        designLoadList(false);
    }

    /**
     * Starts CompanyLiveListActivity, not a design screen, handing it a ThroughListInfo that
     * carries only the id and name under "through_info". DesignInfoActivity uses it too.
     */
    public static void openDirect(Context context, String direct_id, String direct_name) {
        ThroughListInfo item = new ThroughListInfo();
        item.setId(direct_id);
        item.setName(direct_name);
        Intent intent = new Intent(context, CompanyLiveListActivity.class);
        intent.putExtra("through_info", item);
        context.startActivity(intent);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // The intent value is read first and then replaced by the saved copy when restoring, so a
        // recreated activity uses what onSaveInstanceState stored.
        threughType = intent.getParcelableExtra("design");
        if (savedInstanceState != null) {
            threughType = savedInstanceState.getParcelable("design");
        }

        titleLayout = (TitleLayout) findViewById(R.id.TitleLayout_Title);
        refreshLayout = (SlideRefreshLayout) findViewById(R.id.SwipeRefreshLayout);
        listView = (ListView) findViewById(R.id.ListView_Design);
        loadingView = (LoadingView) findViewById(R.id.LoadingView);
    }

    @Override
    protected void loadData() {
        titleLayout.setTitle(threughType.getName());
        titleLayout.setOnTitleClickListener(new TitleLayout.OnTitleClickListener() {

            @Override
            public void onTitleClick(int position) {
                if (position == 0) {
                    finish();
                }
            }
        });
        TextView header = new TextView(this);
        header.setWidth(listView.getWidth());
        header.setHeight(DensityUtils.dip2px(this, 39));
        header.setGravity(Gravity.CENTER);
        header.setText(R.string.home_design_header_text);
        header.setPadding(0, DensityUtils.dip2px(this, 11), 0, 0);
        header.setTextSize(17);
        header.setTextColor(Color.parseColor("#7E7C7A"));
        // The header is added as non-selectable, so ListView positions are shifted by one. Item
        // lookups must go through the ListView, as onItemClick does, to account for this.
        listView.addHeaderView(header, null, false);
        adapter = new DesignListAdapter(this);
        adapter.getonClick(new DesignListAdapter.OnHomeClickListener() {

            @Override
            public void openHome(int mPos) {
                // This indexes the DesignListAdapter directly rather than through the ListView, so
                // the header offset does not apply to mPos here.
                HomeDesignListInfo item = (HomeDesignListInfo) adapter.getItem(mPos);
                DesignActivity.openDirect(DesignActivity.this, item.getDirectId(), item.getDirectName());

            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HomeDesignListInfo item = (HomeDesignListInfo) parent.getItemAtPosition(position);
                // The presenter fetches the detail and starts DesignInfoActivity itself when the
                // design has images.
                presenter2.loadDesignDetail(item.getId());
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                refreshList();
            }
        });

        // Loading more keeps the current page number, which the presenter advanced after the
        // previous successful page.
        refreshLayout.setOnLoadListener(new SlideRefreshLayout.OnLoadListener() {

            @Override
            public void onLoad() {
                designLoadList(true);
            }
        });

        loadingView.setErrorClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A retry after an error restarts from page 1 without the loading spinner.
                presenter2.setPageNo(1);
                designLoadList(false);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_design;
    }

    /**
     * Type 1 is sent before every list result; it only ends the refresh spinner, shows the list
     * again and hides the loading view. Type 2 means no response and shows the network error text,
     * and type 3 shows the server's message. For types 2 and 3 on the first page, the rows are
     * cleared so old rows do not stay under the error.
     */
    @Override
    public void designLoadFail(String info, int errorType) {
        switch (errorType) {
            case 1:
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                refreshLayout.setVisibility(View.VISIBLE);
                refreshLayout.initLoadingState();
                loadingView.setVisibility(View.INVISIBLE);
                break;
            case 2:
                refreshLayout.setLoading(false);
                refreshLayout.showLoadingErrorInfo(getString(R.string.network_err_info));

                if (presenter2.getPageNo() == 1) {
                    adapter.setData(null);
                }

                break;
            case 3:
                refreshLayout.setLoading(false);
                refreshLayout.showLoadingErrorInfo(info);
                if (presenter2.getPageNo() == 1) {
                    adapter.setData(null);
                }
                break;
        }

    }

    /**
     * Only a first-page load checks connectivity. With no network it shows the no-network view and
     * returns without calling the presenter. Otherwise the list is hidden until the type-1
     * callback shows it again, and showLoading picks between a spinner and a hidden overlay. Later
     * pages skip all of this and just fetch.
     */
    public void designLoadList(boolean showLoading) {
        if (presenter2.getPageNo() == 1) {
            if (!DeviceUtils.isNetworkConnected(this)) {
                loadingView.setVisibility(View.VISIBLE);
                loadingView.showNoNetwork();
                refreshLayout.setRefreshing(false);
                refreshLayout.setVisibility(View.INVISIBLE);
                return;
            } else if (showLoading) {
                loadingView.setVisibility(View.VISIBLE);
                loadingView.showLoading();
            } else {
                loadingView.setVisibility(View.INVISIBLE);
            }
            refreshLayout.setVisibility(View.INVISIBLE);
        }
        presenter2.loadDesignList();
    }

    /**
     * This runs before the presenter increments its page, so getPageNo() == 1 still means the
     * first page: rows are replaced then and appended otherwise. A null page or one with fewer
     * than 10 rows (the presenter's page size) ends paging, and an empty first page shows the
     * empty view. Example: 23 items arrive as pages of 10, 10 and 3, and the third marks loading
     * complete.
     */
    @Override
    public void designLoadSuccess(List<HomeDesignListInfo> data) {
        if (presenter2.getPageNo() == 1) {
            adapter.setData(data);
        } else {
            adapter.addData(data);
        }
        if (data == null || data.size() < 10) {
            refreshLayout.setLoadComplete();
            if (presenter2.getPageNo() == 1) {
                if (data == null || data.isEmpty()) {
                    if (presenter2.getPageNo() == 1) {
                        loadingView.setVisibility(View.VISIBLE);
                        loadingView.showEmptyView(R.drawable.ic_through_empty, R.string.data_empty);
                    }
                }
            }
        }

    }

    @Override
    protected BasePresenter createPresenter() {
        // Keeps a typed reference for the contract calls while returning the same object to the
        // base class.
        presenter2 = new DesignPresenter(this);
        return presenter2;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("design", threughType);
    }

}
