/*
 * Turns touches on the GL preview surface into two callbacks for a Listener. Each event goes first
 * to a GestureDetector for single taps. Only when that detector doesn't report it as handled does
 * it reach a ScaleGestureDetector. Each pinch step multiplies the accumulated zoom value, clamps
 * it to 0.01..1, and passes the clamped total to the listener. With no listener set, both gestures
 * report not handled.
 */
package com.pritatra.live.widget;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * 相机预览画面，单击对焦，双指缩放
 */
public class CameraPreviewFrameView extends GLSurfaceView {

    public interface Listener {
        boolean onSingleTapUp(MotionEvent e);

        boolean onZoomValueChanged(float factor);
    }

    private Listener listener;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    // 累计缩放系数，限制在0.01到1之间
    private float scaleFactor = 0.01f;

    public CameraPreviewFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return listener != null && listener.onSingleTapUp(e);
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The value is cumulative, not per step. From 0.5, a step of 1.5 gives 0.75. A
                // later step of 2.0 gives 1.5, which is clamped to 1.0. From the starting 0.01, a
                // pinch-in step of 0.8 gives 0.008, which is clamped back to 0.01.
                scaleFactor *= detector.getScaleFactor();
                scaleFactor = Math.max(0.01f, Math.min(scaleFactor, 1.0f));
                return listener != null && listener.onZoomValueChanged(scaleFactor);
            }
        });
    }

    /**
     * The callbacks read this field when a gesture happens, so the listener can be set or replaced
     * at any time. Passing null turns both callbacks off.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the gesture detector returns true, for example because the listener accepted a tap,
        // the scale detector doesn't see that event.
        if (!gestureDetector.onTouchEvent(event)) {
            return scaleDetector.onTouchEvent(event);
        }
        return true;
    }
}
