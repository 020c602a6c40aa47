package com.qiniu.pili.droid.streaming;

/**
 * Plain stand-in for the Pili streaming SDK (camera capture and stream encoder, which cannot run
 * here): hook on the preview surface and each camera texture.
 */
public interface SurfaceTextureCallback {
    void onSurfaceCreated();

    void onSurfaceChanged(int width, int height);

    void onSurfaceDestroyed();

    int onDrawFrame(int texId, int width, int height, float[] transformMatrix);
}
