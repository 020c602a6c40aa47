package com.qiniu.pili.droid.streaming;

/**
 * Plain stand-in for the Pili streaming SDK (camera capture and stream encoder, which cannot run
 * here): global set-up; nothing to load.
 */
public class StreamingEnv {

    private static boolean initialized;

    public static void init(android.content.Context context) {
        initialized = true;
    }
}
