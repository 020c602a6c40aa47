/*
 * Lists the stores of the signed-in user's company, grouped by wood type, from the local store
 * database, and refreshes that database from the server. onCreate reads the order id and
 * selectable flag from the intent, lets saved state override them, then binds views and wires
 * title actions, search and pull-to-refresh. Cached stores are shown at once, and a StoreListTask
 * then fetches changes since a per-company timestamp, stores them, and redraws only when rows
 * changed. In selectable mode the title's right action submits the checked store through
 * GrabOrderTask, which on success posts a RefreshEvent and returns RESULT_OK with the store
 * number.
 */
package com.pritatra.wood.ui.woodstore;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hjy.pinnedheaderlistview.PinnedHeaderListView;
import com.pritatra.wood.R;
import com.pritatra.wood.api.OrderApi;
import com.pritatra.wood.api.StoreApi;
import com.pritatra.wood.data.database.StoreListDao;
import com.pritatra.wood.data.entity.BaseHttpResponse;
import com.pritatra.wood.data.entity.account.UserInfo;
import com.pritatra.wood.data.entity.store.StoreListInfo;
import com.pritatra.wood.data.entity.store.StoreListResponse;
import com.pritatra.wood.data.entity.store.StoreListWrapper;
import com.pritatra.wood.data.location.CommonPrefs;
import com.pritatra.wood.global.AsyncTask;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.global.event.RefreshEvent;
import com.pritatra.wood.ui.BaseActivity;
import com.pritatra.wood.ui.grabwood.OrderGrabActivity;
import com.pritatra.wood.ui.woodstore.adapter.StoreListAdapter;
import com.pritatra.wood.util.StringUtils;
import com.pritatra.wood.util.UiUtils;
import com.pritatra.wood.view.TitleLayout;

import java.util.List;

/**
 * 门店列表
 */
public class WoodStoreListActivity extends BaseActivity {

    private TitleLayout titleLayout;
    private SwipeRefreshLayout refreshLayout;
    private PinnedHeaderListView storeListView;
    private EditText searchEdit;
    private ImageView emptyImage;
    private TextView emptyTitle;
    private TextView emptySubtitle;

    private boolean selectable = false; //订单用户是否可选择门店

    /**
     * Comes from the "order_id" extra or saved state and is sent with the grab request.
     */
    private String orderId;
    /**
     * storeNo and storeId are filled from the checked store only at submit time and are kept in
     * saved state.
     */
    private String storeNo;
    private String storeId;

    /**
     * Created in initViews; filterStores and showAllStores push their query results into it.
     */
    private StoreListAdapter storeAdapter;

    /**
     * Built in initViews, so every list query and StoreListTask's write need initViews to have
     * run.
     */
    private StoreListDao storeDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wood_store);

        orderId = getIntent().getStringExtra("order_id"); //订单号
        selectable = getIntent().getBooleanExtra("is_selectable", false);

        // Saved state wins over the intent extras; onSaveInstanceState always writes all four
        // keys, so none comes back missing.
        if (savedInstanceState != null) {
            selectable = savedInstanceState.getBoolean("is_selectable");
            orderId = savedInstanceState.getString("order_id");
            storeId = savedInstanceState.getString("store_id");
            storeNo = savedInstanceState.getString("store_no");
        }

        // bindViews must come first because initViews uses every view field it assigns.
        bindViews();
        initViews();

    }

    private void bindViews() {

        titleLayout = (TitleLayout) findViewById(R.id.TitleLayout_Title);
        storeListView = (PinnedHeaderListView) findViewById(R.id.ListView_Store_List);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.SwipeRefreshLayout);
        searchEdit = (EditText) findViewById(R.id.EditText_Wood_Code);
        emptyImage = (ImageView) findViewById(R.id.ImageView_Store_Empty);
        emptyTitle = (TextView) findViewById(R.id.TextView_Store_Empty_1);
        emptySubtitle = (TextView) findViewById(R.id.TextView_Store_Empty_2);

    }

    private void initViews() {

        storeDao = new StoreListDao(this);

        // The same title slot means "submit" in selectable mode and "choose a wood type filter"
        // otherwise.
        if (selectable) {
            titleLayout.setTitle(R.string.store_choose_wood);
            titleLayout.setRightLabel(R.string.submit);
        } else {
            titleLayout.setTitle(R.string.store_name);
            titleLayout.setRightLabel(R.string.store_all_wood_type);
        }

        titleLayout.setOnTitleClickListener(new TitleLayout.OnTitleClickListener() {
            @Override
            public void onTitleClick(int position) {

                // Position 0 closes the screen and position 1 runs the right-label action for the
                // current mode.
                if (position == 0) {
                    finish();
                } else if (position == 1) {
                    if (selectable) { //提交订单抢单
                        StoreListInfo checkStoreInfo = storeAdapter.getCheckStoreInfo();
                        if (checkStoreInfo != null) {

                            // Held in fields so that saved state and GrabOrderTask's result intent
                            // can read them after the task finishes.
                            storeNo = checkStoreInfo.getDecorativecode();
                            storeId = checkStoreInfo.getDecorativeid();

                            UserInfo userInfo = UserSession.getInstance().getUserInfo();
                            // Argument order must match the indexes in
                            // GrabOrderTask.doInBackground: user id, token, order id, store id,
                            // store number.
                            new GrabOrderTask().execute(
                                    userInfo.getUserId(),
                                    userInfo.getToken(),
                                    orderId,
                                    storeId,
                                    storeNo
                            );

                        } else {
                            toastMessage(getString(R.string.pls_choose_store));
                        }
                    } else { //显示所有的门店分布方式
                        AlertDialog.Builder builder = new AlertDialog.Builder(WoodStoreListActivity.this);
                        // The picked entry becomes the right label, so the title keeps showing the
                        // active filter.
                        final String[] categories = getResources().getStringArray(R.array.store_category_arr_re);
                        builder.setItems(categories, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                titleLayout.setRightLabel(categories[which]);
                                // The "all" entry is found by text equality with
                                // R.string.store_all_wood_type, so the array entry must match that
                                // string exactly to clear the filter.
                                if (getString(R.string.store_all_wood_type).equals(categories[which])) {
                                    showAllStores();
                                } else {
                                    filterStores(categories[which], false);
                                }
                            }
                        });
                        builder.create().show();
                    }
                }
            }
        });

        // Starts with a null list, which gives zero sections until showAllStores supplies data.
        storeAdapter = new StoreListAdapter(this, null);
        storeAdapter.setSelectable(selectable);
        storeListView.setAdapter(storeAdapter);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each text change runs a database query; clearing the field restores the full
                // company list.
                String searchKey = s.toString();
                if (StringUtils.isEmpty(searchKey)) {
                    showAllStores();
                } else {
                    filterStores(searchKey, true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshStores();
            }
        });

        // Cached rows appear first; the network refresh then replaces them only if it changed any
        // rows.
        showAllStores();
        refreshStores();

    }

    /**
     * Restricts results to the user's company (officeid) and searches by store code when
     * isSearchWoodCode is true, otherwise by wood type name.
     */
    private void filterStores(String searchKey, Boolean isSearchWoodCode) {
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        List<StoreListInfo> storeListInfos;
        if (isSearchWoodCode) {
            //编号搜索门店
            storeListInfos = storeDao.getWoodCodeStoreList(searchKey, userInfo.getOfficeid());
        } else {
            //按木材类别搜索门店
            storeListInfos = storeDao.getWoodTypeStoreList(searchKey, userInfo.getOfficeid());
        }
        // A null list and an empty list both show the "not found" empty view; the adapter still
        // gets the list, and null yields no sections.
        if (storeListInfos != null && !storeListInfos.isEmpty()) {
            findViewById(R.id.LinearLayout_Store_List_Null).setVisibility(View.GONE);
        } else {
            findViewById(R.id.LinearLayout_Store_List_Null).setVisibility(View.VISIBLE);
            emptyImage.setImageResource(R.drawable.not_found_max);
            emptyTitle.setText(R.string.store_list_empty);
            emptySubtitle.setText("");
        }
        storeAdapter.setData(storeListInfos);
    }

    /**
     * Its empty state uses a different image and a two-line message, so "company has no stores"
     * reads differently from "search found nothing".
     */
    private void showAllStores() {
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        List<StoreListInfo> storeListInfos = storeDao.getStoreListForCompanyId(userInfo.getOfficeid());
        if (storeListInfos != null && !storeListInfos.isEmpty()) {
            findViewById(R.id.LinearLayout_Store_List_Null).setVisibility(View.GONE);
        } else {
            findViewById(R.id.LinearLayout_Store_List_Null).setVisibility(View.VISIBLE);
            emptyImage.setImageResource(R.drawable.img_non);
            emptyTitle.setText(R.string.store_list_null1);
            emptySubtitle.setText(R.string.store_list_null2);
        }
        storeAdapter.setData(storeListInfos);
    }

    /**
     * Requests only changes since the timestamp saved for this company; a missing timestamp is
     * sent as "0".
     */
    private void refreshStores() {
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        String timestamp = CommonPrefs.getStoreTimestampByCompanyId(this, userInfo.getOfficeid());
        if (StringUtils.isEmpty(timestamp)) {
            timestamp = "0";
        }
        // The company id is fixed when the task is built, so stored rows and the saved timestamp
        // stay tied to that company.
        new StoreListTask(userInfo.getOfficeid()).execute(
                userInfo.getUserId(),
                userInfo.getToken(),
                timestamp
        );
    }

    /**
     * doInBackground performs the request and the database write; onPostExecute stops the spinner
     * and updates the UI.
     */
    class StoreListTask extends AsyncTask<String, Void, StoreListResponse> {

        private String companyId; //门店所属公司的officeid
        /**
         * Set in doInBackground and read in onPostExecute; stays 0 when the request fails or
         * returns no wrapper.
         */
        private int updatedCount;

        public StoreListTask(String companyId) {
            this.companyId = companyId;
        }

        @Override
        protected StoreListResponse doInBackground(String... params) {

            String userId = params[0];
            String token = params[1];
            String timestamp = params[2];

            StoreListResponse response = StoreApi.getStoreList(userId, token, null, timestamp);
            if (response != null && response.isSuccessful()) {
                StoreListWrapper wrapper = response.getResult();
                if (wrapper != null) {
                    String lastTimestamp = wrapper.getTimestamp();
                    List<StoreListInfo> storeListInfos = wrapper.getPapers();

                    // Stamps each record with the requesting user and company, because the list
                    // queries filter by officeid.
                    if (storeListInfos != null && storeListInfos.size() > 0) {
                        for (StoreListInfo storeListInfo : storeListInfos) {
                            storeListInfo.setUserId(userId);
                            storeListInfo.setOfficeid(companyId);
                        }
                    }

                    // Runs even for a null or empty list, and its return value decides whether the
                    // screen is redrawn.
                    updatedCount = storeDao.updateStoreList(storeListInfos);

                    // The timestamp only advances when records arrive: stored "0", then 12 stores
                    // with timestamp T saves T, and the next refresh sends T.
                    if (storeListInfos != null && storeListInfos.size() > 0) {
                        CommonPrefs.setStoreTimestampByCompanyId(WoodStoreListActivity.this,
                                companyId, lastTimestamp);
                    }

                }
            }

            return response;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(StoreListResponse response) {
            super.onPostExecute(response);
            // Stops the spinner on every outcome, including the refresh initViews starts without a
            // swipe.
            refreshLayout.setRefreshing(false);

            if (response == null) { //网络出错
                showNetworkError();
            } else if (response.isSuccessful()) { //加载数据成功

                Log.d("store", "update store list = " + updatedCount);

                // Redrawing goes through showAllStores, so an active search or wood type filter is
                // replaced by the full list.
                if (updatedCount > 0) {
                    showAllStores();
                }

            } else {
                toastMessage(response.getMsg());
            }

        }

    }

    /**
     * Writes the same four keys that onCreate reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("is_selectable", selectable);
        outState.putString("order_id", orderId);
        outState.putString("store_id", storeId);
        outState.putString("store_no", storeNo);
    }

    /**
     * Submits the grab request for the checked store and closes the screen with a result on
     * success.
     */
    class GrabOrderTask extends AsyncTask<String, Void, BaseHttpResponse> {

        private Dialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is kept in a field so onPostExecute can dismiss it.
            dialog = UiUtils.buildProgressDialog(WoodStoreListActivity.this,
                    null, getString(R.string.submiting_data));
        }

        @Override
        protected BaseHttpResponse doInBackground(String... params) {
            String userId = params[0];
            String token = params[1];
            String orderId = params[2];
            String storeId = params[3];
            String storeNo = params[4];
            // The last two arguments are passed as null.
            return OrderApi.grabOrder(userId, token, orderId, storeId, storeNo, null, null);
        }

        @Override
        protected void onPostExecute(BaseHttpResponse response) {
            super.onPostExecute(response);
            if (dialog != null) {
                dialog.dismiss();
            }
            if (response == null) {
                showNetworkError();
            } else if (response.isSuccessful()) {

                toastMessage(getString(R.string.data_submit_success));
                // Posted on the session's event bus so subscribers to RefreshEvent can reload
                // their data.
                UserSession.getInstance().getBus().post(new RefreshEvent());

                //提交成功，回到订单列表
                Intent intent = new Intent(WoodStoreListActivity.this, OrderGrabActivity.class);
                // Uses the activity's storeNo field, set when submit was pressed; the intent is
                // handed back through setResult and not started here.
                intent.putExtra("store_no", storeNo);
                setResult(RESULT_OK, intent);
                finish();

            } else {
                toastMessage(response.getMsg());
            }
        }
    }

}
