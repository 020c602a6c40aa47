/*
 * Each call only changes the prepared, camera-open and streaming flags and posts state changes, in
 * call order, to the listener on the main thread; unlike the library's session, it opens no camera
 * and sends no stream.
 */
package com.qiniu.pili.droid.streaming;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qiniu.pili.droid.streaming.widget.AspectFrameLayout;

/**
 * Plain stand-in for the Pili streaming SDK's session (camera capture and stream encoder, which
 * cannot run here): no camera is opened and nothing is sent, but the session goes through the
 * states the app waits for. prepare -> PREPARING; resume (the camera opens) -> READY;
 * startStreaming -> CONNECTING, STREAMING, or INVALID_STREAMING_URL when the profile's stream did
 * not parse; pause and destroy stop streaming and close the camera. States are reported on the
 * main thread.
 */
public class MediaStreamingManager {

    private static final int MAX_ZOOM = 30;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final GLSurfaceView previewView;

    private StreamingProfile profile;
    private StreamingStateChangedListener stateListener;
    private SurfaceTextureCallback surfaceCallback;
    private StreamingSessionListener sessionListener;
    private StreamStatusCallback statusCallback;

    private boolean prepared;
    private boolean cameraOpen;
    private boolean streaming;
    private boolean muted;
    private int zoomValue;
    private AVCodecType codecType;
    private CameraStreamingSetting.VIDEO_FILTER_TYPE filterType;

    public MediaStreamingManager(Context context, AspectFrameLayout frameLayout, GLSurfaceView previewView,
            AVCodecType codecType) {
        this.previewView = previewView;
        this.codecType = codecType;
    }

    public boolean prepare(CameraStreamingSetting cameraSetting, MicrophoneStreamingSetting microphoneSetting,
            WatermarkSetting watermarkSetting, StreamingProfile profile) {
        this.profile = profile;
        prepared = true;
        notifyState(StreamingState.PREPARING, null);
        return true;
    }

    public boolean resume() {
        if (!prepared || cameraOpen) {
            return false;
        }
        cameraOpen = true;
        if (surfaceCallback != null) {
            surfaceCallback.onSurfaceCreated();
            surfaceCallback.onSurfaceChanged(previewView.getWidth(), previewView.getHeight());
        }
        notifyState(StreamingState.READY, null);
        return true;
    }

    public void pause() {
        stopStreaming();
        if (cameraOpen) {
            cameraOpen = false;
            if (surfaceCallback != null) {
                surfaceCallback.onSurfaceDestroyed();
            }
        }
    }

    public void destroy() {
        pause();
        prepared = false;
        handler.removeCallbacksAndMessages(null);
    }

    public synchronized boolean startStreaming() {
        if (!cameraOpen) {
            return false;
        }
        if (streaming) {
            return true;
        }
        if (profile == null || profile.stream == null || profile.stream.json == null) {
            notifyState(StreamingState.INVALID_STREAMING_URL, null);
            return false;
        }
        streaming = true;
        notifyState(StreamingState.CONNECTING, null);
        notifyState(StreamingState.STREAMING, null);
        return true;
    }

    public synchronized boolean stopStreaming() {
        if (!streaming) {
            return false;
        }
        streaming = false;
        notifyState(StreamingState.DISCONNECTED, null);
        return true;
    }

    public boolean switchCamera(CameraStreamingSetting.CAMERA_FACING_ID facingId) {
        notifyState(StreamingState.CAMERA_SWITCHED, facingId.ordinal());
        return true;
    }

    /**
     * Posts a blank ARGB_8888 bitmap of the requested size instead of a frame from a camera.
     */
    public void captureFrame(final int width, final int height, final FrameCapturedCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFrameCaptured(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
            }
        });
    }

    public void setStreamingStateListener(StreamingStateChangedListener listener) {
        stateListener = listener;
    }

    public void setSurfaceTextureCallback(SurfaceTextureCallback callback) {
        surfaceCallback = callback;
    }

    public void setStreamingSessionListener(StreamingSessionListener listener) {
        sessionListener = listener;
    }

    public void setStreamStatusCallback(StreamStatusCallback callback) {
        statusCallback = callback;
    }

    public void setVideoFilterType(CameraStreamingSetting.VIDEO_FILTER_TYPE type) {
        filterType = type;
    }

    /**
     * Empty in this stub, like doSingleTapUp below, so no focus indicator shows and taps do not
     * focus, unlike the library.
     */
    public void setFocusAreaIndicator(ViewGroup focusIndicatorLayout, View focusIndicator) {
    }

    public void doSingleTapUp(int x, int y) {
    }

    public boolean isZoomSupported() {
        return true;
    }

    public int getMaxZoom() {
        return MAX_ZOOM;
    }

    /**
     * The value is clamped to 0..30 and stored, but no camera zooms.
     */
    public void setZoomValue(int value) {
        zoomValue = Math.max(0, Math.min(value, MAX_ZOOM));
    }

    public void mute(boolean mute) {
        muted = mute;
    }

    public void updateEncodingType(AVCodecType type) {
        codecType = type;
    }

    private void notifyState(final StreamingState state, final Object extra) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (stateListener != null) {
                    stateListener.onStateChanged(state, extra);
                }
            }
        });
    }
}
