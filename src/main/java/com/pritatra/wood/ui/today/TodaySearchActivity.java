/*
 * Searches articles by title. The search button or the keyboard's search action stores the trimmed
 * text as the keyword and asks for page 1. The list's load-more asks again with the same keyword.
 * The presenter keeps the page number, which LoadSuccess and LoadFail read to decide between
 * replacing the rows and adding to them. Tapping a result opens TodayDetailActivity with that
 * article's id.
 */
package com.pritatra.wood.ui.today;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.hjy.endlessrecyclerview.EndlessRecyclerView;
import com.pritatra.live.ui.base.BasePresenter;
import com.pritatra.wood.R;
import com.pritatra.wood.data.entity.today.TodayListInfo;
import com.pritatra.wood.ui.BaseActivityMvp;
import com.pritatra.wood.ui.today.adapter.TodayHomeAdapter;
import com.pritatra.wood.ui.today.listener.ItemListener;
import com.pritatra.wood.util.DeviceUtils;
import com.pritatra.wood.util.StringUtils;
import com.pritatra.wood.view.TitleLayout;

import java.util.List;

/**
 * 文章搜索: finds articles by title, newest first, ten a page.
 */
public class TodaySearchActivity extends BaseActivityMvp implements View.OnClickListener, TodayListContract2.View2 {

    private Context context;
    private TitleLayout titleLayout;
    private EditText searchEdit;
    private TextView searchButton;
    private EndlessRecyclerView recyclerView;
    private TodayHomeAdapter adapter;
    private TodayListContract2.Presenter presenter;
    /**
     * The title last searched for; load-more pages keep it.
     */
    private String keyword = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_today_search;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        context = this;
        titleLayout = (TitleLayout) findViewById(R.id.TitleLayout_Title);
        searchEdit = (EditText) findViewById(R.id.EditText_Search);
        searchButton = (TextView) findViewById(R.id.TextView_Search);
        recyclerView = (EndlessRecyclerView) findViewById(R.id.RecyclerView);
    }

    @Override
    protected BasePresenter createPresenter() {
        presenter = new TodayListPresenter2(this);
        return presenter;
    }

    @Override
    protected void loadData() {
        titleLayout.setTitle(R.string.today_search);
        titleLayout.setBgColor(Color.WHITE);
        titleLayout.setLeftTitleIcon(R.drawable.td_back_hs);
        titleLayout.setOnTitleClickListener(new TitleLayout.OnTitleClickListener() {
            @Override
            public void onTitleClick(int index) {
                if (index == 0) {
                    finish();
                }
            }
        });
        adapter = new TodayHomeAdapter(context);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new ItemListener<TodayListInfo>() {
            @Override
            public void onItemClickListener(int position, TodayListInfo item) {
                Intent intent = new Intent(context, TodayDetailActivity.class);
                // Only the article id is passed; the detail screen loads the rest itself.
                intent.putExtra("todayId", item.getId());
                startActivity(intent);
            }

            @Override
            public void onItemLongClickListener(int position, TodayListInfo item) {
            }
        });
        recyclerView.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more reuses the stored keyword, not the current text, so editing the box
                // does not change the following pages.
                search(false);
            }
        });
        searchButton.setOnClickListener(this);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The keyboard action goes through onClick so it gets the same empty check and
                    // keyword update.
                    onClick(searchButton);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.TextView_Search) {
            String text = searchEdit.getText().toString().trim();
            // Blank input leaves the previous keyword and results as they are.
            if (StringUtils.isEmpty(text)) {
                toastMessage("请输入文章标题");
            } else {
                keyword = text;
                search(true);
            }
        }
    }

    /**
     * A new search starts at page 1; load-more asks for the next page of the same title.
     */
    private void search(boolean isNew) {
        // When offline, no request is sent and the list state is left unchanged.
        if (!DeviceUtils.isNetworkConnected(context)) {
            showNetworkError();
            return;
        }
        if (isNew) {
            // Page 1 and a reset loading state stop an earlier search's end-of-list state from
            // blocking load-more.
            presenter.setPageNo(1);
            recyclerView.resetLoadingState();
        }
        // Sort 1: newest first.
        presenter.loadListTask(keyword, 1);
    }

    @Override
    public void LoadSuccess(List<TodayListInfo> result) {
        // Page 1 replaces the rows, so a new search never mixes with old results; later pages are
        // added below.
        if (presenter.getPageNo() == 1) {
            adapter.setData(result);
            if (result == null || result.isEmpty()) {
                toastMessage("没有找到相关文章");
            }
        } else {
            adapter.addData(result);
        }
        // A full page of 10 means more may follow. For example, 10 rows keep load-more on, while 7
        // end the list.
        if (result != null && result.size() >= 10) {
            recyclerView.loadMoreSuccess();
        } else {
            recyclerView.showLoadingComplete();
        }
    }

    @Override
    public void LoadFail(String msg, int errCode) {
        if (errCode == 2) {
            toastMessage(msg);
        }
        // A failed first page clears the old results; a failed later page keeps the rows already
        // shown.
        if (presenter.getPageNo() == 1) {
            adapter.setData(null);
        }
        recyclerView.showLoadingError();
    }

    @Override
    public void LoadComplete() {
    }

    @Override
    public void checkComplete(int count) {
    }
}
