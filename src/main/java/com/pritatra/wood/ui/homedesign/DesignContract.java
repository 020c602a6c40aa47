/*
 * Defines the callbacks between the design list screen and its presenter.
 */
package com.pritatra.wood.ui.homedesign;

import com.pritatra.live.ui.base.BasePresenter;
import com.pritatra.live.ui.base.BaseView;
import com.pritatra.wood.data.entity.homedesign.HomeDesignListInfo;

import java.util.List;

public interface DesignContract {
    interface View2 extends BaseView {
        void designLoadSuccess(List<HomeDesignListInfo> data);

        /**
         * errorType 1 ends the refresh state, 2 means no response, and 3 carries the server
         * message in info.
         */
        void designLoadFail(String info, int errorType);
    }

    interface Presenter extends   BasePresenter<View2> {
        public void setPageNo(int pageNo);

        public int getPageNo();

        public void loadDesignDetail(String id);

        public void loadDesignList();
    }
}
