/*
 * Each setter stores its value and returns the same object so that calls can be chained; this stub
 * applies none of the values to a camera.
 */
package com.qiniu.pili.droid.streaming;

/**
 * Plain stand-in for the Pili streaming SDK (camera capture and stream encoder, which cannot run
 * here): camera settings, kept as given. The stand-in camera device has a back and a front camera.
 */
public class CameraStreamingSetting {

    public enum CAMERA_FACING_ID {
        CAMERA_FACING_BACK, CAMERA_FACING_FRONT, CAMERA_FACING_3RD
    }

    public enum PREVIEW_SIZE_LEVEL {
        SMALL, MEDIUM, LARGE
    }

    public enum PREVIEW_SIZE_RATIO {
        RATIO_4_3, RATIO_16_9
    }

    public enum VIDEO_FILTER_TYPE {
        VIDEO_FILTER_NONE, VIDEO_FILTER_BEAUTY
    }

    public static class FaceBeautySetting {
        float smooth;
        float whiten;
        float redden;

        public FaceBeautySetting(float smooth, float whiten, float redden) {
            this.smooth = smooth;
            this.whiten = whiten;
            this.redden = redden;
        }
    }

    int cameraId;
    CAMERA_FACING_ID facingId = CAMERA_FACING_ID.CAMERA_FACING_BACK;
    boolean recordingHint;
    boolean builtInFaceBeautyEnabled;
    int resetTouchFocusDelayInMs;
    boolean continuousFocusModeEnabled;
    String focusMode;
    PREVIEW_SIZE_LEVEL prvSizeLevel;
    PREVIEW_SIZE_RATIO prvSizeRatio;
    FaceBeautySetting faceBeautySetting;
    VIDEO_FILTER_TYPE videoFilter = VIDEO_FILTER_TYPE.VIDEO_FILTER_NONE;

    /**
     * Always 2 in this stub, while the library reports the number of cameras on the device.
     */
    public static int getNumberOfCameras() {
        return 2;
    }

    public CameraStreamingSetting setCameraId(int cameraId) {
        this.cameraId = cameraId;
        return this;
    }

    public CameraStreamingSetting setCameraFacingId(CAMERA_FACING_ID facingId) {
        this.facingId = facingId;
        return this;
    }

    public CameraStreamingSetting setRecordingHint(boolean hint) {
        this.recordingHint = hint;
        return this;
    }

    public CameraStreamingSetting setBuiltInFaceBeautyEnabled(boolean enabled) {
        this.builtInFaceBeautyEnabled = enabled;
        return this;
    }

    public CameraStreamingSetting setResetTouchFocusDelayInMs(int delay) {
        this.resetTouchFocusDelayInMs = delay;
        return this;
    }

    public CameraStreamingSetting setContinuousFocusModeEnabled(boolean enabled) {
        this.continuousFocusModeEnabled = enabled;
        return this;
    }

    public CameraStreamingSetting setFocusMode(String focusMode) {
        this.focusMode = focusMode;
        return this;
    }

    public CameraStreamingSetting setCameraPrvSizeLevel(PREVIEW_SIZE_LEVEL level) {
        this.prvSizeLevel = level;
        return this;
    }

    public CameraStreamingSetting setCameraPrvSizeRatio(PREVIEW_SIZE_RATIO ratio) {
        this.prvSizeRatio = ratio;
        return this;
    }

    public CameraStreamingSetting setFaceBeautySetting(FaceBeautySetting setting) {
        this.faceBeautySetting = setting;
        return this;
    }

    public CameraStreamingSetting setVideoFilter(VIDEO_FILTER_TYPE filter) {
        this.videoFilter = filter;
        return this;
    }
}
