/*
 * Runs a one-second countdown on a background Timer and passes each remaining count to a listener.
 * Starting at 3, the listener sees 3 at once, then 2, 1 and 0 a second apart; stopTimeDown ends it
 * early.
 */
package com.jalvivia.linaction.utils;

import java.util.Timer;
import java.util.TimerTask;

public class TimeDownUtil {
    private TimeDownListener mTimeDownListener;
    public TimeDownUtil(TimeDownListener timeDownListener){
        this.mTimeDownListener = timeDownListener;
    }
    private int timeCount;
    private Timer mTimer;
    public void startTimeDown(int timeCount){
        // Cancels any countdown still running, so only one timer counts at a time.
        stopTimeDown();
        this.timeCount = timeCount;
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                TimeDownUtil.this.timeCount--;
                if (TimeDownUtil.this.timeCount >= 0){
                    if (mTimeDownListener != null) mTimeDownListener.onTimeDown(TimeDownUtil.this.timeCount);
                }else {
                    // The tick after 0 cancels its own task, so the listener never sees a negative
                    // value and a countdown started since then keeps running.
                    cancel();
                }
            }
        }, 1000, 1000);
        // This first value arrives on the caller's thread, but later ticks arrive on the Timer
        // thread.
        if (mTimeDownListener != null) mTimeDownListener.onTimeDown(timeCount);
    }

    public void stopTimeDown(){
        if (mTimer != null){
            mTimer.cancel();
            mTimer = null;
        }
    }


    public interface TimeDownListener {
        void onTimeDown(int timeCount);
    }
}
