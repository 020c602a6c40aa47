/*
 * Contract between a paged list screen and its presenter, which loads pages by type and checks for
 * new reviews, reporting their count to the view.
 */
package com.pritatra.wood.ui.today;

import com.pritatra.live.ui.base.BasePresenter;
import com.pritatra.live.ui.base.BaseView;
import com.pritatra.wood.data.entity.today.TodayListInfo;

import java.util.List;

public interface TodayListContract2 {

    interface View2 extends BaseView {
        void LoadSuccess(List<TodayListInfo> result);

        void LoadFail(String msg, int errCode);

        void LoadComplete();

        void checkComplete(int count);
    }

    interface Presenter extends BasePresenter<View2> {

        int getPageNo();

        void setPageNo(int pageNo);

        void loadListTask(String eType);
        /**
         * Variant that also passes a page value to the presenter.
         */
        void loadListTask(String eType,int currentPage);

        void loadCheckNewReviewTask();
    }

}
