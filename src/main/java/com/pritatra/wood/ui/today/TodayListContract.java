/*
 * Declares the presenter and view pair for the today list screen, which loads pages of items and
 * count totals and can delete or un-collect an item.
 */
package com.pritatra.wood.ui.today;

import com.pritatra.live.ui.base.BasePresenter;
import com.pritatra.live.ui.base.BaseView;
import com.pritatra.wood.data.entity.today.TodayCountInfo;
import com.pritatra.wood.data.entity.today.TodayListInfo;

import java.util.List;

public interface TodayListContract extends TodayListContract2 {

    interface Presenter extends BasePresenter<View2> {
        void deleteOrUnCollectToday(String todayId,String operateType);

        int getPageNo();

        void loadCountInfoTask();

        void loadListTask(boolean isUser);

        void setPageNo(int pageNo);
    }

    interface View2 extends BaseView {
        void LoadComplete();

        /**
         * taskId tells which request failed: TodayListPresenter sends 1 or 2 for the list, and 3
         * or 4 for counts and for operations.
         */
        void LoadFail(String msg, int taskId);

        void LoadSuccess(List<TodayListInfo> todayList);

        void LoadSuccess(TodayCountInfo countInfo);

        void operateSuccess();
    }
}
