package com.qiniu.pili.droid.streaming;

/**
 * Plain stand-in for the Pili streaming SDK (camera capture and stream encoder, which cannot run
 * here): watermark settings (none are used).
 */
public class WatermarkSetting {
}
