package com.qiniu.pili.droid.streaming;

/**
 * Plain stand-in for the Pili streaming SDK (camera capture and stream encoder, which cannot run
 * here): hears the session states.
 */
public interface StreamingStateChangedListener {
    void onStateChanged(StreamingState state, Object extra);
}
