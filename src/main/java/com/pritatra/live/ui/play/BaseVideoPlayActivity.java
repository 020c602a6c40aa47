/*
 * Plays a live stream or a recorded video full screen under an overlay of audience avatars, chat,
 * progress and control buttons, and keeps that overlay in step with the soft keyboard, pauses and
 * screen rotation. onCreate binds the views, then wires clicks, adapters and touch or layout
 * listeners. A subclass sets isLive, fills videoPath and calls startPlayer, and fills in the empty
 * hooks onSendChat, onRetry, onShare and onReport. The activity registers itself as every
 * PLMediaPlayer listener, so player events drive the loading view, the error view and the display
 * orientation. videoRotation from onInfo and reversed from onVideoSizeChanged feed the orientation
 * that onConfigurationChanged and reloadVideo apply.
 */
package com.pritatra.live.ui.play;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pritatra.live.AppResources;
import com.pritatra.live.dialog.DialogUtils;
import com.pritatra.live.dialog.KeyboardUtils;
import com.pritatra.live.dialog.Logger;
import com.pritatra.live.entity.LiveRoomInfo;
import com.pritatra.live.ui.adapter.AvatarAdapter;
import com.pritatra.live.ui.adapter.ChatAdapter;
import com.pritatra.live.ui.base.BaseActivity;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoTextureView;

/**
 * Each listener below is registered on the same videoView in startPlayer, and onClick serves every
 * overlay button.
 */
public abstract class BaseVideoPlayActivity extends BaseActivity implements View.OnClickListener
        , PLMediaPlayer.OnBufferingUpdateListener,
        PLMediaPlayer.OnCompletionListener, PLMediaPlayer.OnErrorListener,
        PLMediaPlayer.OnInfoListener, PLMediaPlayer.OnPreparedListener,
        PLMediaPlayer.OnVideoSizeChangedListener
{
    /**
     * Must be set before this class's onCreate runs: setupViews reads it to decide whether to
     * attach the keyboard layout listener. It also selects the low-latency player options and
     * turns off the position save and restore in onPause and onResume.
     */
    protected boolean isLive;

    protected PLVideoTextureView videoView;
    protected TextView countText;
    protected RecyclerView watchersList;
    protected RecyclerView chatList;
    protected SeekBar progressBar;
    protected TextView progressText;
    protected View chatLayout;
    protected EditText chatInput;
    protected ImageView pauseButton;

    protected AvatarAdapter audienceAdapter;
    protected ChatAdapter chatAdapter;
    protected String videoPath;
    protected LiveRoomInfo liveInfo;

    /**
     * Written in onPause and sought to in onResume, for non-live playback only; because it starts
     * at 0, the first resume seeks to the beginning.
     */
    private long pausePosition = 0L;

    private View contentView;
    private View loadingView;

    private View errorView;
    private ImageView hideButton;
    /**
     * At most one reload is pending: the previous runnable is removed before a new one is posted,
     * and again in onDestroy.
     */
    private Runnable reloadRunnable;
    private View operationView;
    /**
     * Set from the extra of an onInfo event whose what is 10001, and read in onVideoSizeChanged,
     * where only 0 and 90 change the outcome.
     */
    private int videoRotation;
    private View rootView;

    /**
     * When a finger lifts on any overlay view while the input method is active for chatInput, this
     * hides the keyboard and swaps the chat bar back to the operation bar.
     */
    private View.OnTouchListener chatTouchListener = new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            if (event.getAction() == MotionEvent.ACTION_UP)
            {
                Logger.d("VideoPlayActivity", "setup onTouchEvent.");
                boolean isActive = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).isActive(chatInput);
                Logger.d("VideoPlayActivity", "inputmethod isActive:" + isActive);
                if (isActive) {
                    KeyboardUtils.hideSoftKeyboardForActivity(BaseVideoPlayActivity.this);
                    chatLayout.setVisibility(View.GONE);
                    operationView.setVisibility(View.VISIBLE);
                }
            }
            // Returning false leaves the touch unconsumed, so buttons under the finger still get
            // their clicks.
            return false;
        }
    };

    /**
     * Detects the soft keyboard by comparing the visible window frame with the full root height,
     * then scrolls the content so its bottom sits just above the keyboard.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener()
    {
        @Override
        public void onGlobalLayout()
        {
            Logger.i("VideoPlayActivity", "onGlobalLayout....");
            Rect r = new Rect();
            rootView.getWindowVisibleDisplayFrame(r);

            int screenHeight =rootView.getRootView().getHeight();
            int heightDiff = screenHeight - (r.bottom);
            // A gap of more than 150 px counts as the keyboard being open; for example, a root of
            // 1920 with a visible bottom of 1100 gives 820 and opens chat mode, while a small gap
            // such as a status bar does not.
            if (heightDiff > 150)
            {
                int[] outRect = new int[2];
                contentView.getLocationInWindow(outRect);
                // Amount of content hidden below the visible frame; content at window y 0 with
                // height 1920 and a visible bottom of 1100 scrolls by 820.
                int paddingBottom = outRect[1]+contentView.getHeight() - r.bottom;
                contentView.scrollTo(0, paddingBottom);

                chatLayout.setVisibility(View.VISIBLE);
                operationView.setVisibility(View.GONE);
                chatInput.requestFocus();

            }
            else
            {
                // With no keyboard, the scroll is undone and the operation bar is shown again.
                contentView.scrollTo(0, 0);
                chatLayout.setVisibility(View.GONE);
                operationView.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Walks the view tree depth first from the root. EditText views get no listener, so tapping
     * the chat input does not close the keyboard. The chat layout and the seek bar get no listener
     * and are not descended into, so none of their children get one either.
     */
    private void setupTouchListeners(View v)
    {
        if (!(v instanceof EditText))
        {
            if (isTouchListenable(v))
            {
                v.setOnTouchListener(chatTouchListener);
            }
        }

        if (v instanceof ViewGroup)
        {
            if (isTouchListenable(v))
            {
                int count = ((ViewGroup) v).getChildCount();
                for (int i = 0; i < count; i++)
                {
                    setupTouchListeners(((ViewGroup) v).getChildAt(i));
                }
            }
        }
    }

    private boolean isTouchListenable(View v)
    {
        return v.getId() != AppResources.IdRes.LinearLayout_Live_Chat
                && v.getId() != AppResources.IdRes.SeekBar_Video_Progress;
    }

    /**
     * Must run before setupViews, which uses these fields; each cast throws ClassCastException if
     * the layout puts a different widget type under that id.
     */
    private void bindViews()
    {
        videoView = (PLVideoTextureView) findViewById(AppResources.IdRes.vv_play);
        loadingView = findViewById(AppResources.IdRes.LinearLayout_Live_Loading);
        errorView = findViewById(AppResources.IdRes.RelativeLayout_Live_ErrorInfo);
        countText = (TextView) findViewById(AppResources.IdRes.TextView_Live_Count);
        watchersList = (RecyclerView) findViewById(AppResources.IdRes.RecyclerView_Live_Watchers);
        chatList = (RecyclerView) findViewById(AppResources.IdRes.RecyclerView_Live_Chat);
        progressBar = (SeekBar) findViewById(AppResources.IdRes.SeekBar_Video_Progress);
        contentView = findViewById(AppResources.IdRes.FrameLayout_Play_Content);
        hideButton = (ImageView) findViewById(AppResources.IdRes.ImageView_Video_Hide);
        chatLayout = findViewById(AppResources.IdRes.LinearLayout_Live_Chat);
        chatInput = (EditText) findViewById(AppResources.IdRes.EditText_Chat_Content);
        operationView = findViewById(AppResources.IdRes.RelativeLayout_Live_Operation);
        rootView = findViewById(AppResources.IdRes.RelativeLayout_Live_Root);
        progressText = (TextView) findViewById(AppResources.IdRes.TextView_Video_Progress);
        pauseButton = (ImageView) findViewById(AppResources.IdRes.ImageView_Video_Pause);
    }

    private void setupViews()
    {
        findViewById(AppResources.IdRes.Button_Live_ClickRetry).setOnClickListener(this);
        findViewById(AppResources.IdRes.ImageView_Video_Chat).setOnClickListener(this);
        findViewById(AppResources.IdRes.ImageView_Video_Share).setOnClickListener(this);
        findViewById(AppResources.IdRes.ImageView_Video_View).setOnClickListener(this);
        findViewById(AppResources.IdRes.ImageView_Video_Report).setOnClickListener(this);
        findViewById(AppResources.IdRes.ImageView_Video_Close).setOnClickListener(this);
        hideButton.setOnClickListener(this);
        findViewById(AppResources.IdRes.Button_Chat_Send).setOnClickListener(this);
        pauseButton.setOnClickListener(this);

        //初始化观众列表控件
        audienceAdapter = new AvatarAdapter(this);
        // The audience avatars scroll horizontally; LivePlayActivity pages through them from this
        // list's scroll events.
        watchersList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        watchersList.setAdapter(audienceAdapter);
        // Placeholder count until a subclass writes the real number.
        countText.setText("0观众");

        //初始化聊天内容list
        chatAdapter = new ChatAdapter(this);
        chatList.setLayoutManager(new LinearLayoutManager(this));
        chatList.setAdapter(chatAdapter);

        setupTouchListeners(rootView);
        // The keyboard listener is needed only for live playback in portrait;
        // onConfigurationChanged adds or removes it when the orientation changes.
        if (isLive && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    /**
     * Called by the send button with the raw input text, which may be empty; the base version does
     * nothing.
     */
    protected void onSendChat(String text){}

    @Override
    protected int getLayoutId()
    {
        return AppResources.Layouts.activity_video_play_pritatra;
    }

    /**
     * videoPath must already be set. The loading view stays visible until onPrepared, onCompletion
     * or an end-of-buffering event hides it.
     */
    protected void startPlayer()
    {
        videoView.setBufferingIndicator(loadingView);

        AVOptions options = new AVOptions();
        options.setInteger("mediacodec", 0);
        // Live streams get extra options for a short buffer and a frame timeout of 10 * 1000, that
        // is 10000; recorded video keeps the player defaults.
        if (isLive)
        {
            options.setInteger("live-streaming", 1);
            options.setInteger("rtmp_buffer", 1000);
            options.setInteger("get-av-frame-timeout", 10 * 1000);
            options.setString("fflags", "nobuffer");
        }
        videoView.setAVOptions(options);
        videoView.setVideoPath(videoPath);
        videoView.setOnErrorListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnInfoListener(this);
        videoView.setOnPreparedListener(this);
        videoView.setOnVideoSizeChangedListener(this);
        videoView.setOnBufferingUpdateListener(this);
        videoView.setDisplayAspectRatio(2);
        videoView.requestFocus();
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the loader and sets the same path again after 300 ms. For recorded video the position
     * is read when the runnable runs, not when it is posted, and is sought to after the path is
     * set; live streams skip the seek.
     */
    protected void reloadVideo()
    {
        loadingView.setVisibility(View.VISIBLE);
        videoView.removeCallbacks(reloadRunnable);
        reloadRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                long position = 0L;
                if (!isLive)
                    position = videoView.getCurrentPosition();
                videoView.setVideoPath(videoPath);
                if(!isLive)
                    videoView.seekTo(position);
            }
        };
        videoView.postDelayed(reloadRunnable, 300);
        // Reapplies the orientation worked out by the last onConfigurationChanged, which is 0 if
        // none has happened.
        videoView.setDisplayOrientation(displayOrientation);
    }

    protected void showErrorView()
    {
        // The loader is hidden so that it cannot cover the retry button.
        loadingView.setVisibility(View.INVISIBLE);
        errorView.setVisibility(View.VISIBLE);
    }

    protected void onRetry(){}

    protected void onShare(){}

    protected void onReport(){}

    protected void clearChatInput()
    {
        chatInput.setText("");
    }

    @Override
    public void onBufferingUpdate(PLMediaPlayer plMediaPlayer, int i)
    {
    }

    /**
     * Dispatches on the clicked view id. The view button hides the whole overlay and shows
     * hideButton, whose click brings the overlay back.
     */
    @Override
    public void onClick(View v)
    {
        if (v.getId() == AppResources.IdRes.Button_Live_ClickRetry)
        {
            errorView.setVisibility(View.GONE);
            onRetry();
        }
        else if (v.getId() == AppResources.IdRes.ImageView_Video_Chat)
        {
            // Opens the chat bar only if it is not already showing, so repeated taps do not reopen
            // the keyboard.
            if (chatLayout.getVisibility() != View.VISIBLE)
            {
                chatLayout.setVisibility(View.VISIBLE);
                operationView.setVisibility(View.GONE);
                chatInput.requestFocus();
                KeyboardUtils.showSoftKeyboard(this, chatInput);
            }
        }
        else if (v.getId() == AppResources.IdRes.ImageView_Video_Share)
        {
            onShare();
        }
        else if (v.getId() == AppResources.IdRes.ImageView_Video_View)
        {
            contentView.setVisibility(View.GONE);
            hideButton.setVisibility(View.VISIBLE);
        }
        else if (v.getId() == AppResources.IdRes.ImageView_Video_Report)
        {
            // onReport runs only after the confirm button; the cancel button is given a null
            // listener.
            DialogUtils.showDialog(
                    this,
                    0,
                    isLive? AppResources.StringRes.report_live_mk : AppResources.StringRes.report_vod_mk,
                    AppResources.StringRes.ok_mk,
                    new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            onReport();
                        }
                    },
                    AppResources.StringRes.cancel_mk,
                    null);
        }
        else if (v.getId() == AppResources.IdRes.ImageView_Video_Close)
        {
            onBackPressed();
        }
        else if (v.getId() == AppResources.IdRes.ImageView_Video_Hide)
        {
            hideButton.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
        }
        else if (v.getId() == AppResources.IdRes.Button_Chat_Send)
        {
            // The keyboard is hidden and the bar swapped back before the text is handed on;
            // clearing the input is left to the subclass.
            KeyboardUtils.hideSoftKeyboardForActivity(this);
            chatLayout.setVisibility(View.GONE);
            operationView.setVisibility(View.VISIBLE);
            onSendChat(chatInput.getText().toString());
        }
        else if (v.getId() == AppResources.IdRes.ImageView_Video_Pause)
        {
            // The icon always shows the action the next tap will take: the play icon while paused,
            // the pause icon while playing.
            if (videoView.isPlaying())
            {
                videoView.pause();
                pauseButton.setImageResource(AppResources.Drawables.sl_ic_video_play_mk);
            }
            else
            {
                videoView.start();
                pauseButton.setImageResource(AppResources.Drawables.sl_ic_video_pause_mk);
            }
        }
    }

    @Override
    public void onCompletion(PLMediaPlayer plMediaPlayer)
    {
        Logger.e("VideoPlayActivity", "onCompletion, mIsLiveStream = " + isLive + "--" + plMediaPlayer.isPlaying());
        // On completion the loader is hidden; nothing is restarted.
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Degrees passed to setDisplayOrientation; kept so that reloadVideo can apply it again.
     */
    private int displayOrientation = 0;

    /**
     * Landscape gives rotation times 90, and portrait gives 0; reversed then adds 270 modulo 360.
     * Rotation 1 in landscape gives 90, or (90 + 270) % 360 = 0 when reversed; portrait when
     * reversed gives 270.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        int rotation = getWindowManager().getDefaultDisplay()
                .getRotation();
        displayOrientation = 0;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            displayOrientation = rotation * 90;
        }
        // The keyboard listener is live only in portrait; the two checks together swap it when the
        // orientation changes.
        if (isLive && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            rootView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }
        if (isLive && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
        displayOrientation = reversed ? (displayOrientation + 270) % 360 : displayOrientation;
        Logger.e("Configuration", "onConfigurationChanged--" + rotation + "--" + displayOrientation + "--" + newConfig.orientation + "--" + videoView.getDisplayOrientation());
        videoView.setDisplayOrientation(displayOrientation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Full-screen and keep-screen-on flags are set before binding; onDestroy clears the
        // keep-screen-on flag.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        bindViews();
        setupViews();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Removing the pending reload first keeps it from running against a player that has been
        // stopped.
        videoView.removeCallbacks(reloadRunnable);
        videoView.stopPlayback();
        if (isLive)
        {
            rootView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }
    }

    /**
     * The listed codes show the error view with its retry button; any other code is only logged.
     * Returning true marks every error as handled.
     */
    @Override
    public boolean onError(PLMediaPlayer mp, int errorCode)
    {
        Logger.e("VideoPlayActivity", "Error happened, errorCode = " + errorCode);
        switch (errorCode)
        {
            case -875574520:
                errorView.setVisibility(View.VISIBLE);
                break;
            case -541478725:
                errorView.setVisibility(View.VISIBLE);
                break;
            case -2002:
                errorView.setVisibility(View.VISIBLE);
                break;
            case -111:
                errorView.setVisibility(View.VISIBLE);
                break;
            case -110:
                errorView.setVisibility(View.VISIBLE);
                break;
            case -11:
                errorView.setVisibility(View.VISIBLE);
                break;
            case -5:
                errorView.setVisibility(View.VISIBLE);
                break;
            case -2:
                errorView.setVisibility(View.VISIBLE);
                break;
            default:

                break;
        }
        return true;
    }

    @Override
    public boolean onInfo(PLMediaPlayer mp, int what, int extra)
    {
        if (what == PLMediaPlayer.MEDIA_INFO_BUFFERING_START)
        {
            loadingView.setVisibility(View.VISIBLE);
        }
        else if (what == PLMediaPlayer.MEDIA_INFO_BUFFERING_END)
        {
            loadingView.setVisibility(View.GONE);
        }
        else if (what != 10002 && what != 3 && what == 10001)
        {
            videoRotation = extra;
        }
        return true;
    }

    /**
     * Only recorded video with a path saves its position and pauses; live streams keep running.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        if (!isLive && !TextUtils.isEmpty(videoPath))
        {
            pausePosition = videoView.getCurrentPosition(); //保存当前播放位置
            videoView.pause();
            pauseButton.setImageResource(AppResources.Drawables.sl_ic_video_play_mk);
        }
    }

    @Override
    public void onPrepared(PLMediaPlayer plMediaPlayer)
    {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Seeks to the saved position and starts playback if it is not already playing, then resets
     * the icon to pause.
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        if (!isLive && !TextUtils.isEmpty(videoPath))
        {
            videoView.seekTo(pausePosition);
            if (!videoView.isPlaying())
            {
                videoView.start();
            }
            pauseButton.setImageResource(AppResources.Drawables.sl_ic_video_pause_mk);
        }
    }

    /**
     * True when the frame is wider than tall with rotation 0; onConfigurationChanged then adds 270
     * degrees to its result.
     */
    private boolean reversed = false;

    /**
     * A 1280x720 frame with rotation 0 sets reversed and turns the display to 270. A 720x1280
     * frame with rotation 90 leaves reversed false, sets 0, and then the second check turns it to
     * 270.
     */
    @Override
    public void onVideoSizeChanged(PLMediaPlayer mp, int width, int height)
    {
        if (width > height && videoRotation == 0)
        {
            reversed = true;
            videoView.setDisplayOrientation(270);
        }
        else
        {
            reversed = false;
            videoView.setDisplayOrientation(0);
        }
        if (videoRotation == 90)
        {
            videoView.setDisplayOrientation(270);
        }
        Logger.e("Configuration", "onVideoSizeChanged--" + width + "-width-" + height + "-height-" + videoRotation);
    }
}
