/*
 * Drives the live room screen and its network and chat work. init stores the live id and start
 * info and fetches the owner's profile; on success it opens a chat room connection with the
 * owner's token, and each parsed chat message is passed to the view. Audience data comes from a
 * paged request. Once polling is started, each reply, success or failure, re-arms a main-looper
 * tick five seconds later, as long as the view is still attached. detachView stops polling,
 * cancels or closes the owner request and the chat client, and drops the view. init must run
 * before getAudienceList, because that request reads the stored start info.
 */
package com.pritatra.live.ui.live;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pritatra.live.api.BaseRequest;
import com.pritatra.live.api.ErrorType;
import com.pritatra.live.api.LiveApi2;
import com.pritatra.live.api.RequestCallback;
import com.pritatra.live.api.UserApi;
import com.pritatra.live.entity.StartLiveInfo;
import com.pritatra.live.entity.UserInfo;
import com.pritatra.live.entity.UserListInfo;
import com.pritatra.live.entity.UserListResponse;
import com.pritatra.live.entity.message.BaseMessage;
import com.pritatra.live.entity.message.TextMessage2;
import com.pritatra.live.entity.UserInfoResponse;
import com.pritatra.live.dialog.Logger;

public class LivePresenter implements LiveContract.Presenter {
    private static final String TAG = "LivePresenter";

    /**
     * Delay in milliseconds between one audience reply and the next poll, so the list is fetched
     * about every five seconds plus the request time.
     */
    private static final int REFRESH_INTERVAL = 5000;

    private LiveContract.View view;
    private Context context;
    private String roomId;
    private StartLiveInfo liveInfo;

    private UserInfo owner;
    private boolean connected = false;
    /**
     * Created only after a successful owner lookup; detachView quits its chat room and drops it.
     */
    private com.pritatra.live.ChatManager rongCloudClient;

    /**
     * In-flight owner lookup. Both callbacks clear it, so detachView only cancels a request that
     * is still pending.
     */
    private BaseRequest ownerRequest;

    /**
     * True between startUpdateAudienceCount and stopUpdateAudienceCount. The reply callbacks and
     * the tick handler check it before re-arming or fetching, so a reply that arrives after stop
     * does not restart polling.
     */
    private boolean refreshingAudience = false;
    /**
     * Message 1 is the poll tick. When it fires, it fetches page 1 with 20 entries again, but only
     * if polling is still on.
     */
    private Handler refreshHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1 && refreshingAudience) {
                getAudienceList(1, 20);
            }
        }
    };

    /**
     * True from the moment an audience request is sent until either of its callbacks runs.
     */
    private boolean audienceLoading = false;
    private BaseRequest audienceRequest;


    public LivePresenter(Context context) {
        this.context = context;
    }

    private void requestOwnerInfo() {
        // Posts a status line to the chat list before the lookup starts; each failure path below
        // posts another one.
        view.addChatMessageToList(new TextMessage2("房间连接中..."));
        ownerRequest = UserApi.getOwnerInfo(roomId, new RequestCallback<UserInfoResponse>() {

            @Override
            public void onError(ErrorType error, String failMsg) {
                Logger.e(TAG, "get owner info fail : IO Error");
                ownerRequest = null;
                view.addChatMessageToList(new TextMessage2("房间连接失败"));
            }

            @Override
            public void onSuccess(UserInfoResponse response) {
                ownerRequest = null;
                if (response.isSuccessfull()) {
                    owner = response.getResult();
                    connectChatRoom();
                } else {
                    Logger.e(TAG, "get owner info fail : " + response.getMsg());
                    view.addChatMessageToList(new TextMessage2("房间连接失败"));
                }
            }
        });
    }

    private void connectChatRoom() {
        // With no owner set this does nothing, so no chat client is created.
        if (owner != null) {
            rongCloudClient = new com.pritatra.live.ChatManager(owner.getRongcloudToken());
            // The chat room id comes from the start info given to init, so init must have stored
            // it.
            rongCloudClient.setChatRoomId(liveInfo.getChatRoomId());
            rongCloudClient.setOnConnectListener(new com.pritatra.live.ChatManager.ConnectListener() {
                @Override
                public void onError() {
                    connected = false;
                    Logger.i(TAG, "connect rong cloud fail.");
                    view.addChatMessageToList(new TextMessage2("房间连接失败"));
                }

                @Override
                public void onSuccess() {
                    connected = true;
                    Logger.i(TAG, "connect rong cloud success.");
                    view.addChatMessageToList(new TextMessage2("房间连接成功"));
                }
            });
            rongCloudClient.setOnMessageReceiveListener(new com.pritatra.live.ChatManager.MessageListener() {
                @Override
                public void onReceiveMessage(String msg) {
                    Logger.i(TAG, "receive message : " + msg);
                    BaseMessage baseMessage = BaseMessage.parseJsonStr(msg);
                    if (baseMessage != null && view != null) {
                        // Message type 2 ends the live and calls showLiveFinish instead of adding
                        // to the list; every other parsed type is shown as chat. Messages that
                        // fail to parse, or arrive after detach, are dropped.
                        if (baseMessage.getMsgType() == 2) {
                            view.showLiveFinish();
                        } else {
                            view.addChatMessageToList(baseMessage);
                        }
                    }
                }
            });
            // The connection is started only after both listeners are set.
            rongCloudClient.connectRongCloud();
        }
    }

    @Override
    public void attachView(LiveContract.View view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        // Stopping first clears any pending poll tick and cancels the audience request, so no
        // reply reschedules a poll once the view is gone.
        stopUpdateAudienceCount();
        if (ownerRequest != null && !ownerRequest.isCancelled()) {
            ownerRequest.cancel();
            ownerRequest = null;
        }
        if (rongCloudClient != null) {
            rongCloudClient.quitChatRoom();
            rongCloudClient = null;
        }

        // Cleared last. The audience and chat message callbacks check for null and skip their view
        // updates.
        view = null;
    }

    @Override
    public void init(String liveId, StartLiveInfo liveInfo) {
        this.roomId = liveId;
        this.liveInfo = liveInfo;
        requestOwnerInfo();
    }

    @Override
    public void getAudienceList(final int page, int pageSize) {
        // Only one audience request is kept at a time. A new call cancels the previous one, so
        // paging calls and poll ticks replace each other.
        if (audienceRequest != null && !audienceRequest.isCancelled()) {
            audienceRequest.cancel();
            audienceRequest = null;
        }
        audienceLoading = true;
        // Sends both the live id given to init and the room id from the start info, so liveInfo
        // must already be set.
        audienceRequest = LiveApi2.getAudienceList(roomId, liveInfo.getRoomId(), page, pageSize, new RequestCallback<UserListResponse>() {
            @Override
            public void onError(ErrorType error, String failMsg) {
                audienceLoading = false;
                if (view != null) {
                    Logger.e(TAG, "get audience list IO error.");
                    // Failures also re-arm the poll, so a network error delays polling by one
                    // interval rather than ending it.
                    if (refreshingAudience) {
                        refreshHandler.sendEmptyMessageDelayed(1, REFRESH_INTERVAL);
                    }
                }

            }

            @Override
            public void onSuccess(UserListResponse response) {
                audienceLoading = false;
                if (view != null) {
                    if (response.isSuccessfull()) {
                        UserListInfo result = response.getResult();
                        // page is passed back with the result so the view knows which page it
                        // received.
                        view.updateAudienceInfo(result, page);
                    } else {
                        Logger.e(TAG, "get audience list :" + response.getMsg());
                    }
                    // Re-armed whether or not the server reported success; if the view is
                    // detached, no tick is scheduled.
                    if (refreshingAudience) {
                        refreshHandler.sendEmptyMessageDelayed(1, REFRESH_INTERVAL);
                    }
                }
            }
        });
    }

    @Override
    public boolean isRefreshingAudience() {
        // Reports whether a fetch is in flight, not whether polling is on. While a tick is waiting
        // between polls, this returns false.
        return audienceLoading && audienceRequest != null;
    }


    @Override
    public void startUpdateAudienceCount() {
        // Clearing first removes any pending tick and in-flight request, so calling start twice
        // still leaves a single polling chain.
        stopUpdateAudienceCount();
        refreshingAudience = true;
        getAudienceList(1, 20);
    }

    @Override
    public void stopUpdateAudienceCount() {
        refreshingAudience = false;
        // Drops a tick that has not yet been delivered. Together with the flag cleared above, this
        // means no further fetch starts.
        refreshHandler.removeMessages(1);
        if (audienceRequest != null && !audienceRequest.isCancelled()) {
            audienceRequest.cancel();
            audienceRequest = null;
        }
    }
}
