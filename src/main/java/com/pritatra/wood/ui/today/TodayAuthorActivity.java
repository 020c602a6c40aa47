/*
 * Lists one author's posts in a list that refreshes on a pull-down and keeps loading as the user
 * scrolls; tapping a post opens its detail screen. LoadList asks the presenter to fetch posts for
 * authorId, and the presenter answers through LoadSuccess, LoadFail and LoadComplete. The page
 * number lives in the presenter: a refresh sets it to 1, and the callbacks read it to decide
 * whether a result replaces the list or is appended to it. authorId and authorName come from the
 * intent and are written into the saved-state bundle, so a recreated activity gets them back.
 */
package com.pritatra.wood.ui.today;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.hjy.endlessrecyclerview.EndlessRecyclerView;
import com.pritatra.live.ui.base.BasePresenter;
import com.pritatra.wood.R;
import com.pritatra.wood.data.entity.today.TodayListInfo;
import com.pritatra.wood.ui.BaseActivityMvp;
import com.pritatra.wood.ui.today.adapter.TodayHomeAdapter;
import com.pritatra.wood.ui.today.listener.ItemListener;
import com.pritatra.wood.util.DeviceUtils;
import com.pritatra.wood.view.TitleLayout;

import java.util.List;

public class TodayAuthorActivity extends BaseActivityMvp implements TodayListContract2.View2
{
    /**
     * 相关组件
     */
    private Context                context;
    private TitleLayout titleLayout;
    private EndlessRecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private TodayHomeAdapter   adapter;
    private TodayListContract2.Presenter presenter;
    /**
     * 相关参数
     */
    private String             authorId;
    private String             authorName;

    @Override
    public void LoadComplete()
    {
        // 结束刷新动画
        if (refreshLayout.isRefreshing())
        {
            // This callback only stops the pull-down spinner. The list's footer state is set in
            // LoadSuccess and LoadFail.
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void LoadFail(String msg, int type)
    {
        /*
         * 显示提示信息
         */
        if (type == 2)
        {
            // Only failure type 2 shows its message as a toast. Other types show just the list's
            // error footer.
            toastMessage(msg);
        }
        // 显示加载错误
        recyclerView.showLoadingError();
        // When the first page fails, null is passed to setData, which replaces whatever was shown.
        // When a later page fails, the rows already loaded stay.
        if (presenter.getPageNo() == 1)
        {
            adapter.setData(null);
        }
    }

    public void LoadList(boolean refresh)
    {
        if (refresh)
        {
            // Going back to page 1 and resetting the endless view's loading state lets load-more
            // fire again after an earlier showLoadingComplete marked the end.
            presenter.setPageNo(1);
            recyclerView.resetLoadingState();
        }
        else
        {
            // 离线状态
            if (!DeviceUtils.isNetworkConnected(this))
            {
                // Only load-more checks the network. When offline it stops the spinner, shows the
                // error footer and sends no request, while a refresh always sends one.
                refreshLayout.setRefreshing(false);//停止刷新动画
                recyclerView.showLoadingError();
                return;
            }
            else
            {
                refreshLayout.setVisibility(View.VISIBLE);
            }
        }
        // No page number is passed here; the presenter uses the one it holds, which a refresh has
        // just set to 1.
        presenter.loadListTask(authorId);
    }

    @Override
    public void LoadSuccess(List<TodayListInfo> list)
    {
        // A first-page result replaces the list, and any later page is appended.
        if (presenter.getPageNo() == 1)
        {
            adapter.setData(list);
        }
        else
        {
            adapter.addData(list);
        }
        // A page with 10 or more items means more may follow. A null list or one with, for
        // example, 7 items marks the end, so no further load-more is offered.
        if (list != null && list.size() >= 10)
        {   // 显示加载成功
            recyclerView.loadMoreSuccess();
        }
        else
        {   // 显示加载完毕
            recyclerView.showLoadingComplete();
        }
    }

    @Override
    public void checkComplete(int code)
    {
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_today_authorhome;
    }

    @Override
    protected BasePresenter createPresenter()
    {
        // The presenter is also kept in this field with the contract type, so this view can call
        // loadListTask and the page-number methods. The base class receives the same object.
        presenter = new TodayListPresenter2(this);
        return presenter;
    }

    @Override
    protected void initView(Bundle savedInstanceState)
    {
        context = this;
        authorId = getIntent().getStringExtra("authorId");
        authorName = getIntent().getStringExtra("authorName");
        // When a bundle exists, its values take precedence over the intent extras.
        // onSaveInstanceState writes them under the same keys.
        if (savedInstanceState != null)
        {
            authorId = savedInstanceState.getString("authorId");
            authorName = savedInstanceState.getString("authorName");
        }

        titleLayout  = (TitleLayout) findViewById(R.id.TitleLayout_Title);
        recyclerView = (EndlessRecyclerView) findViewById(R.id.RecyclerView);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.SwipeRefreshLayout);
    }

    @Override
    protected void loadData()
    {
        /*
         * 标题栏
         */
        titleLayout.setTitleAndImage(authorName + "的", R.drawable.td_today);
        titleLayout.setBgColor(Color.WHITE);
        titleLayout.setTitleSize(17);
        titleLayout.setLeftTitleIcon(R.drawable.td_back_hs);
        titleLayout.setOnTitleClickListener(
                new TitleLayout.OnTitleClickListener()
                {
                    @Override
                    public void onTitleClick(int id)
                    {
                        // Id 0 closes the screen, id 1 opens the user's own home screen, and any
                        // other id is ignored.
                        if (id == 0)
                        {
                            finish();
                        }
                        else if (id == 1)
                        {   // 我的主页
                            startActivity(new Intent(context, TodayMyHomeActivity.class));
                        }
                    }
                });
        /*
         * 加载数据
         */
        adapter = new TodayHomeAdapter(context);
        recyclerView.setAdapter(adapter);
        // 内容项监听器
        adapter.setItemClickListener(
                new ItemListener<TodayListInfo>()
                {
                    @Override
                    public void onItemClickListener(int position, TodayListInfo t)
                    {   // 显示帖子详情
                        Intent intent = new Intent(context, TodayDetailActivity.class);
                        // The detail screen receives only the post's id, under the "todayId" key.
                        intent.putExtra("todayId", t.getId());
                        startActivity(intent);
                    }

                    @Override
                    public void onItemLongClickListener(int position, TodayListInfo t)
                    {
                    }
                });
        /*
         * 开始加载
         */
        LoadList(true);
        /*
         * 监听刷新、加载
         */
        refreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener()
                {
                    @Override
                    public void onRefresh()
                    {
                        // A pull-down refresh takes the same path as the first load in loadData.
                        LoadList(true);
                    }
                });
        /*
         * 监听加载更多
         */
        recyclerView.setOnLoadMoreListener(
                new EndlessRecyclerView.OnLoadMoreListener()
                {
                    @Override
                    public void onLoadMore()
                    {
                        // Passing false keeps the page number as the presenter left it and adds
                        // the network check before any request.
                        LoadList(false);
                    }
                });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // These keys match the ones initView reads back from the bundle.
        outState.putString("authorId", authorId);
        outState.putString("authorName", authorName);
    }
}
