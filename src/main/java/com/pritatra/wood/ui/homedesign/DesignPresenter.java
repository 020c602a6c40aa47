/*
 * Drives the design list and detail screens through two background tasks that call HomeDesignApi
 * with the logged-in user's id and token. It holds the page number shared with the view. The list
 * task fetches pageNo in pages of 10 and increments it only after a successful response, and the
 * view resets it to 1 to reload. The detail task shows a progress dialog and, on a successful
 * result with at least one image, starts DesignInfoActivity with that result. Results reach the
 * view only while one is attached.
 */
package com.pritatra.wood.ui.homedesign;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.pritatra.wood.R;
import com.pritatra.wood.api.HomeDesignApi;
import com.pritatra.wood.data.entity.account.UserInfo;
import com.pritatra.wood.data.entity.homedesign.HomeDesignDetail;
import com.pritatra.wood.data.entity.homedesign.HomeDesignDetailResponse;
import com.pritatra.wood.data.entity.homedesign.HomeDesignListResponse;
import com.pritatra.wood.global.AsyncTask;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.util.UiUtils;

public class DesignPresenter implements DesignContract.Presenter {
    private DesignContract.View2 view;
    private Context context;
    private ListLoadTask listTask;
    private DetailLoadTask detailTask;
    private Dialog progressDialog;
    private int pageNo = 1;

    public DesignPresenter(Context context) {
        this.context = context;

    }

    @Override
    public void attachView(DesignContract.View2 view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    @Override
    public int getPageNo() {
        return pageNo;
    }

    @Override
    public void loadDesignDetail(String id) {
        // Unlike loadDesignList, this does not check for an attached view, because its results go
        // to the context rather than the view.
        UserInfo info = UserSession.getInstance().getUserInfo();
        if (detailTask != null) {
            detailTask.cancel(true);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
        detailTask = new DetailLoadTask(id);
        detailTask.execute(new String[] { info.getUserId(), info.getToken() });
    }

    @Override
    public void loadDesignList() {
        // With no view attached there is nothing to report to, so nothing is fetched.
        if (view == null) {
            return;
        }
        UserInfo info = UserSession.getInstance().getUserInfo();
        // Only the latest list request is kept; the earlier one is asked to cancel.
        if (listTask != null) {
            listTask.cancel(true);
        }
        // The page is captured here, so later setPageNo calls do not change what this task
        // fetches. The size of 10 matches the short-page check in
        // DesignActivity.designLoadSuccess.
        listTask = new ListLoadTask(pageNo, 10);
        listTask.execute(new String[] { info.getUserId(), info.getToken() });
    }

    @Override
    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    class ListLoadTask extends AsyncTask<String, Void, HomeDesignListResponse> {
        int pageNo = 0;
        int pageSize = 0;

        public ListLoadTask(int pageNo, int pageSize) {
            this.pageNo = pageNo;
            this.pageSize = pageSize;
        }

        @Override
        protected HomeDesignListResponse doInBackground(String... params) {
            return HomeDesignApi.getDesignDataList(params[0], params[1], pageNo, pageSize);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(HomeDesignListResponse response) {
            super.onPostExecute(response);
            if (view == null) {
                return;
            }
            // Sent before every outcome so the view always leaves its refreshing state; the
            // specific result follows.
            view.designLoadFail("", 1);

            if (response == null) {
                view.designLoadFail("", 2);
            } else if (response.isSuccessful()) {
                view.designLoadSuccess(response.getResult());
                // The increment happens after the view has handled the page, so the view sees the
                // old number. For example, page 1 succeeds, the view replaces its rows, and then
                // pageNo becomes 2 for the next load-more.
                DesignPresenter.this.pageNo = DesignPresenter.this.pageNo + 1;
            } else {
                view.designLoadFail(response.getMsg(), 3);
            }
        }
    }

    class DetailLoadTask extends AsyncTask<String, Void, HomeDesignDetailResponse> {
        String id = "";

        public DetailLoadTask(String id) {
            this.id = id;
        }

        @Override
        protected HomeDesignDetailResponse doInBackground(String... params) {
            return HomeDesignApi.getDesignDataDetail(params[0], params[1], id);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This dialog is dismissed in onPostExecute, or when a new task cancels this one.
            progressDialog = UiUtils.buildProgressDialog(context, null, context.getString(R.string.getting_data));
        }

        @Override
        protected void onPostExecute(HomeDesignDetailResponse response) {
            super.onPostExecute(response);
            progressDialog.dismiss();
            if (response == null) {
                UiUtils.toast(context, false, R.string.data_empty);
            } else if (response.isSuccessful()) {
                HomeDesignDetail data = response.getResult();

                // A detail with no images is dropped without a message, since the info screen
                // needs at least one image to page through and share.
                if (data != null && data.getInfos() != null && data.getInfos().size() > 0) {
                    Intent intent = new Intent(context, DesignInfoActivity.class);
                    intent.putExtra("design_detail", data);
                    context.startActivity(intent);
                }

            } else {
                UiUtils.toast(context, false, response.getMsg());
            }
        }
    }

}
