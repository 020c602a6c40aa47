/*
 * Runs the broadcaster's live screen. It starts camera streaming from the intent's live info,
 * shows a paged horizontal strip of audience avatars with a count, and keeps a chat list that the
 * presenter feeds. onCreate reads the extras, binds views, builds the adapters, configures
 * streaming, then initialises the presenter and starts audience count updates. Streaming state
 * callbacks toggle a loading overlay, and the exit paths stop streaming before finishing, asking
 * for confirmation unless the camera failed.
 */
package com.pritatra.live.ui.live;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pritatra.live.AppResources;
import com.pritatra.live.api.LiveApi2;
import com.pritatra.live.dialog.DialogUtils;
import com.pritatra.live.dialog.Logger;
import com.pritatra.live.entity.StartLiveInfo;
import com.pritatra.live.entity.UserListInfo;
import com.pritatra.live.entity.message.BaseMessage;
import com.pritatra.live.ui.adapter.AvatarAdapter;
import com.pritatra.live.ui.adapter.ChatAdapter;
import com.pritatra.live.ui.base.BasePresenter;

public class LiveBroadcastActivity extends StreamingBaseActivity
        implements View.OnClickListener, LiveContract.View
{
    /**
     * Set when the camera fails to open; back then exits without the end-live confirmation.
     */
    private boolean cameraFailed;
    private TextView countView;
    private StartLiveInfo liveInfo;

    /**
     * Horizontal list of audience avatars, loaded in pages of 20.
     */
    private RecyclerView watchersView;
    private AvatarAdapter avatarAdapter;
    private LinearLayoutManager watchersLayoutManager;

    private RecyclerView chatView;
    private ChatAdapter chatAdapter;

    private String accessToken;
    /**
     * Assigned only in createPresenter; onCreate and the scroll listener assume it is non-null.
     */
    private LiveContract.Presenter presenter3;

    private View loadingView;

    /**
     * Binds the view fields; it must run before setupViews, which dereferences them.
     */
    private void createDnsManager()
    {
        countView = (TextView) findViewById(AppResources.IdRes.TextView_Live_Count);
        watchersView = (RecyclerView) findViewById(AppResources.IdRes.RecyclerView_Live_Watchers);
        chatView = (RecyclerView) findViewById(AppResources.IdRes.RecyclerView_Live_Chat);
        loadingView = findViewById(AppResources.IdRes.LinearLayout_Live_Loading);
    }

    private void setupViews()
    {
        findViewById(AppResources.IdRes.ImageView_Live_Close).setOnClickListener(this);
        findViewById(AppResources.IdRes.ImageView_Live_Camera).setOnClickListener(this);

        avatarAdapter = new AvatarAdapter(this);
        watchersLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        watchersView.setLayoutManager(watchersLayoutManager);
        watchersView.setAdapter(avatarAdapter);
        watchersView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                Logger.d("LiveBroadcastActivity", "avatar scroll : dx = " + dx);
                int firstVisibleItem = watchersLayoutManager.findFirstVisibleItemPosition();
                // Scrolling right while no audience refresh is in progress may load the next page
                // of watchers.
                if(dx > 0 && !presenter3.isRefreshingAudience())
                {
                    int lastVisibleItem = watchersLayoutManager.findLastVisibleItemPosition();
                    int totalItemCount = avatarAdapter.getItemCount();
                    Logger.d("LiveBroadcastActivity", String.format("firstVisibleItem = %d," +
                            "lastVisibleItem = %d, totalItemCount = %d", firstVisibleItem, lastVisibleItem, totalItemCount));
                    if(lastVisibleItem == (totalItemCount - 1))
                    {
                        // Pages hold 20 users. Example: 40 items with the last one visible gives
                        // pageNo 2 and requests page 3; 45 items leaves a remainder of 5, which is
                        // taken as the last page, so nothing loads. With 0 items pageNo is 0 and
                        // nothing loads.
                        int pageNo = totalItemCount / 20;
                        Logger.d("LiveBroadcastActivity", "pageNo : " + pageNo);
                        if(pageNo > 0 && (totalItemCount % 20 == 0))
                        {
                            //需要获取下一页
                            Logger.d("LiveBroadcastActivity", "load next page..." + (pageNo + 1));
                            // Count updates are stopped before the page request and restart only
                            // when the user scrolls back to the first avatar.
                            presenter3.stopUpdateAudienceCount();
                            presenter3.getAudienceList(pageNo + 1, 20);
                        }
                    }
                }
                else if(dx < 0 && (firstVisibleItem == 0) && !presenter3.isRefreshingAudience())
                {
                    Logger.d("LiveBroadcastActivity", "start update audience count...");
                    presenter3.startUpdateAudienceCount();
                }
            }
        });

        // liveInfo must be non-null here, and onCreate only calls this after checking it. The
        // count is followed by a fixed text suffix.
        countView.setText(liveInfo.getCount() + "\u89c2\u4f17");

        chatAdapter = new ChatAdapter(this);
        chatView.setLayoutManager(new LinearLayoutManager(this));
        chatView.setAdapter(chatAdapter);
    }

    @Override
    protected BasePresenter createPresenter()
    {
        presenter3 = new LivePresenter(this.getApplicationContext());
        return presenter3;
    }

    @Override
    public void onBackPressed()
    {
        // After a camera failure, back exits directly; otherwise a dialog asks the user to confirm
        // ending the live.
        if(cameraFailed)
        {
            super.onBackPressed();
        }
        else
        {
            DialogUtils.showDialog(this,
                    0,
                    AppResources.StringRes.confirm_finish_live_mk,
                    AppResources.StringRes.ok_mk,
                    new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // On confirmation the live is ended through LiveApi2 with the access
                            // token and no callback, streaming stops, and the activity then
                            // finishes.
                            LiveApi2.endLive(accessToken, 1, null);
                            stopStreaming();
                            LiveBroadcastActivity.this.finish();
                        }
                    },
                    AppResources.StringRes.cancel_mk, null);
        }
    }

    @Override
    public void onClick(View v)
    {
        if(v.getId() == AppResources.IdRes.ImageView_Live_Close)
        {
            onBackPressed();
        }
        else if(v.getId() == AppResources.IdRes.ImageView_Live_Camera)
        {
            switchCamera();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Both extras are required; if either is missing, the activity finishes before any view,
        // camera or presenter setup.
        liveInfo = (StartLiveInfo) getIntent().getParcelableExtra("liveInfo");
        accessToken = getIntent().getStringExtra("accessToken");
        if(accessToken == null || liveInfo == null)
        {
            finish();
        }
        else
        {
            // Views are bound before setupViews uses them, and setupViews reads the count from
            // liveInfo.
            createDnsManager();
            setupViews();
            initCamera(liveInfo);

            presenter3.init(accessToken, liveInfo);
            presenter3.startUpdateAudienceCount();
        }
    }

    public void initCamera(StartLiveInfo info)
    {
        String streamBean = info.getStream();
        // streamConfig is set from the live info before the profile and then the manager are
        // initialised.
        streamConfig = streamBean;

        initStreamingProfile();
        initStreamingManager();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onOpenCameraFail()
    {
        // The dialog cannot be cancelled; its exit button stops streaming and finishes, while the
        // cancel button has no listener.
        cameraFailed = true;
        DialogUtils.showDialog(this,
                AppResources.StringRes.hint_mk,
                AppResources.StringRes.open_camera_fail_mk,
                AppResources.StringRes.exit_mk,
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        stopStreaming();
                        LiveBroadcastActivity.this.finish();
                    }
                },
                AppResources.StringRes.cancel_mk,
                null)
                .setCancelable(false);
    }

    @Override
    public boolean onPreviewFrame(byte[] bytes, int i, int i1, int i2, int i3, long l)
    {
        return false;
    }

    @Override
    public void onStateConnecting()
    {
        // The loading view shows through the connecting, prepare and ready states and is hidden
        // only once streaming starts; a disconnect leaves it as it is.
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStateDisconnected()
    {
    }

    @Override
    public void onStateIOError()
    {
        // On an I/O error the same non-cancellable exit dialog as a camera failure is shown, but
        // cameraFailed is not set, so back still asks for confirmation.
        DialogUtils.showDialog(this,
                AppResources.StringRes.hint_mk,
                AppResources.StringRes.live_io_error_mk,
                AppResources.StringRes.exit_mk,
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        stopStreaming();
                        LiveBroadcastActivity.this.finish();
                    }
                },
                AppResources.StringRes.cancel_mk,
                null)
                .setCancelable(false);
    }

    @Override
    public void onStatePrepare()
    {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStateReady()
    {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStateStreaming()
    {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showLiveFinish()
    {
        // Skipped if the activity is already finishing; otherwise the non-cancellable dialog
        // finishes the activity on OK.
        if(!isFinishing())
        {
            DialogUtils.showDialog(this, 0,
                    AppResources.StringRes.live_has_finished_mk,
                    AppResources.StringRes.ok_mk, new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            LiveBroadcastActivity.this.finish();
                        }
                    },
                    0, null)
                    .setCancelable(false);
        }
    }

    @Override
    public void updateAudienceInfo(UserListInfo userListInfo, int pageNo)
    {
        countView.setText(userListInfo.getCount() + "\u89c2\u4f17");

        // Page 1 replaces the avatar list and later pages are appended, matching the paging in the
        // scroll listener.
        if(pageNo == 1)
        {
            avatarAdapter.clear();
        }

        avatarAdapter.addData(userListInfo.getUserList());
    }

    @Override
    public void addChatMessageToList(BaseMessage msg)
    {
        chatAdapter.addData(msg);
        // After the add the count is at least 1, so pos is the index of the newest message.
        int pos = chatAdapter.getItemCount() - 1;
        if(pos < 0) pos = 0;
        chatView.smoothScrollToPosition(pos);
    }
}
