/*
 * Pairs a detail view with a presenter that loads, reports or shares a task by its id.
 */
package com.pritatra.wood.ui.investment;

import com.pritatra.live.ui.base.BasePresenter;
import com.pritatra.live.ui.base.BaseView;
import com.pritatra.wood.data.entity.investment.TaskInfo;

public interface InvestmentDetailContract {

    interface DetailView extends BaseView{
        void LoadComplete();
        /**
         * DetailPresenter passes errCode 1 when no response arrived and 2, with the server's
         * message, when the request failed.
         */
        void LoadFail(String errMsg, int errCode);
        void LoadSuccess(TaskInfo taskInfo);
        void ShareSuccess();
    }

    interface DetailPresenter extends BasePresenter<DetailView> {
        void loadInfoTask(String taskId);
        void loadReport(String taskId, String reportReason);

        void loadShareTask(String taskId);
    }

}
