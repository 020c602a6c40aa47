/*
 * Shows a company's "through" account page: its live detail, its attention state, a paged list of
 * its past lives, and a drop-down menu with share and unfollow entries. Loading runs as a chain:
 * onCreate calls initTitle, which starts LiveDetailTask; that task's success starts
 * ThroughDetailTask, and that task's success refreshes the menu and calls initRecycler, which
 * loads page 1 of the history. The tasks share pageIndex, liveDetail, throughDetail and the menu
 * list through the activity's fields. Follow and unfollow requests go through AttentTask, which
 * reloads the detail on success so the menu and list are rebuilt.
 */
package com.pritatra.wood.ui.live;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.hjy.endlessrecyclerview.EndlessRecyclerView;
import com.pritatra.wood.R;
import com.pritatra.wood.api.LiveApi;
import com.pritatra.wood.api.ThroughApi;
import com.pritatra.wood.util.Logger;
import com.pritatra.wood.util.DeviceUtils;
import com.pritatra.wood.util.Md5Utils;
import com.pritatra.wood.util.UiUtils;
import com.pritatra.wood.data.entity.BaseHttpResponse;
import com.pritatra.wood.data.entity.account.UserInfo;
import com.pritatra.wood.data.entity.general.CommShareInfo;
import com.pritatra.wood.data.entity.live.CompanyLiveDetail;
import com.pritatra.wood.data.entity.live.CompanyLiveDetailResponse;
import com.pritatra.wood.data.entity.live.CompanyLiveInfo;
import com.pritatra.wood.data.entity.live.CompanyLiveResponse;
import com.pritatra.wood.data.entity.through.ThroughDetailInfo;
import com.pritatra.wood.data.entity.through.ThroughDetailResponse;
import com.pritatra.wood.data.entity.through.ThroughListInfo;
import com.pritatra.wood.data.entity.through.ThroughSelectionInfo;
import com.pritatra.wood.global.AppConfig;
import com.pritatra.wood.global.AsyncTask;
import com.pritatra.wood.global.event.UpdateEvent;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.ui.BaseActivity;
import com.pritatra.wood.ui.h5.ShareActivity;
import com.pritatra.wood.ui.h5.SharedAttentH5Activity;
import com.pritatra.wood.view.LoadingView;
import com.pritatra.wood.view.TitleLayout;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class CompanyLiveListActivity extends BaseActivity {
    /**
     * Next history page to request, starting at 1; it is reset to 1 before a fresh load and
     * increased only after a successful page.
     */
    private int pageIndex = 1;
    private PopupWindow popupWindow;
    private com.pritatra.wood.ui.through.adapter.ThroughSelectionAdapter selectionAdapter;
    /**
     * Entries of the drop-down menu; it holds the share entry and, when the account is followed
     * and is not type "88", a second unfollow entry.
     */
    private List<ThroughSelectionInfo> selectionList;

    private TitleLayout titleLayout;
    private SwipeRefreshLayout refreshLayout;
    private EndlessRecyclerView recyclerView;
    private LoadingView loadingView;

    private ThroughListInfo throughInfo;
    /**
     * Set by LiveDetailTask and later handed to the list adapter by initRecycler.
     */
    private CompanyLiveDetail liveDetail;
    private com.pritatra.wood.ui.live.adapter.CompanyLiveAdapter2 liveAdapter;

    private ThroughDetailTask throughDetailTask;
    private LiveHistoryTask historyTask;
    private AttentTask attentTask;
    /**
     * When true, leaving the screen returns the attention flag to the caller as the activity
     * result.
     */
    private boolean fromHomePage;

    /**
     * Null until ThroughDetailTask succeeds with a body; the back handling, the map, the share
     * entry and the menu all read it.
     */
    private ThroughDetailInfo throughDetail;

    @Override
    public void onBackPressed() {
        // Reads throughDetail's attention flag, so it needs ThroughDetailTask to have stored a
        // result first.
        if (fromHomePage) {
            Intent intent = new Intent(this, SharedAttentH5Activity.class);
            intent.putExtra("attent", throughDetail.getIsattented());
            Logger.d("Attent", "Attent0 = " + throughDetail.getIsattented());
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_live_list);
        // The extras are read first and the saved state then overrides the through info, because
        // onSaveInstanceState stores it under the same key.
        throughInfo = getIntent().getParcelableExtra("through_info");
        fromHomePage = getIntent().getBooleanExtra("from_home_page", false);
        if (savedInstanceState != null) {
            throughInfo = savedInstanceState.getParcelable("through_info");
            fromHomePage = getIntent().getBooleanExtra("from_home_page", false);
        }
        findViews();
        initTitle();
    }

    private void initTitle() {
        initPopupWindow();
        titleLayout.setTitle(throughInfo.getName());
        titleLayout.setOnTitleClickListener(new TitleLayout.OnTitleClickListener() {
            @Override
            public void onTitleClick(int index) {
                if (index == 0) {
                    finish();
                }
            }
        });
        titleLayout.setRightTitleIcon(R.drawable.btn_shared_top);

        // Index 0 is the back icon and index 1 the right share icon, which opens the drop-down
        // menu.
        titleLayout.setOnTitleClickListener(new TitleLayout.OnTitleClickListener() {
            @Override
            public void onTitleClick(int index) {
                if (index == 0) {
                    if (fromHomePage) {
                        Intent intent = new Intent(CompanyLiveListActivity.this, SharedAttentH5Activity.class);
                        intent.putExtra("attent", throughDetail.getIsattented());
                        Logger.d("Attent", "Attent1 = " + throughDetail.getIsattented());
                        setResult(RESULT_OK, intent);
                    }
                    finish();
                } else if (index == 1) {
                    if (!popupWindow.isShowing()) {

                        // Offsets are in dp scaled by AppConfig.density; with a density of 2 the
                        // menu shifts 346 px right and 16 px up below the title bar.
                        popupWindow.showAsDropDown(titleLayout, (int) (173 * AppConfig.density), (int) (-8 * AppConfig.density));
                    }
                }
            }
        });

        loadingView.setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying restarts the whole chain from the live detail, with paging back at page
                // 1.
                pageIndex = 1;
                loadLiveDetail();
            }
        });
        loadLiveDetail();
    }

    /**
     * The first link of the load chain; the user session must already hold a user, since its id
     * and token are read without a null check.
     */
    private void loadLiveDetail() {
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        LiveDetailTask detailTask = new LiveDetailTask();
        detailTask.execute(userInfo.getUserId(), userInfo.getToken());
    }

    private void findViews() {
        titleLayout = (TitleLayout) findViewById(R.id.TitleLayout_Title);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.SwipteRefreshLayout);
        recyclerView = (EndlessRecyclerView) findViewById(R.id.RecyclerView);
        loadingView = (LoadingView) findViewById(R.id.LoadingView);
    }

    private void initRecycler() {
        // Runs after every successful detail load, including the reloads after following or
        // unfollowing, so the adapter is built anew with the latest detail each time.
        liveAdapter = new com.pritatra.wood.ui.live.adapter.CompanyLiveAdapter2(this, liveDetail, throughDetail, throughInfo);
        recyclerView.setAdapter(liveAdapter);
        liveAdapter.setmBtnOnClick(new com.pritatra.wood.ui.live.adapter.CompanyLiveAdapter2.OnLiveItemListener() {
            @Override
            public void OnAttent(boolean b) {
                attent(b);
            }

            @Override
            public void OnOpenMap() {
                openMap();
            }

            @Override
            public void OnLoad() {
                loadThroughDetail();
            }
        });
        // Page 1 is loaded at once so the new adapter gets data; loading page 1 replaces the
        // adapter's data instead of appending.
        pageIndex = 1;
        recyclerView.resetLoadingState();
        loadHistory();

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                recyclerView.resetLoadingState();
                loadHistory();
            }
        });

        recyclerView.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Requests whatever page pageIndex points to, which LiveHistoryTask advanced after
                // the last success.
                loadHistory();
            }
        });
    }

    private void updateSelectionList() {
        // For type "88" the menu never keeps an unfollow entry; for other types the unfollow entry
        // is present only while the account is followed (flag "1"). Each branch checks the list
        // size, so repeated calls neither add a second unfollow entry nor rebuild an already plain
        // menu.
        if ("88".equals(throughDetail.getType())) {
            if (selectionList != null && selectionList.size() > 1) {
                initSelectionList();
                selectionAdapter.setData(selectionList);
            }
        } else {
            if ("1".equals(throughDetail.getIsattented())) { //本直通号已关注
                if (selectionList != null && selectionList.size() == 1) {
                    selectionList.add(
                            new ThroughSelectionInfo("取消关注", R.drawable.btn_attent_top));
                    selectionAdapter.setData(selectionList);
                }
            } else {
                if (selectionList != null && selectionList.size() > 1) {
                    initSelectionList();
                    selectionAdapter.setData(selectionList);
                }
            }
        }
    }

    private void attent(boolean isAttent) {
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        // Only the latest request matters, so an earlier one still running is cancelled before a
        // new one starts.
        if (this.attentTask != null) {
            this.attentTask.cancel(true);
        }
        this.attentTask = new AttentTask();
        if (isAttent) {
            // The fourth argument is the attention flag sent to the server: "1" to follow, "0" to
            // unfollow.
            this.attentTask.execute(userInfo.getUserId(), userInfo.getToken(), this.throughInfo.getId(), "1");
        } else {
            this.attentTask.execute(userInfo.getUserId(), userInfo.getToken(), this.throughInfo.getId(), "0");
        }
    }

    private void loadThroughDetail() {
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        // Cancelling the older request keeps two detail results from arriving and rebuilding the
        // list twice.
        if (this.throughDetailTask != null) {
            this.throughDetailTask.cancel(true);
        }
        this.throughDetailTask = new ThroughDetailTask();
        this.throughDetailTask.execute(userInfo.getUserId(), userInfo.getToken(), this.throughInfo.getId());
    }

    private void loadHistory() {
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        // A refresh or load-more while a page is loading cancels the older request, so only one
        // result updates pageIndex.
        if (this.historyTask != null) {
            this.historyTask.cancel(true);
        }
        this.historyTask = new LiveHistoryTask();
        this.historyTask.execute(userInfo.getUserId(), userInfo.getToken(), this.throughInfo.getId());
    }

    private void openMap() {
        try {
            // Builds an intent: URI for Baidu Maps with the address encoded. Without the
            // app, the same address goes to the Baidu web geocoder in a browser. A
            // URISyntaxException is only printed, so nothing opens.
            Intent intent = Intent.getIntent("intent://map/geocoder?address="
                    + String.format("%s&src=yourCompanyName|yourAppName#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end", Uri.encode(this.throughDetail.getAddress())));
            if (isAppInstalled("com.baidu.BaiduMap")) {
                startActivity(intent); //启动调用
            } else {
                DeviceUtils.launchBrowser(this,
                        String.format("http://api.map.baidu.com/geocoder?address=%s&output=html&src=yourCompanyName|yourAppName",
                                Uri.encode(this.throughDetail.getAddress())));
            }

        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    // 判断App是否安装程序
    private boolean isAppInstalled(String uri) {
        // Treats the package as installed when its data directory exists under /data/data.
        File appData = new File("/data/data/" + uri);
        return appData.exists();
    }

    private void initPopupWindow() {
        View view = getLayoutInflater().inflate(R.layout.popup_window_through, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.min_box));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        ListView listView = (ListView) view.findViewById(R.id.ListView_Through_selection);
        // The menu starts with only the share entry; updateSelectionList adds the unfollow entry
        // once the detail is known.
        initSelectionList();
        selectionAdapter = new com.pritatra.wood.ui.through.adapter.ThroughSelectionAdapter(this, selectionList);
        listView.setAdapter(selectionAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Entries are told apart by their displayed name, so the names here must match
                // those used in initSelectionList and updateSelectionList.
                ThroughSelectionInfo selectionInfo = (ThroughSelectionInfo) parent.getItemAtPosition(position);
                String title = selectionInfo.getName();
                if ("分享".equals(title)) {
                    // Before the detail has loaded, choosing share does nothing and the menu stays
                    // open.
                    if (throughDetail != null) {
                        CommShareInfo shareInfo = new CommShareInfo();
                        shareInfo.setTitle(throughDetail.getName());
                        shareInfo.setDesc(throughDetail.getDescription());
                        // The shared link is the directory info URL with the account id appended,
                        // and the image is requested at 69 by 69.
                        shareInfo.setUrl(AppConfig.directInfoUrl + throughDetail.getId());
                        shareInfo.setImgUrl(Md5Utils.getImgUrl(throughDetail.getPhoto(), 69, 69));
                        Intent intent = new Intent();
                        intent.setClass(CompanyLiveListActivity.this, ShareActivity.class);
                        intent.putExtra("shared_info", shareInfo);
                        CompanyLiveListActivity.this.startActivity(intent);
                        overridePendingTransition(R.anim.shared_open, 0);
                        popupWindow.dismiss();
                    }
                } else if ("取消关注".equals(title)) {
                    // 取消关注提示
                    AlertDialog.Builder builder = new AlertDialog.Builder(CompanyLiveListActivity.this, R.style.Custom_Dialog);
                    builder.setTitle("确认不再关注此直通号？");
                    builder.setMessage("取消关注后将不再收到其下发的消息");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming sends the unfollow request; on success AttentTask reloads
                            // the detail, which drops the unfollow entry from the menu.
                            attent(false);
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.create().show();
                    popupWindow.dismiss();
                }
            }
        });
    }

    private void initSelectionList() {
        // A new list object is made each time, so the adapter must be given it again through
        // setData.
        selectionList = new ArrayList<>();
        ThroughSelectionInfo selection1 = new ThroughSelectionInfo("分享", R.drawable.btn_small_share_top);
        selectionList.add(selection1);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so onCreate can restore the through info after the activity is recreated.
        outState.putParcelable("through_info", this.throughInfo);
    }

    /**
     * A null result shows the no-network view. A success with a body stores it and moves on to the
     * through detail. Anything else shows a toast and the data error view.
     */
    class LiveDetailTask extends AsyncTask<String, Void, CompanyLiveDetailResponse> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingView.showLoading();
        }

        @Override
        protected CompanyLiveDetailResponse doInBackground(String... params) {
            String userId = params[0];
            String token = params[1];
            // The account id comes from throughInfo, not from the parameters, so only the user id
            // and token are passed to execute.
            CompanyLiveDetailResponse response = LiveApi.getDirectLiveDetail(userId, token, throughInfo.getId());
            return response;
        }

        @Override
        protected void onPostExecute(CompanyLiveDetailResponse result) {
            super.onPostExecute(result);
            if (result == null) {
                loadingView.showNoNetwork();
            } else if (result.isSuccessful() && result.getResult() != null){
                liveDetail = result.getResult();
                loadThroughDetail();
            } else {
                toastMessage(result.getMsg());
                loadingView.showDataError(result.getMsg());
            }
        }
    }

    class LiveHistoryTask extends AsyncTask<String, Void, CompanyLiveResponse> {
        @Override
        protected CompanyLiveResponse doInBackground(String... params) {
            String userId = params[0];
            String token = params[1];
            String directId = params[2];
            // Pages hold 10 items, with pageIndex as the page number.
            CompanyLiveResponse response = LiveApi.getDirectHistoryLiveList(userId, token, pageIndex, 10, directId);
            return response;
        }

        @Override
        protected void onPostExecute(CompanyLiveResponse result) {
            super.onPostExecute(result);
            if (result == null) {
                refreshLayout.setRefreshing(false);
                recyclerView.showLoadingError();
            } else {
                refreshLayout.setRefreshing(false);
                if (result.isSuccessful()) {
                    List<CompanyLiveInfo> data = result.getResult();
                    // Page 1 replaces the list contents and later pages append to them.
                    if (pageIndex == 1) {
                        liveAdapter.setData(data);
                    } else {
                        liveAdapter.addData(data);
                    }
                    // A full page means more may follow: page 1 with 10 items moves pageIndex to 2
                    // and keeps load-more on, then page 2 with 4 items marks the list complete.
                    pageIndex++;
                    if (data != null && data.size() >= 10) {
                        recyclerView.loadMoreSuccess();
                    } else {
                        recyclerView.showLoadingComplete();
                    }
                } else {
                    recyclerView.showLoadingError();
                    toastMessage(result.getMsg());
                }
            }
        }
    }

    class ThroughDetailTask extends AsyncTask<String, Void, ThroughDetailResponse> {
        @Override
        protected ThroughDetailResponse doInBackground(String... params) {
            String userId = params[0];
            String token = params[1];
            String throughId = params[2];
            ThroughDetailResponse response = ThroughApi.getThroughDetail(userId, token, throughId);

            return response;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(ThroughDetailResponse result) {
            super.onPostExecute(result);
            // A null response means the request itself failed, so the server connection error is
            // shown in place of a data error.
            if (result == null) {
                loadingView.showErrorView();
                loadingView.showServerConnectError();
            } else if (result.isSuccessful()) {
                loadingView.setVisibility(View.INVISIBLE);
                throughDetail = result.getResult();
                // A successful response without a body skips the menu update but still builds the
                // list.
                if (throughDetail != null) {
                    updateSelectionList();
                }
                // Starts the history list, which in turn loads page 1.
                initRecycler();
            } else {
                loadingView.showDataError(result.getMsg());
            }
        }
    }

    class AttentTask extends AsyncTask<String, Void, BaseHttpResponse> {
        private Dialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = UiUtils.buildProgressDialog(CompanyLiveListActivity.this, null, getString(R.string.submiting_data));
        }

        @Override
        protected BaseHttpResponse doInBackground(String... params) {
            BaseHttpResponse response = ThroughApi.AttentThrough(params[0], params[1], params[2], params[3]);
            return response;
        }

        @Override
        protected void onPostExecute(BaseHttpResponse baseHttpResponse) {
            super.onPostExecute(baseHttpResponse);
            // The progress dialog built in onPreExecute is closed before any result handling,
            // whatever the outcome.
            progressDialog.dismiss();
            if (baseHttpResponse == null) {
                showNetworkError();
            } else if (baseHttpResponse.isSuccessful()) {
                // Reloading the detail refreshes the attention flag, the menu and the list; the
                // UpdateEvent on the session bus lets other listeners react to the change.
                loadThroughDetail();
                UserSession.getInstance().getBus().post(new UpdateEvent());
            } else {
                toastMessage(baseHttpResponse.getMsg());
            }
        }
    }
}
