package com.pritatra.wood.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button that, once started, stays disabled for some seconds and shows the seconds left; then it
 * gets its own text back and can be pressed again.
 */
public class CounterDownButton extends Button {

    private CountDownTimer timer;
    private CharSequence normalText;

    public CounterDownButton(Context context) {
        super(context);
    }

    public CounterDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CounterDownButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @param format text while counting, with %d for the seconds left
     * @param seconds how long the button stays disabled
     */
    public void startCountDown(final String format, int seconds) {
        if (timer != null) {
            timer.cancel();
        } else {
            normalText = getText();
        }
        setEnabled(false);
        setText(String.format(format, seconds));
        timer = new CountDownTimer(seconds * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText(String.format(format, (int) ((millisUntilFinished + 999) / 1000)));
            }

            @Override
            public void onFinish() {
                timer = null;
                setText(normalText);
                setEnabled(true);
            }
        };
        timer.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
