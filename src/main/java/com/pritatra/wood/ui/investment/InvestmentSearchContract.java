/*
 * Pairs the task search view with a presenter that loads a keyword-filtered task list page by page
 * and can fetch banner adverts.
 */
package com.pritatra.wood.ui.investment;

import com.pritatra.live.ui.base.BasePresenter;
import com.pritatra.live.ui.base.BaseView;
import com.pritatra.wood.data.entity.general.AdvertisementInfo;
import com.pritatra.wood.data.entity.investment.TaskListInfo;

import java.util.List;

public interface InvestmentSearchContract {

    interface SearchView extends BaseView{
        void LoadComplete();
        void LoadFail(String errMsg, int errCode);
        void LoadSuccess(List<TaskListInfo> taskList);
        void updateBanner(List<AdvertisementInfo> advertsInfos);
    }

    interface SearchPresenter extends BasePresenter<SearchView> {
        void loadListTask(String keyWord);
        /**
         * Overload taking explicit paging; the search activity uses only the keyword variant
         * together with getPageNo and setPageNo.
         */
        void loadListTask(int pageNo, int pageSize, String keyWord);
        void loadGetAdvertTask();

        int getPageNo();
        void setPageNo(int pageNo);
    }

}
