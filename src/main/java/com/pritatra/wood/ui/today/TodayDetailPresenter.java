/*
 * Drives a detail screen for one item: loading its details and a paged list of its reviews,
 * collecting, uncollecting or reporting it, and sending or deleting reviews, all for the logged-in
 * user. Each operation keeps its own task field, and starting one cancels the previous task of the
 * same kind, so tasks of different kinds can run side by side. Calls made with no attached view or
 * no logged-in user are dropped without any callback. Results return through the view's callbacks,
 * with numeric codes telling which request failed and how, while send and delete failures appear
 * as toasts.
 */
package com.pritatra.wood.ui.today;

import android.app.Dialog;
import android.content.Context;

import com.pritatra.wood.R;
import com.pritatra.wood.api.TodayApi;
import com.pritatra.wood.data.entity.BaseHttpResponse;
import com.pritatra.wood.data.entity.account.UserInfo;
import com.pritatra.wood.data.entity.today.TodayInfoResp;
import com.pritatra.wood.data.entity.today.TodayReviewListResp;
import com.pritatra.wood.data.entity.today.TodayReviewResp;
import com.pritatra.wood.global.AsyncTask;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.util.Logger;
import com.pritatra.wood.util.UiUtils;

public class TodayDetailPresenter implements TodayDetailContract.Presenter {

    private TodayDetailContract.View2 view;
    private Context context;

    /**
     * Next review page to request; starts at 1, advances only after a successful review list load,
     * and can be changed through setPageNo.
     */
    private int pageNo = 1;

    private TodayInfoTask detailTask;
    private ReviewListTask reviewListTask;
    private OperateTodayTask operateTask;
    private SendReviewTask sendTask;
    private DeleteReviewTask deleteTask;

    public TodayDetailPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void attachView(TodayDetailContract.View2 view) {
        this.view = view;
    }

    @Override
    public void deleteReview(String id) {
        if (view != null) {
            UserInfo userInfo = UserSession.getInstance().getUserInfo();
            if (userInfo != null) {
                if (deleteTask != null) {
                    deleteTask.cancel(true);
                }
                deleteTask = new DeleteReviewTask();
                deleteTask.execute(userInfo.getUserId(), userInfo.getToken(), id);
            }
        }
    }

    @Override
    public void detachView() {
        view = null;
    }

    @Override
    public int getPageNo() {
        return pageNo;
    }

    @Override
    public void loadDetail(String id, boolean showDetailLoading) {

        if (view != null) {
            UserInfo userInfo = UserSession.getInstance().getUserInfo();
            if (userInfo != null) {
                // With showDetailLoading false only the review list is fetched; the review list is
                // requested in both cases.
                if (showDetailLoading) {
                    if (detailTask != null) {
                        detailTask.cancel(true);
                    }
                    detailTask = new TodayInfoTask();
                    detailTask.execute(userInfo.getUserId(), userInfo.getToken(), id);
                }
                if (reviewListTask != null) {
                    reviewListTask.cancel(true);
                }
                reviewListTask = new ReviewListTask();
                reviewListTask.execute(userInfo.getUserId(), userInfo.getToken(), id);
            }
        }
    }

    @Override
    public void operateToday(String id, String action) {
        if (view != null) {
            UserInfo userInfo = UserSession.getInstance().getUserInfo();
            if (userInfo != null) {
                if (operateTask != null) {
                    operateTask.cancel(true);
                }
                operateTask = new OperateTodayTask();
                // The action is the fourth task parameter; OperateTodayTask maps collect and
                // uncollect to the collect call and sends anything else as a report.
                operateTask.execute(userInfo.getUserId(), userInfo.getToken(), id, action);
            }
        }
    }

    @Override
    public void operateToday(String id, String action, String reportId) {
        if (view != null) {
            UserInfo userInfo = UserSession.getInstance().getUserInfo();
            if (userInfo != null) {
                if (operateTask != null) {
                    operateTask.cancel(true);
                }
                operateTask = new OperateTodayTask();
                // Passes the fixed action "report" so the task takes its report branch, which
                // reads reportId from the fifth parameter as the report status.
                operateTask.execute(userInfo.getUserId(), userInfo.getToken(), id, "report", reportId);
            }
        }
    }

    @Override
    public void sendReview(String eId, String content, String replyId) {
        if (view != null) {
            UserInfo userInfo = UserSession.getInstance().getUserInfo();
            if (userInfo != null) {
                if (sendTask != null) {
                    sendTask.cancel(true);
                }
                sendTask = new SendReviewTask();
                sendTask.execute(userInfo.getUserId(), userInfo.getToken(), eId, content, replyId);
            }
        }
    }

    /**
     * Setting 1 makes the next review list request start from the first page again.
     */
    @Override
    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    /**
     * Fetches one item's details; code 1 reports no response, code 2 a server-side failure, and
     * nothing is reported once the view has detached.
     */
    private class TodayInfoTask extends AsyncTask<String, Void, TodayInfoResp> {

        @Override
        protected TodayInfoResp requestInBackground(String... param) {
            String userId = param[0];
            String token = param[1];
            String eventId = param[2];
            return TodayApi.getTodayInfo(userId, token, eventId);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void handleResult(TodayInfoResp result) {
            super.handleResult(result);
            if (view != null) {
                if (result == null) {
                    view.LoadFail("", 1);
                } else if (result.isSuccessful()) {
                    view.loadSuccess(result.getResult());

                } else {
                    view.LoadFail(result.getMsg(), 2);
                }
            }

        }
    }

    /**
     * Runs a collect, uncollect or report request behind a progress dialog built from the context
     * in onPreExecute.
     */
    private class OperateTodayTask extends AsyncTask<String, Void, BaseHttpResponse> {
        private Dialog progressDialog;

        @Override
        protected BaseHttpResponse requestInBackground(String... param) {
            String userId = param[0];
            String token = param[1];
            String eventId = param[2];
            String action = param[3];
            // Parameters are userId, token, item id, action and, for reports, the report status at
            // index 4.
            if (action.equals("collect")) {
                return TodayApi.collectYesOrNo(userId, token, eventId, true);
            } else if (action.equals("uncollect")) {
                return TodayApi.collectYesOrNo(userId, token, eventId, false);
            } else {
                String status = param[4];
                return TodayApi.reportToday(userId, token, eventId, status);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = UiUtils.buildProgressDialog(context, null, context.getString(R.string.submiting_data));
        }

        @Override
        protected void handleResult(BaseHttpResponse result) {
            super.handleResult(result);
            // The dialog is dismissed before the view check so it closes even when the view has
            // detached.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (view == null) {
                return;
            }
            // Success hands the server message to operateSuccess; code 4 marks a server-side
            // failure and code 3 no response.
            if (result != null) {
                if (result.isSuccessful()) {
                    view.operateSuccess(result.getMsg());
                } else {
                    view.LoadFail(result.getMsg(), 4);
                }
            } else {
                view.LoadFail("", 3);
            }
        }
    }

    /**
     * Posts review content for item eId, with replyId as the fifth parameter.
     */
    private class SendReviewTask extends AsyncTask<String, Void, TodayReviewResp> {

        @Override
        protected TodayReviewResp requestInBackground(String... param) {
            String userId = param[0];
            String token = param[1];
            String eId = param[2];
            String content = param[3];
            String replyId = param[4];

            return TodayApi.sendReview(userId, token, eId, content, replyId);
        }


        @Override
        protected void handleResult(TodayReviewResp result) {
            super.handleResult(result);

            // Failures show a toast through the context even with no attached view; only success
            // needs the view, which receives the response's result.
            if (result == null) {
                UiUtils.toast(context, false, "回复评论失败");
            } else if (result.isSuccessful()) {
                if (view != null) {
                    view.sendSuccess(result.getResult());
                }
            } else {
                UiUtils.toast(context, false, result.getMsg());
            }
        }
    }


    private class DeleteReviewTask extends AsyncTask<String, Void, BaseHttpResponse> {

        @Override
        protected BaseHttpResponse requestInBackground(String... param) {
            String userId = param[0];
            String token = param[1];
            String replyId = param[2];
            return TodayApi.deleteReview(userId, token, replyId);
        }

        @Override
        protected void handleResult(BaseHttpResponse result) {
            super.handleResult(result);

            // As with sending, failures toast whether or not a view is attached, and deleteSuccess
            // is called only when one is.
            if (result == null) {
                UiUtils.toast(context, false, "删除评论失败");
            } else if (result.isSuccessful()) {
                if (view != null) {
                    view.deleteSuccess();
                }
            } else {
                UiUtils.toast(context, false, result.getMsg());
            }
        }
    }


    /**
     * Loads one page of 10 reviews at the current pageNo.
     */
    private class ReviewListTask extends AsyncTask<String, Void, TodayReviewListResp> {

        @Override
        protected TodayReviewListResp requestInBackground(String... param) {
            String userId = param[0];
            String token = param[1];
            String eId = param[2];
            Logger.d("GetReviewListTask", "10size-pageNo" + getPageNo());
            // pageNo is read when the request runs, not when the task is created, so a setPageNo
            // in between changes which page is fetched.
            return TodayApi.getReviewList(userId, token, getPageNo(), 10, eId);
        }

        @Override
        protected void handleResult(TodayReviewListResp result) {
            super.handleResult(result);

            if (view == null) {
                return;
            }
            if (result == null) {
                // A missing response and a server failure both use code 3; only the message
                // differs.
                view.LoadFail("评论加载失败", 3);
            } else if (result.isSuccessful()) {
                view.LoadReviewSuccess(result.getResult());
                // Advanced only on success, so a failed page is requested again next time: from
                // pageNo 1 a successful load fetches page 1 and leaves pageNo at 2.
                pageNo++;
            } else {
                view.LoadFail(result.getMsg(), 3);
            }
        }
    }
}
