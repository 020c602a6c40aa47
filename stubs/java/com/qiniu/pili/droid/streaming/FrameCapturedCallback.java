package com.qiniu.pili.droid.streaming;

/**
 * Plain stand-in for the Pili streaming SDK (camera capture and stream encoder, which cannot run
 * here): receives a captured frame.
 */
public interface FrameCapturedCallback {
    void onFrameCaptured(android.graphics.Bitmap bitmap);
}
