/*
 * Loads one on-demand video's play info, its barrages and the viewer profile, and hands them to
 * the view. Barrages are fetched page by page into pendingBarrages. Each time the view reports a
 * playback position, filterBarrageByPlayPosition moves out the messages timed at or before the
 * video start time plus that position. Sent barrages are stamped on the same clock and echoed to
 * the view once the server accepts them. detachView cancels every request and drops the view.
 */
package com.pritatra.live.ui.vod;

import android.content.Context;

import com.pritatra.live.api.BarrageApi;
import com.pritatra.live.api.BaseRequest;
import com.pritatra.live.api.ErrorType;
import com.pritatra.live.api.ReportApi;
import com.pritatra.live.api.RequestCallback;
import com.pritatra.live.api.UserApi;
import com.pritatra.live.api.VodApi;
import com.pritatra.live.entity.BarrageInfo;
import com.pritatra.live.entity.BarrageResponse;
import com.pritatra.live.entity.BaseResponse;
import com.pritatra.live.entity.UserInfo;
import com.pritatra.live.entity.UserInfoResponse;
import com.pritatra.live.entity.VodInfo;
import com.pritatra.live.entity.VodResponse;
import com.pritatra.live.entity.message.BarrageMessage;

import java.util.ArrayList;
import java.util.List;

public class VodPlayPresenter implements VodContract.Presenter {

    /**
     * Null after detachView; every callback that uses the view checks it first.
     */
    private VodContract.View2 view;

    private BaseRequest vodPlayRequest;//请求点播视频文件信息
    private BaseRequest reportRequest;
    private BaseRequest barrageSendRequest;//发送弹幕请求
    private BaseRequest barrageHistoryRequest;//获取历史弹幕请求
    private BaseRequest ownerInfoRequest;//获取发送人信息用于发送弹幕
    private BaseRequest barrageFetchRequest;//获取所有弹幕

    /**
     * Its start time is the offset added to playback progress to get barrage times.
     */
    private VodInfo vodPlayInfo; //点播信息
    private UserInfo owner;
    private String accessToken;
    private String mediaId;

    private Context context;

    /**
     * Filled in the order the pages return, and filterBarrageByPlayPosition relies on that order
     * because it stops at the first message past the cutoff.
     */
    private List<BarrageMessage> pendingBarrages = new ArrayList<>();


    public VodPlayPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void attachView(VodContract.View2 view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        if(vodPlayRequest != null && !vodPlayRequest.isCancelled()){
            vodPlayRequest.cancel();
            vodPlayRequest = null;
        }

        if(reportRequest != null && !reportRequest.isCancelled()){
            reportRequest.cancel();
            reportRequest = null;
        }

        if(barrageSendRequest != null && !barrageSendRequest.isCancelled()){
            barrageSendRequest.cancel();
            barrageSendRequest = null;
        }

        if(barrageHistoryRequest != null && !barrageHistoryRequest.isCancelled()){
            barrageHistoryRequest.cancel();
            barrageHistoryRequest = null;
        }

        if(ownerInfoRequest != null && !ownerInfoRequest.isCancelled()){
            ownerInfoRequest.cancel();
            ownerInfoRequest = null;
        }

        if(barrageFetchRequest != null && !barrageFetchRequest.isCancelled()){
            barrageFetchRequest.cancel();
            barrageFetchRequest = null;
        }

        view = null;
    }

    @Override
    public void filterBarrageByPlayPosition(long currentProgress) {
        // Does nothing until play info exists, because the cutoff needs its start time.
        if(view == null || vodPlayInfo == null || pendingBarrages.isEmpty()){
            return;
        }

        List<BarrageMessage> availableMsgs = null;
        for(BarrageMessage message : pendingBarrages){
            // Example: a start time of 10000 and progress of 2500 give a cutoff of 12500. Messages
            // timed 12000 and 12500 go out, and the loop stops at the first one past 12500, which
            // stays pending along with everything after it.
            if(message.getTime() <= vodPlayInfo.getStartTime() + currentProgress) {
               if(availableMsgs == null){
                   availableMsgs = new ArrayList<>();
               }
               availableMsgs.add(message);
            }else{
                break;
            }
        }
        if(availableMsgs != null && !availableMsgs.isEmpty()) {
            // Removing them from the pending list means each barrage reaches the view once.
            pendingBarrages.removeAll(availableMsgs);
            view.addBarrage(availableMsgs);
        }
    }

    @Override
    public void getBarrageList(String mediaId) {

        barrageHistoryRequest = BarrageApi.getBarrageList(mediaId, new RequestCallback<BarrageInfo>() {
            @Override
            public void onSuccess(BarrageInfo response) {
            }

            @Override
            public void onError(ErrorType errorType, String msg) {
            }
        });
    }

    /**
     * The first call passes start 0, end 0 and page 1; later pages reuse the start and end values
     * from the response.
     */
    private void fetchBarrages(final long start, final long end, final int page){
        barrageFetchRequest = BarrageApi.getBarrageList(accessToken, mediaId, start, end, page, new RequestCallback<BarrageResponse>() {
           @Override
           public void onError(ErrorType errorType, String msg) {
               barrageFetchRequest = null;
           }

           @Override
           public void onSuccess(BarrageResponse response) {
               barrageFetchRequest = null;
               // If the view is gone, the page is dropped and paging stops.
               if (view != null) {
                   if (response.isSuccessfull()) {
                       BarrageInfo info = response.getResult();
                       List<BarrageMessage> barrageList = info.getBarrageList();
                       if(barrageList != null) {
                           pendingBarrages.addAll(barrageList);
                       }
                       //一页取满时继续获取下一页
                       if(barrageList != null && barrageList.size() >= 2000){
                           fetchBarrages(info.getStart(), info.getEnd(), page + 1);
                       }
                   }
               }
           }
       });

    }

    @Override
    public void getUserInfo() {
        // Uses the accessToken stored by playVod, so it must run after playVod.
        ownerInfoRequest = UserApi.getOwnerInfo(accessToken, new RequestCallback<UserInfoResponse>() {
            @Override
            public void onError(ErrorType errorType, String msg) {
                ownerInfoRequest = null;
            }

            @Override
            public void onSuccess(UserInfoResponse response) {
                ownerInfoRequest = null;
                if(response.isSuccessfull()) {
                    owner = response.getResult();
                }
            }
        });
    }

    @Override
    public boolean isPlaySucc(){
        return vodPlayInfo != null;
    }

    @Override
    public void playVod(String accessToken, String mediaId) {
        this.accessToken = accessToken;
        this.mediaId = mediaId;
        vodPlayRequest = VodApi.getVodPlayInfo(this.accessToken, this.mediaId, new RequestCallback<VodResponse>() {
            @Override
            public void onError(ErrorType errorType, String msg) {
                vodPlayRequest = null;
                if(view != null) {
                    view.playVodFail();
                }
            }

            @Override
            public void onSuccess(VodResponse response) {
                vodPlayRequest = null;
                if (view != null) {
                    vodPlayInfo = response.getResult();
                    if (response.isSuccessfull()) {
                        view.playVodSucc(response.getResult());
                    } else {
                        view.playVodFail();
                    }
                }
            }
        });
    }

    @Override
    public void reportVod() {
        reportRequest = ReportApi.reportVod(accessToken, mediaId, new RequestCallback<BaseResponse>() {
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
                if(view != null) {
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
    public void sendVodBarrage(final String msg, long currentProgress) {
        if(vodPlayInfo != null){
            // The barrage time is start time plus progress, the same scale
            // filterBarrageByPlayPosition compares against. Nothing is sent before play info
            // exists.
            final long time = vodPlayInfo.getStartTime() + currentProgress;
            barrageSendRequest = BarrageApi.sendVodBarrage(accessToken, mediaId, time, msg, new RequestCallback<BaseResponse>() {
                @Override
                public void onSuccess(BaseResponse response) {
                    if(view != null && response.isSuccessfull()){
                        BarrageMessage messageData = new BarrageMessage();
                        messageData.setContent(msg);
                        messageData.setTime(time);
                        // An empty id and name are used when the profile has not loaded.
                        messageData.setUserId(owner != null ? owner.getUserId() : "");
                        messageData.setUserName(owner != null ? owner.getNickname() : "");

                        messageData.setColor(0xffffffff);//固定白色
                        messageData.setFont(25);
                        messageData.setType(0);
                        messageData.setMode(1);

                        // Added straight to the view rather than to pendingBarrages, so it shows
                        // at once.
                        view.addBarrage(messageData);
                     }
                }

                @Override
                public void onError(ErrorType errorType, String msg) {
                    if(view != null){
                        view.toastIOError();
                    }
                }
            });
        }
    }

    @Override
    public void startGetBarrage() {
        fetchBarrages(0, 0, 1);
    }

}
