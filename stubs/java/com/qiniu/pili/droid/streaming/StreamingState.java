package com.qiniu.pili.droid.streaming;

/**
 * Plain stand-in for the Pili streaming SDK (camera capture and stream encoder, which cannot run
 * here): the states a streaming session reports.
 */
public enum StreamingState {
    PREPARING, READY, CONNECTING, STREAMING, DISCONNECTED, IOERROR, OPEN_CAMERA_FAIL, INVALID_STREAMING_URL,
    CAMERA_SWITCHED, TORCH_INFO
}
