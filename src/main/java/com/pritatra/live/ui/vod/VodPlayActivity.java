/*
 * Video-on-demand screen built on the shared player activity. It reads the access token and media
 * id from the intent or from saved state, hides the live-only widgets, shows the seek controls and
 * asks the presenter for play info, profile and barrages. When play info arrives, it starts the
 * player and then the progress controller. The controller's callbacks feed the playback position
 * back to the presenter, so barrages that are due appear in the chat list. Pause, resume and
 * destroy are forwarded to the controller to stop or restart its updates.
 */
package com.pritatra.live.ui.vod;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.pritatra.live.AppResources;
import com.pritatra.live.dialog.DialogUtils;
import com.pritatra.live.dialog.Logger;
import com.pritatra.live.entity.VodInfo;
import com.pritatra.live.entity.message.BarrageMessage;
import com.pritatra.live.ui.base.BasePresenter;
import com.pritatra.live.ui.play.BaseVideoPlayActivity;

import java.util.List;

public class VodPlayActivity extends BaseVideoPlayActivity implements VodProgressController.ProgressListener ,VodContract.View2{

    private VodProgressController progressController;
    /**
     * Set only in createPresenter, and every other method here uses it, so createPresenter must
     * run before them.
     */
    private VodContract.Presenter presenter5;

    private String accessToken;
    private String mediaId;

    @Override
    protected void onSendChat(String msg) {
       super.onSendChat(msg);
        // The barrage is stamped with the current playback position, which the presenter turns
        // into video time.
        presenter5.sendVodBarrage(msg, progressController.getCurrentProgress());

        clearChatInput();
     }

    @Override
    public void addBarrage(BarrageMessage message) {
        chatAdapter.addData(message);
    }

    @Override
    public void addBarrage(List<BarrageMessage> messages) {
         chatAdapter.addDataList(messages);
    }

    @Override
    protected BasePresenter createPresenter() {
        presenter5 = new VodPlayPresenter(this);
        return presenter5;
    }

    @Override
    protected void onRetry() {
        super.onRetry();
        // If play info was already fetched, only the video is reloaded; otherwise the play info
        // request is sent again.
        if(presenter5.isPlaySucc()) {
            reloadVideo();
        }else{
            presenter5.playVod(accessToken, mediaId);
        }
    }

    @Override
    protected void onReport() {
        super.onReport();
        presenter5.reportVod();
    }

    @Override
    public void onBackPressed() {
        DialogUtils.showDialog(this, 0, AppResources.StringRes.confirm_exit_watch_vod_mk, AppResources.StringRes.ok_mk, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, AppResources.StringRes.cancel_mk, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value is already false while the base class runs its
        // own onCreate.
        isLive = false;
        super.onCreate(savedInstanceState);

        accessToken = getIntent().getStringExtra("accessToken");
        mediaId = getIntent().getStringExtra("media_id");

        // Falls back to saved state only when the intent gave no token, as after the activity is
        // recreated. Both values are read from the same source.
        if(accessToken == null && savedInstanceState != null){
            accessToken = savedInstanceState.getString("accessToken");
            mediaId = savedInstanceState.getString("media_id");
        }

        countText.setVisibility(View.INVISIBLE);
        watchersList.setVisibility(View.INVISIBLE);
        findViewById(AppResources.IdRes.ImageView_Video_Chat).setVisibility(View.INVISIBLE);

        progressBar.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.VISIBLE);

        progressController = new VodProgressController(videoView, progressBar, progressText);
        progressController.setOnProgressChangeListener(this);

        // All three requests start together; getUserInfo relies on the token that playVod has just
        // stored.
        presenter5.playVod(accessToken, mediaId);
        presenter5.getUserInfo();
        presenter5.startGetBarrage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the controller's pending seek message and progress updater.
        progressController.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        progressController.onPause();
    }

    @Override
    public void onProgressChanged(long currentPosition) {
        Logger.i("VodPlayActivity", "onProgressChanged : " + currentPosition);
        //更新弹幕
        presenter5.filterBarrageByPlayPosition(currentPosition);

        // The play or pause icon is refreshed on every progress tick, so it follows play state
        // changes made outside the button.
        pauseButton.setImageResource(videoView.isPlaying() ? AppResources.Drawables.sl_ic_video_pause_mk : AppResources.Drawables.sl_ic_video_play_mk);
    }


    @Override
    protected void onResume() {
        super.onResume();
        progressController.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("accessToken", accessToken);
        outState.putString("media_id", mediaId);
    }

    @Override
    public void playVodFail() {
        showErrorView();
    }

    @Override
    public void playVodSucc(VodInfo result) {
        // The playback URL comes from the play info. The controller starts only after the player,
        // so its first tick reads a started video.
        videoPath = result.getPlayback();
        startPlayer();

        progressController.init();
    }

    @Override
    public void reportFail(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void reportSuccess() {
        Toast.makeText(this, AppResources.StringRes.report_succ_mk, Toast.LENGTH_LONG).show();
    }


    @Override
    public void toastIOError() {
        Toast.makeText(this, AppResources.StringRes.network_err_info_pritatra_mk, Toast.LENGTH_LONG).show();
    }


}
