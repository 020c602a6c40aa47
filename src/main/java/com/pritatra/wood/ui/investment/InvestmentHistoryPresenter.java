/*
 * Loads three paged history lists and a user count summary for the history screen, each in its own
 * background task. Each list keeps its own page counter, starting at 1, which is copied into the
 * task when it is built and incremented only after a successful response. Repeated calls therefore
 * walk forward one page of 10 at a time. To start a list over, the view calls setPageNo with 1
 * before loading again. detachView clears the view and cancels every pending task, and results
 * arriving afterwards are dropped by the view checks.
 */
package com.pritatra.wood.ui.investment;

import android.content.Context;

import com.pritatra.wood.R;
import com.pritatra.wood.api.InvestmentApi;
import com.pritatra.wood.data.entity.account.UserInfo;
import com.pritatra.wood.data.entity.investment.HistorySourceListResp;
import com.pritatra.wood.data.entity.investment.HistoryTaskListResp;
import com.pritatra.wood.data.entity.investment.ReportListResp;
import com.pritatra.wood.data.entity.investment.UserCountResp;
import com.pritatra.wood.global.AsyncTask;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.util.UiUtils;

public class InvestmentHistoryPresenter implements InvestmentHistoryContract.HistoryPresenter {

    private InvestmentHistoryContract.HistoryView view;
    private Context context;
    /**
     * Page counters are 1-based: page 1 is the first request, and each success moves the counter
     * on by one.
     */
    private int historyPageNo = 1;
    private int historySourcePageNo = 1;
    private int reportPageNo = 1;
    /**
     * Only the latest task of each kind is kept, so a new load can cancel the one still running.
     */
    private HistoryTaskListTask historyTaskTask;
    private HistorySourceTask historySourceTask;
    private ReportListTask reportListTask;
    private UserCountTask userCountTask;

    public InvestmentHistoryPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void attachView(InvestmentHistoryContract.HistoryView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
        // The view is cleared first, so a task that completes anyway finds no view and returns
        // early.
        if (historySourceTask != null)
            historySourceTask.cancel(true);
        if (historyTaskTask != null)
            historyTaskTask.cancel(true);
        if (reportListTask != null)
            reportListTask.cancel(true);
        if (userCountTask != null)
            userCountTask.cancel(true);
    }

    // type 1: history sources, 2: reports, 0 and 3: history tasks
    @Override
    public int getPageNo(int type) {
        // Types 0 and 3 share the history task counter; any other type gets 1 without touching a
        // counter, and setPageNo ignores it.
        switch (type) {
            case 1:
                return historySourcePageNo;
            case 2:
                return reportPageNo;
            case 0:
            case 3:
                return historyPageNo;
        }
        return 1;
    }

    @Override
    public void setPageNo(int pageNo, int type) {
        switch (type) {
            case 1:
                historySourcePageNo = pageNo;
                break;
            case 2:
                reportPageNo = pageNo;
                break;
            case 0:
            case 3:
                historyPageNo = pageNo;
                break;
        }
    }

    @Override
    public void loadHistorySourceList() {
        if (view != null) {
            UserInfo currUser = UserSession.getInstance().getUserInfo();
            if (historySourceTask != null)
                historySourceTask.cancel(true);
            // The page is captured now, so a later setPageNo does not change this request; the
            // counter is only advanced in onPostExecute. Example: with historySourcePageNo 2, this
            // requests page 2 of size 10, and success makes the counter 3.
            historySourceTask = new HistorySourceTask(historySourcePageNo, 10);
            historySourceTask.execute(currUser.getUserId(), currUser.getToken());
        }
    }

    @Override
    public void loadHistoryList(int category) {
        if (view != null) {
            UserInfo currUser = UserSession.getInstance().getUserInfo();
            if (historyTaskTask != null)
                historyTaskTask.cancel(true);
            // category is sent to the server unchanged, but historyPageNo is one counter for every
            // category, so it carries over between categories until setPageNo resets it.
            historyTaskTask = new HistoryTaskListTask(historyPageNo, 10, category);
            historyTaskTask.execute(currUser.getUserId(), currUser.getToken());
        }
    }

    @Override
    public void loadReportList() {
        if (view != null) {
            UserInfo currUser = UserSession.getInstance().getUserInfo();
            if (reportListTask != null)
                reportListTask.cancel(true);
            reportListTask = new ReportListTask(reportPageNo, 10);
            reportListTask.execute(currUser.getUserId(), currUser.getToken());
        }
    }

    @Override
    public void loadUserCount() {
        if (view != null) {
            UserInfo currUser = UserSession.getInstance().getUserInfo();
            if (userCountTask != null)
                userCountTask.cancel(true);
            userCountTask = new UserCountTask();
            userCountTask.execute(currUser.getUserId(), currUser.getToken());
        }
    }

    /**
     * Source list page task: LoadComplete, then LoadSuccess and a counter increment on success,
     * LoadFail code 2 with the server message on a failed response, or LoadFail code 1 when there
     * is no response.
     */
    private class HistorySourceTask extends AsyncTask<String, Void, HistorySourceListResp> {
        /**
         * Copied from the presenter's counter at construction; the zero defaults are always
         * overwritten.
         */
        int pageNo = 0;
        int pageSize = 0;

        public HistorySourceTask(int pageNo, int pageSize) {
            this.pageNo = pageNo;
            this.pageSize = pageSize;
        }

        @Override
        protected HistorySourceListResp doInBackground(String... params) {
            return InvestmentApi.getHistorySourceList(params[0], params[1], pageNo, pageSize);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(HistorySourceListResp resp) {
            super.onPostExecute(resp);
            if (view == null)
                return;
            view.LoadComplete();
            if (resp != null) {
                if (resp.isSuccessful()) {
                    view.LoadSuccess(resp.getResult());
                    // Advancing only on success lets a failed page be requested again with the
                    // same number.
                    historySourcePageNo++;
                } else {
                    view.LoadFail(resp.getMsg(), 2);
                }
            } else {
                view.LoadFail("", 1);
            }
        }
    }

    /**
     * Same flow as HistorySourceTask, but it also sends the category and advances historyPageNo.
     */
    private class HistoryTaskListTask extends AsyncTask<String, Void, HistoryTaskListResp> {
        int pageNo = 0;
        int pageSize = 0;
        int category = 0;

        public HistoryTaskListTask(int pageNo, int pageSize, int category) {
            this.pageNo = pageNo;
            this.pageSize = pageSize;
            this.category = category;
        }

        @Override
        protected HistoryTaskListResp doInBackground(String... params) {
            return InvestmentApi.getHistoryTaskList(params[0], params[1], pageNo, pageSize, category);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(HistoryTaskListResp resp) {
            super.onPostExecute(resp);
            if (view == null)
                return;
            view.LoadComplete();
            if (resp != null) {
                if (resp.isSuccessful()) {
                    view.LoadSuccess(resp.getResult());
                    historyPageNo++;
                } else {
                    view.LoadFail(resp.getMsg(), 2);
                }
            } else {
                view.LoadFail("", 1);
            }
        }
    }

    /**
     * Same flow for the report list, advancing reportPageNo.
     */
    private class ReportListTask extends AsyncTask<String, Void, ReportListResp> {
        int pageNo = 0;
        int pageSize = 0;

        public ReportListTask(int pageNo, int pageSize) {
            this.pageNo = pageNo;
            this.pageSize = pageSize;
        }

        @Override
        protected ReportListResp doInBackground(String... params) {
            return InvestmentApi.getReportList(params[0], params[1], pageNo, pageSize);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(ReportListResp resp) {
            super.onPostExecute(resp);
            if (view == null)
                return;
            view.LoadComplete();
            if (resp != null) {
                if (resp.isSuccessful()) {
                    view.LoadSuccess(resp.getResult());
                    reportPageNo++;
                } else {
                    view.LoadFail(resp.getMsg(), 2);
                }
            } else {
                view.LoadFail("", 1);
            }
        }
    }


    /**
     * Unlike the list tasks, it never calls LoadComplete or LoadFail: failures show a toast,
     * either the server message or the network error when no response came back.
     */
    private class UserCountTask extends AsyncTask<String, Void, UserCountResp> {
        @Override
        protected UserCountResp doInBackground(String... params) {
            return InvestmentApi.getUserCount(params[0], params[1]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(UserCountResp resp) {
            super.onPostExecute(resp);
            if (view == null)
                return;
            if (resp != null) {
                if (resp.isSuccessful()) {
                    // The count summary goes to the second LoadSuccess overload.
                    view.LoadSuccess(resp.getResult());
                } else {
                    UiUtils.toast(context, false, resp.getMsg());
                }
            } else {
                UiUtils.toast(context, false, R.string.network_err_info);
            }
        }
    }
}
