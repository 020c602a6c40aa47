package com.qiniu.pili.droid.streaming;

/**
 * Plain stand-in for the Pili streaming SDK (camera capture and stream encoder, which cannot run
 * here): lets the app handle session failures.
 */
public interface StreamingSessionListener {
    boolean onRecordAudioFailedHandled(int code);

    boolean onRestartStreamingHandled(int code);

    android.hardware.Camera.Size onPreviewSizeSelected(java.util.List<android.hardware.Camera.Size> list);
}
