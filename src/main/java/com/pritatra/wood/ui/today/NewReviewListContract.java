/*
 * Contract between a new-review list screen and its presenter: the presenter loads a page from a
 * timestamp and page size, and the view receives results, a coded failure, or completion.
 */
package com.pritatra.wood.ui.today;

import com.pritatra.live.ui.base.BasePresenter;
import com.pritatra.live.ui.base.BaseView;
import com.pritatra.wood.data.entity.today.TodayReviewNewListInfo;

import java.util.List;

public interface NewReviewListContract {

    interface View2 extends BaseView {
        void LoadSuccess(List<TodayReviewNewListInfo> result);

        void LoadFail(String msg, int errCode);

        void LoadComplete();
    }

    interface Presenter extends BasePresenter<View2> {

        void loadNewReviewListTask(long timeStamp,int pageSize);

        int getPageSize();

    }

}
