/*
 * Loads pages of a typed list for the logged-in user and checks the server for new reviews,
 * reporting both to an attached view. Both list overloads share one task slot, so starting either
 * cancels a pending load from the other, and pageNo advances after each successful page. The
 * new-review check reads the timestamp stored in preferences, saves the returned count and
 * timestamp to preferences and the session, and posts a ReloadEvent on the session bus; the
 * new-review list presenter zeroes that stored count on its first successful load.
 */
package com.pritatra.wood.ui.today;

import android.content.Context;

import com.pritatra.wood.api.TodayApi;
import com.pritatra.wood.api.TodayApi.TodayType;
import com.pritatra.wood.data.entity.account.UserInfo;
import com.pritatra.wood.data.entity.today.TodayCheckNewsInfo;
import com.pritatra.wood.data.entity.today.TodayCheckNewsResp;
import com.pritatra.wood.data.entity.today.TodayListResp;
import com.pritatra.wood.data.location.CommonPrefs;
import com.pritatra.wood.global.AsyncTask;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.global.event.ReloadEvent;
import com.pritatra.wood.util.Logger;
import com.pritatra.wood.util.UiUtils;

public class TodayListPresenter2 implements TodayListContract2.Presenter {

    private TodayListContract2.View2 view;

    /**
     * Next list page to request; read when the request runs and incremented on each successful
     * load.
     */
    private int pageNo = 1;

    private Context context;

    private TodayListTask listTask;
    private CheckNewReviewTask checkTask;

    TodayListPresenter2(Context context) {
        this.context = context;
    }

    @Override
    public void attachView(TodayListContract2.View2 view) {
        this.view = view;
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
    public void loadCheckNewReviewTask() {
        if (view != null) {
            UserInfo userInfo = UserSession.getInstance().getUserInfo();
            if (userInfo != null) {
                if (checkTask != null) {
                    checkTask.cancel(true);
                }
                checkTask = new CheckNewReviewTask();
                checkTask.execute(userInfo.getUserId(), userInfo.getToken());
            }
        }
    }

    @Override
    public void loadListTask(String eType) {
        if (view != null) {
            UserInfo userInfo = UserSession.getInstance().getUserInfo();
            if (userInfo != null) {
                if (listTask != null) {
                    listTask.cancel(true);
                }
                // The single-argument form requests with offset 0 and TodayType.Author.
                listTask = new TodayListTask(0, TodayType.Author );
                listTask.execute(userInfo.getUserId(), userInfo.getToken(), eType);
            }
        }
    }
    @Override
    public void loadListTask(String eType,int currentPage) {
        if (view != null) {
            UserInfo userInfo = UserSession.getInstance().getUserInfo();
            if (userInfo != null) {
                if (listTask != null) {
                    listTask.cancel(true);
                }
                // Here currentPage becomes the offset and the type is TodayType.Own.
                listTask = new TodayListTask(currentPage, TodayType.Own );
                listTask.execute(userInfo.getUserId(), userInfo.getToken(), eType);
            }
        }
    }

    @Override
    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }


    private class TodayListTask extends AsyncTask<String, Void, TodayListResp> {
        int offset = 0;
        TodayType todayType;

        private TodayListTask(int currentPage, TodayType toDayType) {
            this.offset = currentPage;
            this.todayType = toDayType;
        }

        @Override
        protected TodayListResp requestInBackground(String... param) {

            String userId = param[0];
            String token = param[1];

            String eType = param[2];
            eType = param[2];

            // eType fills two argument positions, followed by page size 10, the offset and the
            // type.
            return TodayApi.getTodayList(userId, token, getPageNo(), 10, eType,eType,offset,todayType);
        }


        @Override
        protected void handleResult(TodayListResp result) {
            super.handleResult(result);
            if (view == null) {
                return;
            }
            // LoadComplete comes before the outcome; code 1 marks no response, code 2 a
            // server-side failure.
            view.LoadComplete();
            if (result == null) {
                 view.LoadFail("", 1);
            } else if (result.isSuccessful()) {
                view.LoadSuccess(result.getResult());
                pageNo++;
            } else {
                view.LoadFail(result.getMsg(), 2);
            }
        }
    }


    private class CheckNewReviewTask extends AsyncTask<String, Void, TodayCheckNewsResp> {

        @Override
        protected TodayCheckNewsResp requestInBackground(String... param) {
            String userId = param[0];
            String token = param[1];
            long timeStamp = CommonPrefs.getTodayTimeStamp(context);
            // A stored timestamp above 0 is sent as its decimal string; 0 or less sends an empty
            // string.
            return TodayApi.checkNewsReview(userId, token, timeStamp > 0 ? String.valueOf(timeStamp) : "");
        }


        @Override
        protected void handleResult(TodayCheckNewsResp result) {
            super.handleResult(result);
            if (result == null) {
                // A missing response and a failed one show the same toast, and the view gets no
                // callback.
                UiUtils.toast(context, false, "暂无最新评论");
            } else if (result.isSuccessful()) {
                TodayCheckNewsInfo checkNewsInfo = result.getResult();
                int count = checkNewsInfo.getCount();
                Logger.d("check",checkNewsInfo.getCount()+"checkNewsInfo.getCount():   count:"+count);
                // The server timestamp goes into preferences only when none is stored yet, while
                // the session copy is overwritten on every success.
                if(CommonPrefs.getTodayTimeStamp(context) == 0)
                    CommonPrefs.setTodayTimeStamp(context,checkNewsInfo.getTimeStamp());
                CommonPrefs.setTodayReviewCount(context, count);
                UserSession.getInstance().setTodayTimeStamp(checkNewsInfo.getTimeStamp());
                // The preference, session and event updates happen even when the view has
                // detached; only checkComplete needs an attached view.
                UserSession.getInstance().getBus().post(new ReloadEvent());
                if (view != null) {
                    view.checkComplete(count);
                }
            } else {
                UiUtils.toast(context, false, "暂无最新评论");
            }
        }
    }

}
