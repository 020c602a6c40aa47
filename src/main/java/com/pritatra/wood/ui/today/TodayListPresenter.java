/*
 * Drives the today list screen. Each public call checks that a view is attached, cancels the
 * previous task of the same kind and starts a background task with the session user's id and
 * token. Results come back in onPostExecute, which calls the view only while it is still attached.
 * pageNo is shared between the list requests and the caller: it starts at 1, a successful list
 * load advances it, and setPageNo lets the caller rewind it. A successful delete also posts an
 * event on the session bus.
 */
package com.pritatra.wood.ui.today;

import android.content.Context;

import com.pritatra.wood.api.TodayApi;
import com.pritatra.wood.api.TodayApi.TodayType;
import com.pritatra.wood.data.entity.BaseHttpResponse;
import com.pritatra.wood.data.entity.account.UserInfo;
import com.pritatra.wood.data.entity.today.TodayCountResp;
import com.pritatra.wood.data.entity.today.TodayListResp;
import com.pritatra.wood.global.AsyncTask;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.global.event.DefaultTypeEvent;


public class TodayListPresenter implements TodayListContract.Presenter {
    /**
     * Null until attachView runs and again after detachView; each task checks it before calling
     * the view.
     */
    private TodayListContract.View2 view;
    private ListTask listTask;
    private CountTask countTask;
    private OperateTask operateTask;
    private int pageNo = 1;
    private Context context;

    public TodayListPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void attachView(TodayListContract.View2 view) {
        this.view = view;
    }

    @Override
    public void deleteOrUnCollectToday(String todayId, String operateType) {
        if (view != null) {
            // Expects a logged-in user, since userInfo is dereferenced without a null check here
            // and in the other loaders.
            UserInfo userInfo = UserSession.getInstance().getUserInfo();
            // Only one operation runs at a time, because a newer request cancels the one in
            // flight.
            if (operateTask != null) {
                operateTask.cancel(true);
            }
            operateTask = new OperateTask();
            operateTask.execute(userInfo.getUserId(), userInfo.getToken(), todayId, operateType);
        }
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
    public void loadCountInfoTask() {
        if (view != null) {
            UserInfo userInfo = UserSession.getInstance().getUserInfo();
            if (countTask != null) {
                countTask.cancel(true);
            }
            countTask = new CountTask();
            countTask.execute(userInfo.getUserId(), userInfo.getToken());
        }
    }

    @Override
    public void loadListTask(boolean isUser) {
        if (view != null) {
            UserInfo userInfo = UserSession.getInstance().getUserInfo();
            if (listTask != null) {
                listTask.cancel(true);
            }
            // The page number is copied into the task when it is built, so a later setPageNo does
            // not change a request already started. Each page holds 10 items with flag 0, and the
            // type is Mine for the user's own list and Collect otherwise.
            listTask = new ListTask(pageNo, 10, 0, isUser ? TodayType.Mine : TodayType.Collect);
            // The third parameter is an empty string, which doInBackground passes to the API in
            // both of its anrt slots.
            listTask.execute(userInfo.getUserId(), userInfo.getToken(), "");
        }
    }

    @Override
    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    private class ListTask extends AsyncTask<String, Void, TodayListResp> {
        /**
         * These fields shadow the presenter's pageNo, so the task keeps its own copy.
         */
        int pageNo = 0;
        int pageSize = 0;
        int flag = 0;
        TodayType todayType;

        private ListTask(int pageNo, int pageSize, int flag, TodayType todayType) {
            this.pageNo = pageNo;
            this.pageSize = pageSize;
            this.flag = flag;
            this.todayType = todayType;
        }

        @Override
        protected TodayListResp doInBackground(String... params) {
            String userId = params[0];
            String token = params[1];
            String anrt = params[2];
            return TodayApi.getTodayList(userId, token, pageNo, pageSize, anrt, anrt, flag, todayType);
        }

        @Override
        protected void onPostExecute(TodayListResp result) {
            super.onPostExecute(result);
            if (view == null) {
                return;
            }
            // LoadComplete is sent first on every attached outcome, whether success or failure.
            view.LoadComplete();
            if (result == null) {
                // Fail id 1 means no response came back, and id 2 means the server answered with
                // an error.
                view.LoadFail("", 1);
            } else {
                if (result.isSuccessful()) {
                    view.LoadSuccess(result.getResult());
                    // Only a successful load advances the page: after page 1 loads, the next
                    // loadListTask asks for page 2, while a failure leaves the same page to be
                    // retried.
                    TodayListPresenter.this.pageNo++;
                } else {
                    view.LoadFail(result.getMsg(), 2);
                }
            }
        }
    }

    private class CountTask extends AsyncTask<String, Void, TodayCountResp> {
        @Override
        protected TodayCountResp doInBackground(String... params) {
            return TodayApi.getCountInfo(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(TodayCountResp result) {
            super.onPostExecute(result);
            if (view == null) {
                return;
            }
            if (result != null) {
                if (result.isSuccessful()) {
                    view.LoadSuccess(result.getResult());
                } else {
                    view.LoadFail(result.getMsg(), 4);
                }
            } else {
                // Ids 3 and 4 mark a missing response and a server error; OperateTask reuses the
                // same two ids, so the view cannot tell the two kinds of request apart by id.
                view.LoadFail("", 3);
            }
        }
    }

    private class OperateTask extends AsyncTask<String, Void, BaseHttpResponse> {
        /**
         * Set in doInBackground and read in onPostExecute to decide whether to post the delete
         * event.
         */
        private String operateType = "";

        @Override
        protected BaseHttpResponse doInBackground(String... params) {
            String userId = params[0];
            String token = params[1];
            String todayId = params[2];
            operateType = params[3];
            // Only the exact string "delete" deletes; any other operateType calls collectYesOrNo
            // with false.
            return operateType.equals("delete") ? TodayApi.deleteToday(userId, token, todayId) : TodayApi.collectYesOrNo(userId, token, todayId, false);
        }

        @Override
        protected void onPostExecute(BaseHttpResponse result) {
            super.onPostExecute(result);
            // The view is checked inside each branch rather than up front, so that a detached view
            // does not skip the bus post below.
            if (result != null) {
                if (result.isSuccessful()) {
                    // A delete that went through is announced even when the view is already gone.
                    if (view != null) {
                        view.operateSuccess();
                    }
                    if (operateType.equals("delete")) {
                        UserSession.getInstance().getBus().post(new DefaultTypeEvent());
                    }
                } else if (view != null) {
                    view.LoadFail(result.getMsg(), 4);
                }

            } else if (view != null) {
                view.LoadFail("", 3);
            }
        }
    }
}
