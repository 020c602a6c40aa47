package com.pili.pldroid.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * Plain stand-in for the PLDroid player SDK (a video player that can't run here): no media is
 * decoded, but the player goes through the states the app waits for. setDataSource + prepareAsync
 * -> onPrepared, onVideoSizeChanged (720x1280) and onInfo(3, video rendering start), then the
 * position runs with the clock while playing. An rtmp:// source is a live stream: no duration, no
 * seeking, no end. Any other source is an HLS playlist, read in the background: a clip as long as
 * its segments (#EXTINF) add up to, that completes at its end. An empty or unreadable source fails
 * with error -2. Callbacks run on the main thread.
 */
public class PLMediaPlayer {

    public static final int MEDIA_INFO_BUFFERING_START = 701;
    public static final int MEDIA_INFO_BUFFERING_END = 702;

    private static final int ERROR_INVALID_SOURCE = -2;
    private static final int INFO_VIDEO_RENDERING_START = 3;

    public interface OnPreparedListener {
        void onPrepared(PLMediaPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(PLMediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(PLMediaPlayer mp, int errorCode);
    }

    public interface OnInfoListener {
        boolean onInfo(PLMediaPlayer mp, int what, int extra);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(PLMediaPlayer mp, int percent);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(PLMediaPlayer mp, int width, int height);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;

    private String source;
    private boolean live;
    private boolean preparing;
    private boolean prepared;
    /** the clip's length in ms, from its playlist */
    private long duration;
    private boolean playing;
    /** position at the last start, pause or seek */
    private long basePosition;
    /** clock time at the last start or seek while playing */
    private long baseClock;

    private final Runnable prepareTask = new Runnable() {
        @Override
        public void run() {
            if (TextUtils.isEmpty(source) || duration < 0) {
                if (onErrorListener != null) {
                    onErrorListener.onError(PLMediaPlayer.this, ERROR_INVALID_SOURCE);
                }
                return;
            }
            prepared = true;
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(PLMediaPlayer.this);
            }
            if (onVideoSizeChangedListener != null) {
                onVideoSizeChangedListener.onVideoSizeChanged(PLMediaPlayer.this, 720, 1280);
            }
            if (onBufferingUpdateListener != null) {
                onBufferingUpdateListener.onBufferingUpdate(PLMediaPlayer.this, 100);
            }
            if (onInfoListener != null) {
                onInfoListener.onInfo(PLMediaPlayer.this, INFO_VIDEO_RENDERING_START, 0);
            }
            start();
        }
    };

    private final Runnable completionTask = new Runnable() {
        @Override
        public void run() {
            basePosition = duration;
            playing = false;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(PLMediaPlayer.this);
            }
        }
    };

    public void setDataSource(String path) {
        stop();
        source = path;
        live = path != null && path.startsWith("rtmp");
        basePosition = 0;
    }

    public void prepareAsync() {
        final String path = source;
        preparing = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final long length = live || TextUtils.isEmpty(path) ? 0 : playlistLength(path);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (preparing && path == source) {
                            preparing = false;
                            duration = length;
                            prepareTask.run();
                        }
                    }
                });
            }
        }).start();
    }

    /** The sum of the playlist's segment lengths in ms, or -1 when it can't be read. */
    private static long playlistLength(String path) {
        double seconds = 0;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new URL(path).openStream(), "UTF-8"))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (line.startsWith("#EXTINF:")) {
                    seconds += Double.parseDouble(line.substring(8).split(",")[0]);
                }
            }
        } catch (IOException | NumberFormatException e) {
            return -1;
        }
        return (long) (seconds * 1000);
    }

    public void start() {
        if (!prepared || playing) {
            return;
        }
        if (!live && basePosition >= duration) {
            basePosition = 0;
        }
        playing = true;
        baseClock = SystemClock.uptimeMillis();
        scheduleCompletion();
    }

    public void pause() {
        if (playing) {
            basePosition = getCurrentPosition();
            playing = false;
            handler.removeCallbacks(completionTask);
        }
    }

    /**
     * A seek before the source is prepared is kept and applies once it is.
     */
    public void seekTo(long msec) {
        if (live) {
            return;
        }
        basePosition = Math.max(0, prepared ? Math.min(msec, duration) : msec);
        baseClock = SystemClock.uptimeMillis();
        if (playing) {
            scheduleCompletion();
        }
    }

    public void stop() {
        preparing = false;
        handler.removeCallbacks(completionTask);
        prepared = false;
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getCurrentPosition() {
        if (!prepared) {
            return 0;
        }
        long position = basePosition;
        if (playing) {
            position += SystemClock.uptimeMillis() - baseClock;
        }
        return live ? position : Math.min(position, duration);
    }

    /**
     * 0 while unprepared and for a live stream.
     */
    public long getDuration() {
        return prepared && !live ? duration : 0;
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completionTask);
        if (!live) {
            handler.postDelayed(completionTask, duration - basePosition);
        }
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }
}
