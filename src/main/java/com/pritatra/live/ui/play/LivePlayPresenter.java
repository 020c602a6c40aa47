/*
 * Drives a live-room screen. joinLive asks the server to join a room, and only after that succeeds
 * does it load the host profile. The host token and the join result then open the chat room
 * connection. Incoming chat messages are parsed and pushed to the attached view, and a type 2
 * message also shows the live as finished. While auto refresh is on, the audience list is
 * requested again five seconds after each reply. detachView cancels pending requests, quits the
 * chat room and drops the view, so callbacks that test the view for null then do nothing.
 */
package com.pritatra.live.ui.play;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.pritatra.live.ChatManager;
import com.pritatra.live.api.BarrageApi;
import com.pritatra.live.api.BaseRequest;
import com.pritatra.live.api.ErrorType;
import com.pritatra.live.api.LiveApi2;
import com.pritatra.live.api.ReportApi;
import com.pritatra.live.api.RequestCallback;
import com.pritatra.live.api.UserApi;
import com.pritatra.live.dialog.Logger;
import com.pritatra.live.entity.BaseResponse;
import com.pritatra.live.entity.LiveRoomInfo;
import com.pritatra.live.entity.LiveRoomResponse;
import com.pritatra.live.entity.UserInfo;
import com.pritatra.live.entity.UserInfoResponse;
import com.pritatra.live.entity.UserListInfo;
import com.pritatra.live.entity.UserListResponse;
import com.pritatra.live.entity.message.BarrageMessage;
import com.pritatra.live.entity.message.BaseMessage;
import com.pritatra.live.entity.message.TextMessage2;

public class LivePlayPresenter implements LiveContract.LivePresenter {
    //视图
    private LiveContract.LiveView view;
    private Context context;

    //数据请求
    private BaseRequest audienceRequest;//获取直播间观众列表
    /**
     * Each request field holds its in-flight call so detachView can cancel it, and the callbacks
     * set it back to null once they run.
     */
    private BaseRequest joinLiveRequest;//请求加入直播
    private BaseRequest reportRequest;//举报直播间
    private BaseRequest ownerInfoRequest;//获取直播间主播信息

    //数据
    private String roomId;
    private String liveKey;
    /**
     * A non-null value means the join succeeded; isJoinSucc and connectChatRoom both rely on that.
     */
    private LiveRoomInfo joinLiveInfo;//加入直播成功时填充
    private UserInfo owner;//获取主播信息时填充

    //聊天室
    private ChatManager chatClient;
    /**
     * Set only by the chat connect listener, and sendChatMessage refuses to send while it is
     * false.
     */
    private boolean chatConnected = false;

    //获取在线观众列表, 每5秒刷新一次
    private boolean audienceAutoRefresh = false;
    /**
     * Runs on the main looper, so the delayed refresh calls getAudienceList on the UI thread. A
     * message with what 1 is acted on only while audienceAutoRefresh is still true, so one that
     * fires after stopUpdateAudienceCount is ignored.
     */
    private Handler refreshHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if(msg.what == 1 && audienceAutoRefresh){
                getAudienceList(1, 20);
            }
        }
    };

    /**
     * True from the start of getAudienceList until either callback runs; isRefreshingAudience
     * reads it.
     */
    private boolean audienceRequesting = false;

    public LivePlayPresenter(Context context) {
        this.context = context;
    }

    /**
     * Uses the roomId stored by joinLive, so it can only run after joinLive; it is called from the
     * join success path. A failure posts a connection-failed line to the chat list and makes no
     * retry.
     */
    private void loadOwnerInfo(){
        ownerInfoRequest = UserApi.getOwnerInfo(roomId, new RequestCallback<UserInfoResponse>() {
            @Override
            public void onError(ErrorType errorType, String msg) {
                ownerInfoRequest = null;
                //进入房间没有获取到主播信息，无法连接融云
                Logger.e("VideoPresenter", "get owner info fail : IO Error");
                view.addChatMessageToList(new TextMessage2("房间连接失败"));
            }

            @Override
            public void onSuccess(UserInfoResponse response) {
                ownerInfoRequest = null;
                if(response.isSuccessfull()) {
                    owner = response.getResult();
                    connectChatRoom();
                } else {
                    //报错，无法连接融云
                    Logger.e("VideoPresenter", "get owner info fail : " + response.getMsg());
                    view.addChatMessageToList(new TextMessage2("房间连接失败"));
                }
            }
        });
    }

    /**
     * Needs both owner and joinLiveInfo, and returns without doing anything if either is null. The
     * host token authenticates the client, and the chat room id comes from the join result.
     */
    private void connectChatRoom(){
        if(owner != null && joinLiveInfo != null) {
            chatClient = new ChatManager(owner.getRongcloudToken());
            chatClient.setChatRoomId(joinLiveInfo.getChatRoomId());
            chatClient.setOnConnectListener(new ChatManager.ConnectListener() {
                @Override
                public void onError() {
                    view.addChatMessageToList(new TextMessage2("房间连接失败"));
                    chatConnected = false;
                    Logger.i("VideoPresenter", "connect rong cloud fail.");
                }

                @Override
                public void onSuccess() {
                    view.addChatMessageToList(new TextMessage2("房间连接成功"));
                    chatConnected = true;
                    Logger.i("VideoPresenter", "connect rong cloud success.");
                }
            });
            chatClient.setOnMessageReceiveListener(new ChatManager.MessageListener() {
                @Override
                public void onReceiveMessage(String msgStr) {
                    Logger.i("VideoPresenter", "receive message : " + msgStr);
                    // If parseJsonStr returns null, the message is dropped without being shown.
                    BaseMessage message = BaseMessage.parseJsonStr(msgStr);
                    if(message != null){
                        view.addChatMessageToList(message);
                        if(message.getMsgType() == 2){//直播结束消息
                            view.showLiveFinish();
                        }
                    }
                }
            });
            chatClient.connectRongCloud();
        }
    }

    @Override
    public void attachView(LiveContract.LiveView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        // Stops the refresh loop first, so no delayed message starts a new audience request after
        // teardown.
        stopUpdateAudienceCount();

        if(joinLiveRequest != null && !joinLiveRequest.isCancelled()){
            joinLiveRequest.cancel();
            joinLiveRequest = null;
        }

        if(ownerInfoRequest != null && !ownerInfoRequest.isCancelled()){
            ownerInfoRequest.cancel();
            ownerInfoRequest = null;
        }

        if(reportRequest != null && !reportRequest.isCancelled()){
            reportRequest.cancel();
            reportRequest = null;
        }

        if(chatClient != null){
            chatClient.quitChatRoom();
            chatClient = null;
        }

        view = null;
    }

    @Override
    public void getAudienceList(final int page, int pageSize) {
        // Any earlier audience request is cancelled first, so at most one is in flight and only
        // the newest reply reaches the view.
        if(audienceRequest != null && !audienceRequest.isCancelled()){
            audienceRequest.cancel();
            audienceRequest = null;
        }

        audienceRequesting = true;
        audienceRequest = LiveApi2.getAudienceList(roomId, liveKey, page, pageSize, new RequestCallback<UserListResponse>() {
            @Override
            public void onError(ErrorType errorType, String msg) {
                audienceRequesting = false;
                if(view != null) {
                    Logger.e("VideoPresenter", "get audience list IO error.");
                    // Errors also reschedule, so a network failure does not end the auto refresh
                    // loop.
                    if (audienceAutoRefresh) {
                        refreshHandler.sendEmptyMessageDelayed(1, 5000);
                    }
                }
            }

            @Override
            public void onSuccess(UserListResponse response) {
                audienceRequesting = false;
                if (view != null) {
                    if (response.isSuccessfull()) {
                        UserListInfo data = response.getResult();
                        view.updateAudienceInfo(data, page);
                    } else {
                        Logger.e("VideoPresenter", "get audience list :" + response.getMsg());
                    }
                    // Rescheduled after each reply rather than at a fixed rate, so the gap between
                    // requests is 5 seconds plus the request time. A server error reply is logged
                    // and still rescheduled.
                    if (audienceAutoRefresh) {
                        refreshHandler.sendEmptyMessageDelayed(1, 5000);
                    }
                }
            }
        });
    }

    @Override
    public LiveRoomInfo getJoinLiveInfo(){
        return joinLiveInfo;
    }

    @Override
    public boolean isJoinSucc(){
        return  joinLiveInfo != null;
    }

    @Override
    public boolean isRefreshingAudience(){
        // True only while a request is in flight; cancelling nulls audienceRequest, which turns
        // this false even though the flag is still set.
        return audienceRequesting && audienceRequest != null;
    }

    @Override
    public void joinLive(String roomId, String liveKey) {
        this.roomId = roomId;
        this.liveKey = liveKey;

        // The view must be attached before joinLive, because it is used here without a null check.
        view.addChatMessageToList(new TextMessage2("房间连接中..."));

        joinLiveRequest = LiveApi2.joinLive(roomId, liveKey, new RequestCallback<LiveRoomResponse>() {
            @Override
            public void onError(ErrorType errorType, String msg) {
                joinLiveRequest = null;
                view.joinLiveFail();
                view.addChatMessageToList(new TextMessage2("房间连接失败"));
            }

            @Override
            public void onSuccess(LiveRoomResponse response) {
                joinLiveRequest = null;
                if (response.isSuccessfull()) {
                    joinLiveInfo = response.getResult();
                    // Owner info is loaded only after the join succeeds, because connectChatRoom
                    // also needs the chat room id from joinLiveInfo.
                    loadOwnerInfo();
                    view.joinLiveSuccess(joinLiveInfo);
                }else if(5003 == Integer.valueOf(response.getCode())){
                    view.showLiveFinish();
                }else{
                    view.joinLiveFail();
                    view.addChatMessageToList(new TextMessage2("房间连接失败"));
                }
            }
        });
    }

    @Override
    public void reportLive() {
        reportRequest = ReportApi.reportLive(roomId, liveKey, new RequestCallback<BaseResponse>() {
            @Override
            public void onError(ErrorType errorType, String msg) {
                reportRequest = null;
                if (view != null) {
                    view.toastIOError();
                }
            }

            @Override
            public void onSuccess(BaseResponse response) {
                reportRequest = null;
                if (view != null) {
                    if (response.isSuccessfull()) {
                        view.reportSuccess();
                    } else {
                        view.reportFail(response.getMsg());
                    }
                }
            }
        });
    }

    @Override
    public boolean sendChatMessage(String text) {
        // The barrage goes to the server with no callback, so its result is ignored. It is sent
        // even when chat is not connected, and the method then returns false.
        BarrageApi.sendLiveBarrage(roomId, liveKey, text, null);

        boolean succ = true;
        if(chatConnected && chatClient != null){
            BarrageMessage messageData = new BarrageMessage();

            messageData.setContent(text);
            messageData.setTime(System.currentTimeMillis());
            // Sender id and name come from owner, the profile loaded in loadOwnerInfo.
            messageData.setUserId(owner.getUserId());
            messageData.setUserName(owner.getNickname());

            messageData.setColor(0xffffffff);//固定白色
            messageData.setFont(25);
            messageData.setType(0);
            messageData.setMode(1);

            String jsContent = JSON.toJSONString(messageData);

            Logger.d("VideoPresenter", "send message: " + jsContent);
            chatClient.sendMessage(jsContent);

            // The sent message is echoed into the view's list directly, without waiting for the
            // chat service to return it.
            view.addChatMessageToList(messageData);
        }else{
            succ = false;
        }
        return succ;
    }


    @Override
    public void startUpdateAudienceCount() {
        // Stopping first clears any scheduled message and in-flight request, so calling start
        // twice does not run two refresh loops.
        stopUpdateAudienceCount();
        audienceAutoRefresh = true;
        getAudienceList(1, 20);
    }

    @Override
    public void stopUpdateAudienceCount() {
        audienceAutoRefresh = false;
        refreshHandler.removeMessages(1);
        if(audienceRequest != null && !audienceRequest.isCancelled()){
            audienceRequest.cancel();
            audienceRequest = null;
        }
    }
}
