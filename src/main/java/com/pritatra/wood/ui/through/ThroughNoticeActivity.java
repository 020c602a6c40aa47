/*
 * Lists the notices of one through item, five per page, with a bar of up to four menu links above
 * the list. The item comes from the launching intent under "through_info" and is restored from
 * saved state, so every request is scoped to its id. Setup starts a NoticeListTask and a MenuTask
 * side by side. Each successful page raises the shared page counter, so the first load fills the
 * list and each pull-to-refresh fetches the next page and inserts it at the top. Tapping a notice
 * opens ThroughNoticeDetailActivity and tapping a menu entry opens ShareH5Activity, each given a
 * CommShareInfo under "shared_info".
 */
package com.pritatra.wood.ui.through;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pritatra.wood.R;
import com.pritatra.wood.api.ThroughApi;
import com.pritatra.wood.data.entity.account.UserInfo;
import com.pritatra.wood.data.entity.general.CommShareInfo;
import com.pritatra.wood.data.entity.through.ThroughListInfo;
import com.pritatra.wood.data.entity.through.ThroughMenuInfo;
import com.pritatra.wood.data.entity.through.ThroughMenuResponse;
import com.pritatra.wood.data.entity.through.ThroughNoticeInfo;
import com.pritatra.wood.data.entity.through.ThroughNoticeResponse;
import com.pritatra.wood.global.AsyncTask;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.ui.BaseActivity;
import com.pritatra.wood.ui.h5.ShareH5Activity;
import com.pritatra.wood.ui.through.adapter.ThroughNoticeAdapter;
import com.pritatra.wood.util.DeviceUtils;
import com.pritatra.wood.util.Md5Utils;
import com.pritatra.wood.util.StringUtils;
import com.pritatra.wood.view.LoadingView;
import com.pritatra.wood.view.TitleLayout;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ThroughNoticeActivity extends BaseActivity {
    private TitleLayout titleLayout;
    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    private LoadingView loadingView;

    /**
     * Four fixed menu slots; showMenus fills them in list order and never shows more than four
     * entries.
     */
    private TextView[] menuViews = new TextView[4];

    private ThroughListInfo through;
    private ThroughNoticeAdapter adapter;
    /**
     * Next page to request, starting at 1. NoticeListTask advances it after each successful
     * response, and the error view's retry resets it to 1. Only page 1 replaces the list and
     * drives the loading and empty views.
     */
    private int page = 1;
    /**
     * The latest tasks are kept so that a new request cancels the previous one of the same kind
     * before it starts.
     */
    private MenuTask menuTask;
    private NoticeListTask listTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_through_notice_product);

        through = getIntent().getParcelableExtra("through_info");
        // Saved state takes precedence over the intent extra, so a recreated activity keeps the
        // item stored by onSaveInstanceState.
        if (savedInstanceState != null) {
            through = savedInstanceState.getParcelable("through_info");
        }
        initViews();
        setupViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("through_info", through);
    }

    private void initViews() {
        titleLayout = (TitleLayout) findViewById(R.id.TitleLayout_Title);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.SwipeRefreshLayout);
        listView = (ListView) findViewById(R.id.ListView_Through_Product);
        loadingView = (LoadingView) findViewById(R.id.LoadingView);

        menuViews[0] = (TextView) findViewById(R.id.TextView_Through_Menu1);
        menuViews[1] = (TextView) findViewById(R.id.TextView_Through_Menu2);
        menuViews[2] = (TextView) findViewById(R.id.TextView_Through_Menu3);
        menuViews[3] = (TextView) findViewById(R.id.TextView_Through_Menu4);
    }

    private void setupViews() {
        titleLayout.setTitle(through.getName());
        titleLayout.setOnTitleClickListener(new TitleLayout.OnTitleClickListener() {
            @Override
            public void onTitleClick(int index) {
                // Index 0 is the title bar's left action; other indexes are ignored on this
                // screen.
                if (index == 0) {
                    finish();
                }
            }
        });

        adapter = new ThroughNoticeAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The payload carries the notice title as both headings, its directname as
                // description and a 318x170 cover image URL; the detail screen reads it under
                // "shared_info".
                ThroughNoticeInfo notice = (ThroughNoticeInfo) adapterView.getItemAtPosition(i);
                CommShareInfo shareInfo = new CommShareInfo();
                shareInfo.setHeadTitle(notice.getTitle());
                shareInfo.setTitle(notice.getTitle());
                shareInfo.setDesc(notice.getDirectname());
                shareInfo.setUrl(getShareUrl(notice));
                shareInfo.setImgUrl(Md5Utils.getImgUrl(notice.getCoverimg(), 318, 170));

                Intent intent = new Intent(ThroughNoticeActivity.this, ThroughNoticeDetailActivity.class);
                intent.putExtra("shared_info", shareInfo);
                startActivity(intent);
            }
        });

        // Both requests start only after the adapter is attached, because the list task's callback
        // writes into that adapter.
        loadNotices(true);
        loadMenus();

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The page counter is not reset here, so a pull fetches the page after the last
                // one loaded and NoticeListTask prepends it. For example, after the first load the
                // counter is 2 and the pull requests page 2.
                loadNotices(false);
            }
        });
        loadingView.setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry restarts from the first page so that the response replaces the list
                // instead of being prepended.
                page = 1;
                loadNotices(true);
            }
        });
    }

    private String getShareUrl(ThroughNoticeInfo noticeInfo) {
        String shareUrl = null;
        if (StringUtils.isEmpty(noticeInfo.getLinkurl())) {
            shareUrl = noticeInfo.getUrl() + "&share=share";
        } else {
            shareUrl = noticeInfo.getLinkurl();
        }
        return shareUrl;
    }

    private void loadMenus() {
        // Without a network the menu request is skipped silently and the bar keeps its layout
        // visibility. A user in UserSession is assumed, since getUserInfo is dereferenced
        // directly.
        if (DeviceUtils.isNetworkConnected(this)) {
            UserInfo user = UserSession.getInstance().getUserInfo();
            if (menuTask != null) {
                menuTask.cancel(true);
            }
            menuTask = new MenuTask();
            menuTask.execute(user.getUserId(), user.getToken(), through.getId());
        }
    }

    private void loadNotices(boolean showLoading) {
        // Only the first page checks the network and touches the loading view. With no network it
        // shows the no-network state, stops the refresh spinner and sends no request; later pages
        // go straight to the request.
        if (page == 1) {
            if (!DeviceUtils.isNetworkConnected(this)) {
                loadingView.setVisibility(View.VISIBLE);
                loadingView.showNoNetwork();
                refreshLayout.setRefreshing(false);
                return;
            }

            // Pull-to-refresh passes false so the swipe spinner is the only indicator; INVISIBLE
            // hides the loader but keeps its space.
            if (showLoading) {
                loadingView.setVisibility(View.VISIBLE);
                loadingView.showLoading();
            } else {
                loadingView.setVisibility(View.INVISIBLE);
            }
        }

        UserInfo user = UserSession.getInstance().getUserInfo();
        if (listTask != null) {
            listTask.cancel(true);
        }
        // The task copies the current page with a page size of 5, so later changes to the counter
        // do not alter this request.
        listTask = new NoticeListTask(page, 5);
        listTask.execute(user.getUserId(), user.getToken(), through.getId());
    }


    class MenuTask extends AsyncTask<String, Void, ThroughMenuResponse> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ThroughMenuResponse doInBackground(String... params) {
            return ThroughApi.getThroughMenuList(params[0], params[1], params[2]);
        }

        @Override
        protected void onPostExecute(ThroughMenuResponse throughResponse) {
            super.onPostExecute(throughResponse);
            // A null response counts as a network failure. A successful response with an empty or
            // null list hides both the divider and the menu bar.
            if (throughResponse == null) {
                showNetworkError();
            } else if (throughResponse.isSuccessful()) {
                List<ThroughMenuInfo> menuList = throughResponse.getResult();
                if (menuList != null && menuList.size() > 0) {
                    findViewById(R.id.ImageView_Menu_Line).setVisibility(View.VISIBLE);
                    findViewById(R.id.LinearLayout_Through_Menu).setVisibility(View.VISIBLE);
                    showMenus(menuList);
                } else {
                    findViewById(R.id.ImageView_Menu_Line).setVisibility(View.GONE);
                    findViewById(R.id.LinearLayout_Through_Menu).setVisibility(View.GONE);
                }
            } else {
                toastMessage(throughResponse.getMsg());
            }
        }
    }

    private void showMenus(final List<ThroughMenuInfo> menuList) {
        // Picks a layout by list size: 1 to 3 entries show that many slots, and any larger size
        // takes the last branch, which shows four slots and ignores entries past the fourth.
        // Dividers Line1 to Line3 appear only between visible slots, e.g. three entries show Line1
        // and Line2. An empty list does not reach this method because MenuTask checks the size
        // first.
        if(menuList.size()==1){
            menuViews[0].setVisibility(View.VISIBLE);

            menuViews[0].setText(menuList.get(0).getName());
            menuViews[0].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openShareMenu(menuList.get(0));
                }
            });
        }else if(menuList.size()==2){
            findViewById(R.id.ImageView_Menu_Line1).setVisibility(View.VISIBLE);
            menuViews[0].setVisibility(View.VISIBLE);
            menuViews[1].setVisibility(View.VISIBLE);

            menuViews[0].setText(menuList.get(0).getName());
            menuViews[0].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openShareMenu(menuList.get(0));
                }
            });

            menuViews[1].setText(menuList.get(1).getName());
            menuViews[1].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openShareMenu(menuList.get(1));
                }
            });
        }else if(menuList.size()==3){
            findViewById(R.id.ImageView_Menu_Line1).setVisibility(View.VISIBLE);
            findViewById(R.id.ImageView_Menu_Line2).setVisibility(View.VISIBLE);
            menuViews[0].setVisibility(View.VISIBLE);
            menuViews[1].setVisibility(View.VISIBLE);
            menuViews[2].setVisibility(View.VISIBLE);

            menuViews[0].setText(menuList.get(0).getName());
            menuViews[0].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openShareMenu(menuList.get(0));
                }
            });

            menuViews[1].setText(menuList.get(1).getName());
            menuViews[1].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openShareMenu(menuList.get(1));
                }
            });

            menuViews[2].setText(menuList.get(2).getName());
            menuViews[2].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openShareMenu(menuList.get(2));
                }
            });
        }else{
            findViewById(R.id.ImageView_Menu_Line1).setVisibility(View.VISIBLE);
            findViewById(R.id.ImageView_Menu_Line2).setVisibility(View.VISIBLE);
            findViewById(R.id.ImageView_Menu_Line3).setVisibility(View.VISIBLE);
            menuViews[0].setVisibility(View.VISIBLE);
            menuViews[1].setVisibility(View.VISIBLE);
            menuViews[2].setVisibility(View.VISIBLE);
            menuViews[3].setVisibility(View.VISIBLE);

            menuViews[0].setText(menuList.get(0).getName());
            menuViews[0].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openShareMenu(menuList.get(0));
                }
            });

            menuViews[1].setText(menuList.get(1).getName());
            menuViews[1].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openShareMenu(menuList.get(1));
                }
            });

            menuViews[2].setText(menuList.get(2).getName());
            menuViews[2].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openShareMenu(menuList.get(2));
                }
            });

            menuViews[3].setText(menuList.get(3).getName());
            menuViews[3].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openShareMenu(menuList.get(3));
                }

            });
        }
    }

    /**
     * Menu entries supply only a name and a url, so the name fills the title, head title and
     * description, and the image URL is an empty string.
     */
    private void openShareMenu(ThroughMenuInfo menu) {
        CommShareInfo shareInfo = new CommShareInfo();
        shareInfo.setHeadTitle(menu.getName());
        shareInfo.setTitle(menu.getName());
        shareInfo.setDesc(menu.getName());
        shareInfo.setUrl(menu.getUrl());
        shareInfo.setImgUrl("");

        Intent intent = new Intent();
        intent.setClass(this, ShareH5Activity.class);
        intent.putExtra("shared_info", shareInfo);
        startActivity(intent);
    }

    class NoticeListTask extends AsyncTask<String, Void, ThroughNoticeResponse> {
        /**
         * Copy of the activity's page at creation time. It is used both for the request and to
         * decide whether the response replaces the list or is prepended.
         */
        int page;
        int pageSize;

        public NoticeListTask(int page, int pageSize) {
            this.page = page;
            this.pageSize = pageSize;
        }

        @Override
        protected ThroughNoticeResponse doInBackground(String... params) {
            String userId = params[0];
            String token = params[1];
            String through_id = params[2];
            // Besides the paging values, the call passes a fixed "12" and two null arguments,
            // which no caller in this class changes.
            ThroughNoticeResponse response = ThroughApi.getThroughProductList(userId, token, page, pageSize, "12", through_id, null, null);
            return response;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(ThroughNoticeResponse results) {
            super.onPostExecute(results);
            // The loader and refresh spinner are cleared first, so every outcome below starts with
            // the loader hidden.
            loadingView.setVisibility(View.INVISIBLE);
            refreshLayout.setRefreshing(false);

            if (results == null) {
                showNetworkError();
                // Only a failed first page empties the list; a failed later page leaves the
                // notices already loaded in place.
                if (page == 1) {
                    adapter.setData(null);
                }
            } else if (results.isSuccessful()) {
                List<ThroughNoticeInfo> notices = results.getResult();
                if(notices!=null && notices.size()>0){
                    // Sorting ascending by numeric id puts the largest id at the bottom. A later
                    // page is then prepended above the current entries.
                    Collections.sort(notices, new NoticeIdComparator());
                }
                if (page == 1) {
                    adapter.setData(notices);
                    if (notices != null && notices.size() > 0) {
                        // Scrolls to the last row, which holds the largest id after sorting; for
                        // example, 5 notices select position 4.
                        listView.setSelection(notices.size() - 1);
                    }
                } else {
                    adapter.addDataToHead(notices);
                }
                // advance the activity's page counter, not this task's copy
                ThroughNoticeActivity.this.page++;

                // The empty view appears only when nothing has been loaded at all. A short later
                // page with earlier rows still present keeps the list visible.
                if ((notices == null || notices.size() < 5) && adapter.getCount() == 0) {
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.showEmptyView(R.drawable.order_empty, getString(R.string.through_product_empty));
                }

            } else {
                toastMessage(results.getMsg());
                // A server-side failure shows its message and, as with a null response, clears the
                // list only for page 1.
                if(page == 1){
                    adapter.setData(null);
                }
            }
        }
    }

    /**
     * Orders notices by id parsed as a long, ascending, so "9" sorts before "10", an order a
     * string comparison would reverse. An id that Long.parseLong cannot parse throws
     * NumberFormatException out of Collections.sort.
     */
    class NoticeIdComparator implements Comparator<ThroughNoticeInfo>{

        @Override
        public int compare(ThroughNoticeInfo noticeInfo, ThroughNoticeInfo noticeInfo2) {
            long id1 = Long.parseLong(noticeInfo.getId());
            long id2 = Long.parseLong(noticeInfo2.getId());
            if(id1>id2) return 1;
            if(id1==id2) return 0;
            else return -1;
        }
    }
}
