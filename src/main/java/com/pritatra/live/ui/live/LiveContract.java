/*
 * Declares the two roles of the live room screen. The presenter is started with a live id and
 * start info, and it fetches and polls audience pages. The view receives chat messages, audience
 * pages and the signal that the live has finished.
 */
package com.pritatra.live.ui.live;

import com.pritatra.live.entity.StartLiveInfo;
import com.pritatra.live.entity.UserListInfo;
import com.pritatra.live.entity.message.BaseMessage;
import com.pritatra.live.ui.base.BasePresenter;
import com.pritatra.live.ui.base.BaseView;

public interface LiveContract {
    interface Presenter extends BasePresenter<View> {

        void init(String liveId, StartLiveInfo liveInfo);

        void getAudienceList(int page, int pageSize);

        void startUpdateAudienceCount();

        void stopUpdateAudienceCount();

        boolean isRefreshingAudience();
    }

    interface View extends BaseView {

        void addChatMessageToList(BaseMessage message);

        void updateAudienceInfo(UserListInfo listInfo, int page);

        void showLiveFinish();
    }

}
