/*
 * Declares the contract between the live-room presenter and the screen: the presenter joins the
 * room, sends chat, reports and pages the audience, and the view receives chat messages, audience
 * pages and the results of join and report.
 */
package com.pritatra.live.ui.play;

import com.pritatra.live.entity.LiveRoomInfo;
import com.pritatra.live.entity.UserListInfo;
import com.pritatra.live.entity.message.BaseMessage;
import com.pritatra.live.ui.base.BasePresenter;
import com.pritatra.live.ui.base.BaseView;

public interface LiveContract {
    /**
     * Methods the screen calls on the presenter.
     */
    interface LivePresenter extends BasePresenter<LiveView> {
        void joinLive(String accessToken, String roomId);

        boolean isJoinSucc();

        LiveRoomInfo getJoinLiveInfo();

        boolean sendChatMessage(String text);

        void reportLive();

        boolean isRefreshingAudience();

        void startUpdateAudienceCount();

        void stopUpdateAudienceCount();

        void getAudienceList(int pageNo, int pageSize);
    }

    /**
     * Callbacks the presenter makes on the screen; LivePlayActivity implements them.
     */
    interface LiveView extends BaseView {
        void showLiveFinish();

        void addChatMessageToList(BaseMessage message);

        void reportSuccess();

        void reportFail(String description);

        void toastIOError();

        /**
         * A pageNo of 1 makes the screen clear its avatars before appending; other pages are
         * appended.
         */
        void updateAudienceInfo(UserListInfo info, int pageNo);

        void joinLiveSuccess(LiveRoomInfo joinInfo);

        void joinLiveFail();
    }
}
