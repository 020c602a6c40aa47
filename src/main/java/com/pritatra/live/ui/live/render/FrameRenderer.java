package com.pritatra.live.ui.live.render;

import android.content.Context;

/**
 * Plain stand-in for the camera frames' renderer (a GPU effect renderer, which can't run here): a
 * pass-through. It follows the preview surface: initialize on create, updateSurfaceSize on change,
 * release on destroy. No effect is applied, so drawFrame hands back the camera texture unchanged.
 */
public class FrameRenderer {

    public void initialize(Context context) {
    }

    public void updateSurfaceSize(int width, int height) {
    }

    public void release() {
    }

    public int drawFrame(int texId, int texWidth, int texHeight) {
        return texId;
    }
}
