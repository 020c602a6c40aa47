/*
 * Base screen for camera live streaming on the streaming library's MediaStreamingManager. A
 * subclass first calls initStreamingProfile, which builds the stream, camera and microphone
 * settings from the JSON in streamConfig. It then calls initStreamingManager, which binds those
 * settings to the preview views. The library reports its state through onStateChanged; most states
 * are forwarded to a hook on the UI thread, and READY also records the zoom range and schedules a
 * stream start. Start, stop, zoom, mute and beauty toggles go through one main-looper handler as
 * message codes 0 to 4, while camera switches and orientation logs are posted as tasks on the same
 * handler. Preview frames are drawn through a FrameRenderer, and pause, resume and destroy are
 * forwarded to the manager.
 */
package com.pritatra.live.ui.live;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.pritatra.live.R;
import com.pritatra.live.ui.base.BaseActivity;
import com.pritatra.live.ui.live.render.FrameRenderer;
import com.pritatra.live.dialog.Logger;
import com.pritatra.live.widget.CameraPreviewFrameView;
import com.pritatra.live.widget.RotateLayout;
import com.qiniu.android.dns.DnsManager;
import com.qiniu.android.dns.IResolver;
import com.qiniu.android.dns.NetworkInfo;
import com.qiniu.android.dns.http.DnspodFree;
import com.qiniu.android.dns.local.AndroidDnsServer;
import com.qiniu.android.dns.local.Resolver;
import com.qiniu.pili.droid.streaming.AVCodecType;
import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.FrameCapturedCallback;
import com.qiniu.pili.droid.streaming.MediaStreamingManager;
import com.qiniu.pili.droid.streaming.MicrophoneStreamingSetting;
import com.qiniu.pili.droid.streaming.StreamStatusCallback;
import com.qiniu.pili.droid.streaming.StreamingPreviewCallback;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.StreamingSessionListener;
import com.qiniu.pili.droid.streaming.StreamingState;
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener;
import com.qiniu.pili.droid.streaming.SurfaceTextureCallback;
import com.qiniu.pili.droid.streaming.widget.AspectFrameLayout;

import java.io.IOException;
import java.net.InetAddress;
import java.util.List;

import org.json.JSONObject;

public abstract class StreamingBaseActivity extends BaseActivity implements CameraPreviewFrameView.Listener, StreamStatusCallback, StreamingPreviewCallback, StreamingSessionListener,
        StreamingStateChangedListener, SurfaceTextureCallback {
    /**
     * True after a configuration change to any orientation except landscape; only the orientation
     * log reads it.
     */
    private boolean isPortrait;
    private boolean started = false;
    private boolean muted = false;
    private boolean beautyEnabled = false;
    /**
     * Set true when the library reports READY and false in onPause. Taps and zoom gestures are
     * ignored while it is false.
     */
    protected boolean ready = false;
    /**
     * Ordinal of the current camera facing id. It starts at the back camera's ordinal and
     * SwitchCameraTask advances it.
     */
    private int cameraIndex;
    /**
     * Zoom level last computed from a pinch, kept between 0 and maxZoom; handler message 2 applies
     * it.
     */
    private int zoomValue = 0;
    /**
     * Highest zoom level, read from the manager on READY and 0 until then.
     */
    private int maxZoom = 0;

    protected CameraPreviewFrameView previewFrameView;
    protected AspectFrameLayout aspectFrameLayout;
    protected MediaStreamingManager streamingManager;
    protected StreamingProfile streamingProfile;
    protected CameraStreamingSetting cameraSetting;
    protected MicrophoneStreamingSetting microphoneSetting;

    private FrameCaptureTask frameCaptureTask = new FrameCaptureTask();
    private SwitchCameraTask switchCameraTask = new SwitchCameraTask();
    private OrientationLogTask orientationLogTask = new OrientationLogTask();

    private FrameRenderer renderer = new FrameRenderer();

    /**
     * Must hold the stream JSON before initStreamingProfile parses it.
     */
    protected String streamConfig;

    /**
     * Message codes: 0 starts streaming, 1 stops it, 2 applies zoomValue, 3 flips mute and 4 flips
     * the beauty filter. Codes 3 and 4 then report the new flag to the overridable hooks.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Start runs on a new thread, so the main looper is not held while the library
                    // starts the stream; stop below runs directly on the main thread.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            boolean res = streamingManager.startStreaming();
                            Log.i("StreamingBaseActivity", "start streaming res:" + res);
                        }
                    }).start();
                    break;
                case 1:
                    boolean res = streamingManager.stopStreaming();
                    Log.i("StreamingBaseActivity", "stop streaming res: " + res);
                    break;
                case 2:
                    // zoomValue is read when the message is handled, so pinches that arrive during
                    // the 33 ms delay collapse into the newest value.
                    streamingManager.setZoomValue(zoomValue);
                    break;
                case 3:
                    muted = !muted;
                    streamingManager.mute(muted);
                    onMuteChanged(muted);
                    break;
                case 4:
                    beautyEnabled = !beautyEnabled;
                    streamingManager.setVideoFilterType(beautyEnabled ? CameraStreamingSetting
                            .VIDEO_FILTER_TYPE.VIDEO_FILTER_BEAUTY
                            : CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_NONE);
                    onBeautyChanged(beautyEnabled);
                    break;
                default:
                    Log.e("StreamingBaseActivity", "Invalid message");
                    break;
            }
        }
    };

    protected void onCameraSwitched(int cameraId) {
    }

    protected void onTorchChanged(boolean enabled) {
    }

    protected void onMuteChanged(boolean enabled) {
    }

    protected void onBeautyChanged(boolean enabled) {
    }

    /**
     * Must run before initStreamingManager, which passes the profile and settings built here to
     * prepare.
     */
    protected void initStreamingProfile() {
        JSONObject json = null;
        // If streamConfig is null or not valid JSON, the stack trace is printed and json stays
        // null; that null is still passed to the Stream constructor below.
        try {
            json = new JSONObject(streamConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Bitrate arguments work out to 96 * 1024 = 98,304 for audio and 1000 * 1024 = 1,024,000
        // for video, with video at 30 frames per second.
        StreamingProfile.AudioProfile aProfile = new StreamingProfile.AudioProfile(44100, 96 * 1024);
        StreamingProfile.VideoProfile vProfile = new StreamingProfile.VideoProfile(30, 1000 * 1024, 48);
        StreamingProfile.AVProfile avProfile = new StreamingProfile.AVProfile(vProfile, aProfile);
        streamingProfile = new StreamingProfile();
        streamingProfile.setStream(new StreamingProfile.Stream(json))
                .setVideoQuality(11)
                .setAudioQuality(11)
                .setEncodingSizeLevel(1)
                .setEncoderRCMode(StreamingProfile.EncoderRCModes.BITRATE_PRIORITY)
                .setAVProfile(avProfile)
                .setDnsManager(createDnsManager())
                .setStreamStatusConfig(new StreamingProfile.StreamStatusConfig(3))
                .setEncodingOrientation(StreamingProfile.ENCODING_ORIENTATION.PORT)
                .setSendingBufferProfile(new StreamingProfile.SendingBufferProfile(0.2f, 0.8f, 3.0f, 20 * 1000));

        // The device orientation is used only in the log line below; the encoding orientation
        // stays portrait whatever it reports.
        int orientation = getResources().getConfiguration().orientation;

        Logger.e("Configuration", streamingProfile.getEncodingOrientation() + "--getEncodingOrientation-" + orientation);
        cameraSetting = new CameraStreamingSetting();
        CameraStreamingSetting.CAMERA_FACING_ID facingId = CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
        // cameraIndex mirrors this facing id's ordinal, so the first switch moves on from the back
        // camera.
        cameraIndex = facingId.ordinal();
        cameraSetting.setCameraId(Camera.CameraInfo.CAMERA_FACING_BACK)
                .setRecordingHint(false)
                .setCameraFacingId(facingId)
                .setBuiltInFaceBeautyEnabled(true)
                .setResetTouchFocusDelayInMs(3000)
                .setContinuousFocusModeEnabled(false)
                .setFocusMode("auto")
                .setCameraPrvSizeLevel(CameraStreamingSetting.PREVIEW_SIZE_LEVEL.SMALL)
                .setCameraPrvSizeRatio(CameraStreamingSetting.PREVIEW_SIZE_RATIO.RATIO_16_9)
                .setFaceBeautySetting(new CameraStreamingSetting.FaceBeautySetting(0, 0, 0))
                .setVideoFilter(CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_BEAUTY);


        // Bluetooth SCO is turned off, so the microphone setting does not route audio capture over
        // a Bluetooth headset.
        microphoneSetting = new MicrophoneStreamingSetting();
        microphoneSetting.setBluetoothSCOEnabled(false);
    }

    /**
     * Needs the activity's layout in place for the findViewById calls and the settings from
     * initStreamingProfile for prepare.
     */
    protected void initStreamingManager() {
        aspectFrameLayout = (AspectFrameLayout) findViewById(R.id.cameraPreview_afl);
        aspectFrameLayout.setShowMode(AspectFrameLayout.SHOW_MODE.FULL);
        previewFrameView = (CameraPreviewFrameView) findViewById(R.id.cameraPreview_surfaceView);
        previewFrameView.setListener(this);
        // Starts with software codecs for both video and audio; onRecordAudioFailedHandled can
        // later drop to software video only.
        streamingManager = new MediaStreamingManager(this, aspectFrameLayout, previewFrameView, AVCodecType.SW_VIDEO_WITH_SW_AUDIO_CODEC);
        streamingManager.prepare(cameraSetting, microphoneSetting, null, streamingProfile);
        // Registers this activity for state, texture, session and status callbacks. The texture
        // callbacks route every preview frame through renderer.
        streamingManager.setStreamingStateListener(this);
        streamingManager.setSurfaceTextureCallback(this);
        streamingManager.setStreamingSessionListener(this);
        streamingManager.setStreamStatusCallback(this);
        // Called after the manager is built, because initFocusIndicator hands the indicator views
        // to it.
        initFocusIndicator();
        // This replaces the filter chosen in cameraSetting with the beautyEnabled flag, which
        // starts false. Message 4 then toggles between no filter and beauty.
        streamingManager.setVideoFilterType(beautyEnabled ? CameraStreamingSetting
                .VIDEO_FILTER_TYPE.VIDEO_FILTER_BEAUTY
                : CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_NONE);

    }

    protected void startStreaming() {
        // Clearing every pending message and task first also drops a queued stop, zoom, camera
        // switch or orientation log. When a start and a stop are sent close together, only the
        // later one runs.
        handler.removeCallbacksAndMessages(null);
        handler.sendMessageDelayed(handler.obtainMessage(0), 50);
    }

    protected void stopStreaming() {
        handler.removeCallbacksAndMessages(null);
        // Same clearing as startStreaming, so a stop sent within 50 ms of a start cancels that
        // start.
        handler.sendMessageDelayed(handler.obtainMessage(1), 50);
    }

    protected void switchCamera() {
        if (streamingManager != null) {
            // Calls within 100 ms of each other collapse into one switch, because the pending task
            // is removed before it is posted again.
            handler.removeCallbacks(switchCameraTask);
            handler.postDelayed(switchCameraTask, 100);
        }
    }

    private RotateLayout focusIndicatorLayout;

    /**
     * Binds the indicator only once; later calls, such as the one on each tap, find it already set
     * and do nothing.
     */
    protected void initFocusIndicator() {
        if (focusIndicatorLayout == null) {
            focusIndicatorLayout = (RotateLayout) findViewById(R.id.focus_indicator_rotate_layout);
            streamingManager.setFocusAreaIndicator(focusIndicatorLayout,
                    focusIndicatorLayout.findViewById(R.id.focus_indicator));
        }
    }

    @Override
    public boolean onRestartStreamingHandled(int code) {
        Log.i("StreamingBaseActivity", "onRestartStreamingHandled");
        // Restarts with the same manager call as the first start; its result tells the library
        // whether the restart succeeded.
        return streamingManager.startStreaming();
    }

    @Override
    public boolean onRecordAudioFailedHandled(int code) {
        // When audio recording fails, encoding drops to software video only and streaming
        // restarts. Returning true reports the failure as handled.
        streamingManager.updateEncodingType(AVCodecType.SW_VIDEO_CODEC);
        streamingManager.startStreaming();
        return true;
    }

    @Override
    public Camera.Size onPreviewSizeSelected(List<Camera.Size> sizes) {
        // Returns null, so no preview size is chosen here.
        return null;
    }

    @Override
    public void notifyStreamStatusChanged(StreamingProfile.StreamStatus streamStatus) {
        // Logged only when Logger is enabled. Dividing by 1024 gives the kbps figure, so a total
        // of 1,048,576 prints as 1024.
        if (Logger.enabled) {
            Log.i("StreamingBaseActivity", "bitrate:" + streamStatus.totalAVBitrate / 1024 + " kbps"
                    + "\naudio:" + streamStatus.audioFps + " fps"
                    + "\nvideo:" + streamStatus.videoFps + " fps");
        }
    }

    private class FrameCaptureTask implements Runnable {

        @Override
        public void run() {
            streamingManager.captureFrame(100, 100, new FrameCapturedCallback() {
                @Override
                public void onFrameCaptured(Bitmap bitmap) {
                }
            });
        }
    }

    private class SwitchCameraTask implements Runnable {

        @Override
        public void run() {
            // Cycles through the device's cameras. With 2 cameras, index 0 goes to 1 and index 1
            // goes back to 0.
            cameraIndex = (cameraIndex + 1) % CameraStreamingSetting.getNumberOfCameras();
            CameraStreamingSetting.CAMERA_FACING_ID facingId;
            // The new index is matched against the facing ids' ordinals. An index that matches
            // neither back nor front maps to the third facing id.
            if (cameraIndex == CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK.ordinal()) {
                facingId = CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
            } else if (cameraIndex == CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT.ordinal()) {
                facingId = CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT;
            } else {
                facingId = CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD;
            }

            Log.i("StreamingBaseActivity", "switchCamera:" + facingId + "\nNumberOfCameras:" + CameraStreamingSetting.getNumberOfCameras());
            streamingManager.switchCamera(facingId);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any orientation other than landscape, including undefined, counts as portrait.
        isPortrait = (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) ? false : true;
        // Removing the task first keeps at most one log queued when changes arrive quickly.
        handler.removeCallbacks(orientationLogTask);
        handler.post(orientationLogTask);
    }

    private class OrientationLogTask implements Runnable {
        @Override
        public void run() {
            Log.i("Configuration", "EncodingOrientationSwitcher:" + isPortrait
                    + "getEncodingOrientation:" + streamingProfile.getEncodingOrientation());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_camera_streaming_pritatra;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate, because Android accepts window features only before
        // content is added. The fullscreen flag below is also set before that call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        }else{
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Keeps the screen awake while streaming; onDestroy clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        try {
            // Errors from destroy are printed and swallowed, so the rest of teardown is not
            // interrupted.
            if (streamingManager != null) {
                streamingManager.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // Tries HTTP DNS first, then the system resolver, then a public DNS server.
    private static DnsManager createDnsManager() {
        IResolver httpdns = new DnspodFree();
        IResolver dns0 = AndroidDnsServer.defaultResolver();
        // If the address lookup throws, dns1 stays null, and the array below still holds it as the
        // third resolver.
        Resolver dns1 = null;
        try {
            dns1 = new Resolver(InetAddress.getByName("119.29.29.29"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new DnsManager(NetworkInfo.normal, new IResolver[]{httpdns, dns0, dns1});
    }

    @Override
    public void onSurfaceCreated() {
        Log.i("StreamingBaseActivity", "onSurfaceCreated");
        // The renderer follows the surface's lifecycle: it is set up here, resized on change and
        // released on destroy.
        renderer.initialize(this);
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        Log.i("StreamingBaseActivity", "onSurfaceChanged width:" + width + ",height:" + height);
        renderer.updateSurfaceSize(width, height);
    }

    @Override
    public void onSurfaceDestroyed() {
        Log.i("StreamingBaseActivity", "onSurfaceDestroyed");
        renderer.release();
    }

    @Override
    public int onDrawFrame(int texId, int width, int height, float[] fl) {
        // Returns the texture id that the renderer produces for this frame; the float array
        // argument is not passed on.
        return renderer.drawFrame(texId, width, height);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared so taps and zooms are ignored until the library reports READY again. Clearing
        // the handler also drops any queued start, stop, zoom or task.
        ready = false;
        handler.removeCallbacksAndMessages(null);
        if (streamingManager != null) {
            streamingManager.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (streamingManager != null) {
            // Resume errors are printed and swallowed, so onResume still completes.
            try {
                streamingManager.resume();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        Log.i("StreamingBaseActivity", "onSingleTapUp X:" + e.getX() + ",Y:" + e.getY());
        // Before READY, taps are not consumed and focus is left alone.
        if (ready) {
            initFocusIndicator();
            streamingManager.doSingleTapUp((int) e.getX(), (int) e.getY());
            return true;
        }
        return false;
    }

    @Override
    public boolean onZoomValueChanged(float factor) {
        if (ready && streamingManager.isZoomSupported()) {
            // Scales the pinch factor into the zoom range and clamps it. For example, with maxZoom
            // 30, a factor of 0.5 gives 15, 1.2 gives 36 and is clamped to 30, and a negative
            // factor gives 0.
            zoomValue = (int) (maxZoom * factor);
            zoomValue = Math.min(zoomValue, maxZoom);
            zoomValue = Math.max(0, zoomValue);
            Log.d("StreamingBaseActivity", "zoom ongoing, scale: " + zoomValue + ",factor:" + factor + ",maxZoom:" + maxZoom);
            // Throttles zoom to one update per 33 ms. If an update is already queued, zoomValue is
            // still stored but false is returned, and the queued message applies the new value.
            if (!handler.hasMessages(2)) {
                handler.sendMessageDelayed(handler.obtainMessage(2), 33);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onStateChanged(StreamingState streamingState, Object extra) {
        // Called by the library, so each hook is moved to the UI thread with runOnUiThread.
        switch (streamingState) {
            case PREPARING:
               runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onStatePrepare();
                    }
                });
                break;
            case READY:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onStateReady();
                    }
                });
                // ready and maxZoom are set on the calling thread, and startStreaming queues
                // message 0 after 50 ms. So every READY, including one after resume, starts
                // streaming again.
                ready = true;
                maxZoom = streamingManager.getMaxZoom();
                startStreaming();
                break;
            case CONNECTING:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onStateConnecting();
                    }
                });
                break;
            case STREAMING:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onStateStreaming();
                    }
                });
                break;
            case DISCONNECTED:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onStateDisconnected();
                    }
                });
                break;
            case IOERROR:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onStateIOError();
                    }
                });

                break;
            case OPEN_CAMERA_FAIL:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onOpenCameraFail();
                    }
                });
                break;
            case INVALID_STREAMING_URL:
                // An invalid URL is only logged; no hook is called.
                Log.e("StreamingBaseActivity", "Invalid streaming url:" + extra);
                break;
            case CAMERA_SWITCHED:
                // extra carries the new camera id here and the torch state in TORCH_INFO; a null
                // extra skips the hook.
                if (extra != null) {
                    final int cameraId = (Integer) extra;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onCameraSwitched(cameraId);
                        }
                    });
                }
                break;
            case TORCH_INFO:
                if (extra != null) {
                    final boolean enabled = (Boolean) extra;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onTorchChanged(enabled);
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each abstract hook below is called on the UI thread from onStateChanged, one per matching
     * library state.
     */
    public abstract void onStatePrepare();

    public abstract void onOpenCameraFail();

    public abstract void onStateReady();

    public abstract void onStateConnecting();

    public abstract void onStateStreaming();

    public abstract void onStateDisconnected();

    public abstract void onStateIOError();
}
