/*
 * Pairs the history screen's view with a presenter that pages through three history lists and
 * loads the user's count summary.
 */
package com.pritatra.wood.ui.investment;

import com.pritatra.live.ui.base.BasePresenter;
import com.pritatra.live.ui.base.BaseView;
import com.pritatra.wood.data.entity.investment.UserCountInfo;

import java.util.List;

public interface InvestmentHistoryContract {

    interface HistoryView<T> extends BaseView{
        void LoadComplete();
        void LoadFail(String errMsg, int errCode);

        /**
         * The list overload takes a page of whichever list was loaded; the other overload receives
         * the count summary.
         */
        void LoadSuccess(List<T> tasks);

        void LoadSuccess(UserCountInfo userCountInfo);
    }

    interface HistoryPresenter extends BasePresenter<HistoryView> {

        int getPageNo(int type);

        void loadHistorySourceList();
        void loadHistoryList(int category);
        void loadReportList();
        void loadUserCount();

        void setPageNo(int pageNo, int type);
    }

}
