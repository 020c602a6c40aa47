/*
 * Loads pages of new reviews for the logged-in user and reports them to an attached view,
 * cancelling any previous task before starting the next. The requested page size sits in the
 * shared pageSize field, which the task reads when its request runs and which is set back to 10
 * once a result arrives. The first successful load zeroes the stored review count and copies the
 * session's timestamp into preferences, the same values the today list's new-review check reads
 * and writes.
 */
package com.pritatra.wood.ui.today;

import android.content.Context;

import com.pritatra.wood.api.TodayApi;
import com.pritatra.wood.data.entity.account.UserInfo;
import com.pritatra.wood.data.entity.today.TodayReviewNewListResp;
import com.pritatra.wood.data.location.CommonPrefs;
import com.pritatra.wood.global.AsyncTask;
import com.pritatra.wood.global.UserSession;

public class NewReviewListPresenter implements NewReviewListContract.Presenter {

    private NewReviewListContract.View2 view;

    private NewReviewListTask loadTask;

    /**
     * Page size for the next request, capped at 10 by loadNewReviewListTask.
     */
    private int pageSize = 10;
    private Context context;

    NewReviewListPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void attachView(NewReviewListContract.View2 view) {
        this.view = view;
    }

    /**
     * True until the first successful load; only that load resets the stored review count and
     * timestamp.
     */
    private boolean firstLoad = true;

    @Override
    public void detachView() {
        view = null;
    }

    @Override
    public int getPageSize() {
        return pageSize;
    }


    @Override
    public void loadNewReviewListTask(long timeStamp,int pageSize) {
        // Without an attached view or a logged-in user nothing is requested and no callback fires.
        if (view != null) {
            UserInfo userInfo = UserSession.getInstance().getUserInfo();
            if (userInfo != null) {
                if (loadTask != null) {
                    loadTask.cancel(true);
                }
                // Values above 10 become 10 and smaller ones pass through: 25 gives 10, 5 gives 5.
                this.pageSize = pageSize > 10 ? 10 : pageSize;
                loadTask =new NewReviewListTask(timeStamp);
                loadTask.execute(userInfo.getUserId(), userInfo.getToken());
            }
        }
    }

    private class NewReviewListTask extends AsyncTask<String, Void, TodayReviewNewListResp> {
        private long timeStamp;

        NewReviewListTask(long timeStamp) {
            this.timeStamp = timeStamp;
        }

        @Override
        protected TodayReviewNewListResp requestInBackground(String... param) {

            String userId = param[0];
            String token = param[1];
            return TodayApi.getNewReviewList(userId, token, pageSize, timeStamp);
        }


        @Override
        protected void handleResult(TodayReviewNewListResp result) {
            super.handleResult(result);
            // Reset before the view check, so the next request starts from 10 even if the view has
            // detached.
            pageSize = 10;
            if (view == null) {
                return;
            }
            // LoadComplete comes first on every reported outcome; code 1 marks no response, code 2
            // a server-side failure.
            view.LoadComplete();
            if (result == null) {
                view.LoadFail("", 1);
            } else if (result.isSuccessful()) {
                if (firstLoad) {
                    CommonPrefs.setTodayReviewCount(context,0);
                    CommonPrefs.setTodayTimeStamp(context,UserSession.getInstance().getTodayTimeStamp());
                    firstLoad = false;
                }
                view.LoadSuccess(result.getResult());
            } else {
                view.LoadFail(result.getMsg(), 2);
            }
        }
    }

}
