/*
 * Keeps a seek bar and a time label in step with a video view, and turns user drags into seeks. A
 * runnable posted on the seek bar every 500 ms reads the duration and position, updates the bar
 * and label, and reports the position to the listener. Pause and destroy remove that runnable, and
 * resume posts it again. A user drag pauses the video and posts a delayed seek message, so a burst
 * of drag events yields one seek. init starts everything, and until it is called onPause and
 * onResume do nothing.
 */
package com.pritatra.live.ui.vod;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pritatra.live.dialog.Logger;
import com.pili.pldroid.player.widget.PLVideoTextureView;

public class VodProgressController implements SeekBar.OnSeekBarChangeListener{

    public interface ProgressListener{
        void onProgressChanged(long currentPosition);
    }

    private PLVideoTextureView videoView;
    private SeekBar seekBar;
    private TextView durationText;

    /**
     * The seek bar maximum, taken from the first positive duration; zero means it is not yet
     * known, and user drags are ignored until then.
     */
    private int duration;

    private ProgressListener progressListener;

    /**
     * paused stops the updater from posting itself again; initialized gates onPause and onResume
     * until init has run.
     */
    private boolean paused = false;
    private boolean initialized = false;

    Handler seekHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Seeks to the last dragged position, restarts playback if the drag paused it, and
            // posts again the updater that the drag removed.
            if(msg.what == 1){
                int newProgress = msg.arg1;
                videoView.seekTo(newProgress);
                if(!videoView.isPlaying()) {
                    videoView.start();
                }
                seekBar.postDelayed(progressUpdater, 500);
                if(progressListener != null){
                    progressListener.onProgressChanged(getCurrentProgress());
                }
            }
        };
    };

    Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            long duration = videoView.getDuration();
            long currentPosition = videoView.getCurrentPosition();
            updateProgress(duration, currentPosition);

            if(progressListener != null){
                // Negative positions are reported as 0.
                progressListener.onProgressChanged(currentPosition >= 0 ? currentPosition : 0);
            }

            if(!paused) {
                seekBar.postDelayed(this, 500);//0.5秒更新进度
            }
        }
    };

    /**
     * Example: 3725000 ms gives 3725 s, so hour 1, min 2, sec 5, and the text is "1:02:05". 65000
     * ms gives "01:05", with no hour part. Fractions of a second are dropped.
     */
    public static String formatDuration(long duration){
        int totalSeconds = (int) (duration / 1000);
        int hour = totalSeconds / 3600;
        int surplusSeconds = totalSeconds % 3600;
        int min = surplusSeconds / 60;
        int sec = surplusSeconds % 60;

        String text;
        if(hour > 0){
            text = hour + ":" + (min >= 10 ? (""+min) : ("0"+min)) + ":" + (sec >= 10 ? ("" + sec) : ("0"+sec));
        }else{
            text = (min >= 10 ? (""+min) : ("0"+min)) + ":" + (sec >= 10 ? ("" + sec) : ("0"+sec));
        }
        return text;
    }

    public VodProgressController(PLVideoTextureView videoView, SeekBar seekBar, TextView durationText){
        this.videoView = videoView;
        this.seekBar = seekBar;
        this.durationText = durationText;
    }

    public long getCurrentProgress(){
        long current = videoView.getCurrentPosition();
        return current >= 0 ? current : 0;
    }

    public void init(){
        seekBar.postDelayed(progressUpdater, 500);
        seekBar.setOnSeekBarChangeListener(this);
        initialized = true;
    }

    public void onDestroy(){
        paused = true;
        initialized = false;
        seekHandler.removeMessages(1);
        seekBar.removeCallbacks(progressUpdater);
    }

    public void onPause(){
        if(initialized){
            paused = true;
            seekBar.removeCallbacks(progressUpdater);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if(fromUser && duration > 0){
            Logger.d("ProgressController", "progress : " + progress);

            this.seekBar.removeCallbacks(progressUpdater);
            videoView.pause();
            seekHandler.removeMessages(1);
            Message msg = seekHandler.obtainMessage(1);
            msg.arg1 = progress;
            // Each drag event replaces the pending seek, so events 100 ms apart produce one seek,
            // made 300 ms after the last event.
            seekHandler.sendMessageDelayed(msg, 300);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    public void onResume(){
        if(initialized){
           paused = false;
           // Posted after 100 ms rather than 500, so the bar refreshes soon after the screen
           // returns.
           seekBar.postDelayed(progressUpdater, 100);
        }
    }

    public void setOnProgressChangeListener(ProgressListener listener){
        this.progressListener = listener;
    }

    public void updateProgress(long duration, long progress){
        if(duration > 0) {

            // The maximum is set only once, so a later change in duration does not update it.
            if(this.duration == 0){
                this.duration = (int) duration;//首次取得有效时长时设置进度条最大值
                if(this.duration <= 0){
                    this.duration = 1;
                }
                this.seekBar.setMax(this.duration);
            }

            // Clamped so the label and bar never show a position past the duration.
            if(progress > duration){
                progress = duration;
            }

            int pos  = (int) progress;

            String text = formatDuration(progress) + "/" + formatDuration(duration);
            durationText.setText(text);

            seekBar.setProgress(pos);
        }
    }

}
