/*
 * Shows one live room on top of the base player with isLive set. It reads an access token and room
 * id, asks the presenter to join, and on success plays the returned RTMP address; on failure it
 * shows the error view, and retry either reloads or joins again. Chat text goes out through the
 * presenter, and incoming messages are appended and scrolled into view. Avatars load in pages of
 * 20 as the list scrolls right, and periodic count updates are stopped while a page loads. Leaving
 * needs confirmation and calls LiveApi2.leaveLive before finishing.
 */
package com.pritatra.live.ui.play;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.pritatra.live.AppResources;
import com.pritatra.live.api.LiveApi2;
import com.pritatra.live.dialog.DialogUtils;
import com.pritatra.live.dialog.Logger;
import com.pritatra.live.entity.LiveRoomInfo;
import com.pritatra.live.entity.UserListInfo;
import com.pritatra.live.entity.message.BaseMessage;
import com.pritatra.live.ui.base.BasePresenter;

public class LivePlayActivity extends BaseVideoPlayActivity implements LiveContract.LiveView{
    /**
     * Assigned only in createPresenter, so that must have run before onCreate calls into it.
     */
    protected LiveContract.LivePresenter presenter4;

    protected String accessToken;
    /**
     * Filled from the join result; starts empty.
     */
    protected String hlsUrl;
    protected String roomId;
    private LinearLayoutManager layoutManager;

    public LivePlayActivity()
    {
        this.hlsUrl = "";
    }

    @Override
    protected void onSendChat(String text)
    {
        super.onSendChat(text);
        // Empty text is ignored. The input is cleared only when the presenter accepts the message;
        // otherwise a toast shows and the text stays for another try.
        if (!TextUtils.isEmpty(text))
        {
            if (presenter4.sendChatMessage(text))
            {
                clearChatInput();
            }
            else
            {
                Toast.makeText(this, AppResources.StringRes.chat_server_disconnected_mk, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void addChatMessageToList(BaseMessage message)
    {
        chatAdapter.addData(message);
        int lastPos = chatAdapter.getItemCount() - 1;
        // With an empty adapter lastPos is -1, so position 0 is used instead.
        chatList.smoothScrollToPosition(lastPos >= 0 ? lastPos : 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Set before super.onCreate because the base setupViews reads it there.
        isLive = true;
        super.onCreate(savedInstanceState);
        accessToken = getIntent().getStringExtra("accessToken");
        roomId = getIntent().getStringExtra("room_id");
        // When the intent has no token, both values are read back from the saved state.
        if(accessToken==null&&savedInstanceState!=null) {
            accessToken = savedInstanceState.getString("accessToken");
            roomId = savedInstanceState.getString("room_id");
        }
        presenter4.joinLive(accessToken, roomId);
        presenter4.startUpdateAudienceCount();
        layoutManager = (LinearLayoutManager) watchersList.getLayoutManager();
        watchersList.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                Logger.d("LivePlayActivity", "avatar scroll : dx = " + dx);
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                // Rightward scrolls are ignored while the presenter is already refreshing, so a
                // page is not requested twice.
                if (dx > 0 && !presenter4.isRefreshingAudience()) //向右滚动
                {
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    int totalItemCount = audienceAdapter.getItemCount();
                    Logger.d("LivePlayActivity", String.format("firstVisibleItem = %d,lastVisibleItem = %d, totalItemCount = %d", firstVisibleItem, lastVisibleItem, totalItemCount));
                    //已经最后一个item可见，需要加载下一页
                    if (lastVisibleItem == totalItemCount - 1)
                    {
                        // Pages start at 1 and hold 20 each. 40 items give pageNo 2 and request
                        // page 3; 35 items fail the modulo test, and fewer than 20 give pageNo 0,
                        // so nothing loads in either case.
                        int pageNo = totalItemCount / 20;//根据当前总条数计算需要加载的下一页
                        Logger.d("LivePlayActivity", "pageNo : " + pageNo);
                        if (pageNo > 0 && totalItemCount % 20 == 0)
                        {
                            Logger.d("LivePlayActivity", "load next page..." + (pageNo + 1));
                            // Count updates stop first so they do not run while a later page is
                            // loading.
                            presenter4.stopUpdateAudienceCount();
                            presenter4.getAudienceList(pageNo + 1, 20);
                        }
                    }
                }
                else if (dx < 0)
                {
                    // Scrolling back to the first avatar restarts the periodic updates.
                    if (firstVisibleItem == 0 && !presenter4.isRefreshingAudience())
                    {
                        Logger.d("LivePlayActivity", "start update audience count...");
                        presenter4.startUpdateAudienceCount();
                    }
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Saved so that onCreate can recover them when the intent lacks the token.
        outState.putString("accessToken",accessToken);
        outState.putString("room_id",roomId);
    }

    @Override
    public void reportFail(String description)
    {
        Toast.makeText(this, description, Toast.LENGTH_LONG).show();
    }

    @Override
    public void reportSuccess()
    {
        Toast.makeText(this, AppResources.StringRes.report_succ_mk, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showLiveFinish()
    {
        // The dialog cannot be cancelled, and its confirm button finishes the activity.
        DialogUtils.showDialog(
                this,
                0,
                AppResources.StringRes.live_has_finished_mk,
                AppResources.StringRes.ok_mk,
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        finish();
                    }
                }
                ,
                0,
                null).setCancelable(false);
    }

    @Override
    public void toastIOError()
    {
        Toast.makeText(this, AppResources.StringRes.network_err_info_pritatra_mk, Toast.LENGTH_LONG).show();
    }

    @Override
    public void updateAudienceInfo(UserListInfo info, int pageNo)
    {
        countText.setText(info.getCount() + "观众");

        // Page 1 replaces the avatar list; later pages are appended.
        if (pageNo == 1) {
            audienceAdapter.clear();
        }
        audienceAdapter.addData(info.getUserList());
    }

    @Override
    protected BasePresenter createPresenter() {
        presenter4 = new LivePlayPresenter(getApplicationContext());
        return presenter4;
    }

    @Override
    protected void onRetry()
    {
        super.onRetry();
        // If the join succeeded, only the stream is reloaded; otherwise joining again leads to
        // joinLiveSuccess, which starts the player.
        if (presenter4.isJoinSucc())
        {
            reloadVideo();
        }
        else
        {
            presenter4.joinLive(accessToken, roomId);
        }
    }

    @Override
    public void joinLiveFail()
    {
        showErrorView();
    }

    @Override
    public void joinLiveSuccess(LiveRoomInfo joinInfo)
    {
        // The RTMP address becomes the play path; the HLS address is stored and the FLV one is
        // only logged.
        videoPath = joinInfo.getRtmp();
        this.hlsUrl = joinInfo.getHls();
        Logger.e("joinLiveSuccess", "mVideoPath:" + videoPath + "\n" + joinInfo.getHls() + "\n" + joinInfo.getFlv());
        startPlayer();
    }

    @Override
    protected void onReport()
    {
        super.onReport();
        presenter4.reportLive();
    }

    @Override
    public void onBackPressed()
    {
        DialogUtils.showDialog(
                this,
                0,
                AppResources.StringRes.confirm_exit_watch_live_mk,
                AppResources.StringRes.ok_mk,
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The leave request gets a null callback, and finish runs at once without
                        // waiting for it.
                        LiveApi2.leaveLive(accessToken, roomId, null);
                        finish();
                    }
                },
                AppResources.StringRes.cancel_mk,
                null);
    }
}
