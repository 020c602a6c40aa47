/*
 * Pairs the video-on-demand view with its presenter. The presenter fetches a video's play info and
 * barrages, releases barrages to the view as playback reaches their time, and reports each result
 * through the view callbacks.
 */
package com.pritatra.live.ui.vod;

import com.pritatra.live.entity.VodInfo;
import com.pritatra.live.entity.message.BarrageMessage;
import com.pritatra.live.ui.base.BasePresenter;
import com.pritatra.live.ui.base.BaseView;

import java.util.List;

public interface VodContract {

    interface View2 extends BaseView {

        void addBarrage(BarrageMessage message);

        void addBarrage(List<BarrageMessage> messages);

        void playVodFail();

        void playVodSucc(VodInfo result);

        void reportFail(String msg);

        void reportSuccess();

        void toastIOError();
    }

    interface Presenter extends BasePresenter<View2> {

        void getBarrageList(String mediaId);

        @Deprecated
        void getUserInfo();

        /**
         * True once play info has been received; the activity uses it to choose between reloading
         * the video and requesting play info again.
         */
        boolean isPlaySucc();

        /**
         * 填充视频文件信息
         * @param accessToken
         * @param mediaId
         */
        void playVod(String accessToken, String mediaId);

        void reportVod();

        @Deprecated
        void sendVodBarrage(String sendText, long currentProgress);

        /**
         * 过滤符合当前进度的弹幕
         * @param currentProgress
         */
        void filterBarrageByPlayPosition(long currentProgress);

        /**
         * Starts the paged loading of all barrages into the presenter's pending list.
         */
        void startGetBarrage();
    }
}
