/*
 * Declares the presenter and view pair for a single today item's detail screen. The presenter
 * loads an item by id, manages a review page number, sends and deletes reviews, and performs
 * operations on the item. The view receives one callback for each outcome, plus LoadFail with a
 * task id.
 */
package com.pritatra.wood.ui.today;

import com.pritatra.live.ui.base.BasePresenter;
import com.pritatra.live.ui.base.BaseView;
import com.pritatra.wood.data.entity.today.TodayInfo;
import com.pritatra.wood.data.entity.today.TodayReviewInfo;
import com.pritatra.wood.data.entity.today.TodayReviewListInfo;

import java.util.List;

public interface TodayDetailContract {
    interface Presenter extends BasePresenter<TodayDetailContract.View2> {

        void deleteReview(String id);

        int getPageNo();

        void loadDetail(String id, final boolean isV);

        void operateToday(String id, String op);

        void operateToday(String id, String op, String wid);

        void sendReview(String id, String txt, String id2);

        void setPageNo(int pageNo);
    }

    interface View2 extends BaseView {
        void LoadFail(String msg, int taskId);

        void LoadReviewSuccess(List<TodayReviewListInfo> result);

        void deleteSuccess();

        void loadSuccess(TodayInfo result);

        void operateSuccess(String operateType);

        void sendSuccess(TodayReviewInfo nrInfo);
    }
}
