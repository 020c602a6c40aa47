/*
 * Pairs a task statistics view with a presenter that loads, by task id, the task's history record
 * and its direct count, each delivered through its own LoadSuccess overload.
 */
package com.pritatra.wood.ui.investment;

import com.pritatra.live.ui.base.BasePresenter;
import com.pritatra.live.ui.base.BaseView;
import com.pritatra.wood.data.entity.investment.DirectCountInfo;
import com.pritatra.wood.data.entity.investment.HistoryTaskInfo;

public interface InvestmentStatContract {

    interface StatView extends BaseView{
        void LoadComplete();
        void LoadFail(String errMsg, int errCode);

        void LoadSuccess(HistoryTaskInfo historyTaskInfo);
        void LoadSuccess(DirectCountInfo directCountInfo);
    }

    interface StatPresenter extends BasePresenter<StatView> {
        void loadHistoryInfo(String taskId);
        void loadDirectCount(String taskId);
    }

}
