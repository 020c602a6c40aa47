/*
 * Drives the task detail screen by running one background request per action and reporting back to
 * the attached view. Each public load method reads the current user's id and token from
 * UserSession, cancels the previous task of the same kind and starts a new one. Its parameters
 * arrive in doInBackground as userId, token, then the action's own arguments. Info results go to
 * the view, report outcomes go only to toasts and share success goes to the view. The load methods
 * do nothing while no view is attached, so attachView must come before any load.
 */
package com.pritatra.wood.ui.investment;

import android.app.Dialog;
import android.content.Context;

import com.pritatra.wood.R;
import com.pritatra.wood.api.InvestmentApi;
import com.pritatra.wood.data.entity.BaseHttpResponse;
import com.pritatra.wood.data.entity.account.UserInfo;
import com.pritatra.wood.data.entity.investment.TaskInfoResp;
import com.pritatra.wood.global.AsyncTask;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.util.UiUtils;

public class InvestmentDetailPresenter implements  InvestmentDetailContract.DetailPresenter {

    /**
     * Null between detachView and the next attachView; the load methods do nothing then, and the
     * callbacks below check it before use.
     */
    private InvestmentDetailContract.DetailView view;
    private Context context;
    /**
     * The report task stores its progress dialog in this field.
     */
    private Dialog progressDialog;
    /**
     * Progress dialog of the running share task, built in its onPreExecute and dismissed when it
     * finishes or when a new share replaces it.
     */
    private Dialog shareDialog;
    /**
     * The latest task of each kind is kept so that a repeat request can cancel it before starting
     * another.
     */
    private TaskInfoTask infoTask;
    private ReportTask reportTask;

    private ShareTask shareTask;

    public InvestmentDetailPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void attachView(InvestmentDetailContract.DetailView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    @Override
    public void loadInfoTask(String taskId) {
        if (view != null) {
            UserInfo currUser = UserSession.getInstance().getUserInfo();
            if (infoTask != null)
                infoTask.cancel(true);
            infoTask = new TaskInfoTask();
            infoTask.execute(currUser.getUserId(), currUser.getToken(),taskId);
        }
    }

    @Override
    public void loadReport(String taskId, String reportReason) {
        if (view != null) {
            UserInfo currUser = UserSession.getInstance().getUserInfo();
            if (reportTask != null) {
                reportTask.cancel(true);
                // The earlier task's dialog is closed here because the new task's onPreExecute
                // will overwrite the field with a fresh one.
                progressDialog.dismiss();
            }
            reportTask = new ReportTask();
            reportTask.execute(currUser.getUserId(), currUser.getToken(),taskId,reportReason);
        }
    }

    @Override
    public void loadShareTask(String taskId) {
        if (view != null) {
            UserInfo currUser = UserSession.getInstance().getUserInfo();
            if (shareTask != null) {
                shareTask.cancel(true);
                shareDialog.dismiss();
            }
            shareTask = new ShareTask();
            shareTask.execute(currUser.getUserId(), currUser.getToken(),taskId);
        }
    }

    /**
     * With a view attached, LoadComplete comes first, then LoadSuccess with the result, LoadFail
     * code 2 with the server message, or LoadFail code 1 with an empty message when no response
     * came back.
     */
    private class TaskInfoTask extends AsyncTask<String, Void, TaskInfoResp> {
        @Override
        protected TaskInfoResp doInBackground(String... params) {
            return InvestmentApi.getTaskInfo(params[0], params[1], params[2]);
        }

        @Override
        protected void onPostExecute(TaskInfoResp taskInfoResp) {
            super.onPostExecute(taskInfoResp);
            if (view == null)
                return;
            view.LoadComplete();
            if (taskInfoResp != null) {
                if (taskInfoResp.isSuccessful()) {
                    view.LoadSuccess(taskInfoResp.getResult());
                } else {
                    view.LoadFail(taskInfoResp.getMsg(), 2);
                }
            } else {
                view.LoadFail("", 1);
            }
        }
    }

    /**
     * Reports the outcome only through toasts on the stored context, so it never checks whether a
     * view is attached.
     */
    private class ReportTask extends AsyncTask<String,Void,BaseHttpResponse>{
        @Override
        protected BaseHttpResponse doInBackground(String... params) {
            return InvestmentApi.getReport(params[0], params[1], params[2], params[3]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = UiUtils.buildProgressDialog(context, null, context.getString(R.string.submiting_data));
        }

        @Override
        protected void onPostExecute(BaseHttpResponse response) {
            super.onPostExecute(response);
            progressDialog.dismiss();
            if(response!=null){
                if(response.isSuccessful()){
                    UiUtils.toast(context, false, "举报信息提交成功");

                }else{
                    UiUtils.toast(context, false, response.getMsg());
                }
            }else{
                UiUtils.toast(context, false, R.string.network_err_info);
            }
        }
    }

    /**
     * An unsuccessful server response shows nothing; only a missing response shows the network
     * error toast.
     */
    private class ShareTask extends AsyncTask<String,Void, BaseHttpResponse>{
        @Override
        protected BaseHttpResponse doInBackground(String... params) {
            return InvestmentApi.shareTask(params[0], params[1], params[2]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            shareDialog = UiUtils.buildProgressDialog(context, null, context.getString(R.string.submiting_data));
        }

        @Override
        protected void onPostExecute(BaseHttpResponse response) {
            super.onPostExecute(response);
            shareDialog.dismiss();
            if(response!=null){
                if(response.isSuccessful() && view != null){
                    view.ShareSuccess();
                }
            }else{
                UiUtils.toast(context, false, R.string.network_err_info);
            }
        }
    }
}
