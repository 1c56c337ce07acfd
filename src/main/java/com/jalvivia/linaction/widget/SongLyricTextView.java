/*
 * Highlights the lines of a text view one after another in a second color, karaoke style.
 * startPlayLine starts a Timer whose ticks are posted to the view's thread. Each tick advances
 * curLine, wrapping to 0, and restarts a ValueAnimator running from 0 to 1, whose fraction becomes
 * consumeWidth. onDraw draws all text in normalColor, then clips to the finished lines plus the
 * swept part of curLine and draws the layout again in playColor. stopPlay cancels the timer and
 * the animator and resets curLine, so nothing stays highlighted.
 */
package com.jalvivia.linaction.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.jalvivia.linaction.utils.AppLog;

import java.util.Timer;
import java.util.TimerTask;

public class SongLyricTextView extends AppCompatTextView {

    private int normalColor = Color.parseColor("#3D3D3D");
    private int playColor = Color.parseColor("#2CB9A8");
    /**
     * Fraction from 0 to 1 of the canvas width already swept on the current line; onDraw
     * multiplies it by the width.
     */
    private float consumeWidth = 0;
    private boolean isPlaying = false;
    private Paint mPaint;
    private Path path;
    private long duration;
    ValueAnimator mAnimator;
    //当前的行数
    private int curLine = 0;
    Timer mTimer;

    public SongLyricTextView(Context context) {
        super(context);
        mPaint = getPaint();
        path = new Path();
    }

    public SongLyricTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = getPaint();
        path = new Path();
    }

    public SongLyricTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = getPaint();
        path = new Path();
    }

    /**
     * Creates the shared animator once; its listener copies the fraction only while playing, so an
     * update that arrives after stopPlay does not move the highlight.
     */
    private ValueAnimator animator() {
        if (mAnimator == null) {
            mAnimator = ValueAnimator.ofFloat(0, 1);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (isPlaying) {
                        consumeWidth = animation.getAnimatedFraction();
                        postInvalidate();
                    }
                }
            });
        }
        return mAnimator;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Reset to normalColor first, because the previous onDraw left the shared paint set to
        // playColor.
        mPaint.setColor(normalColor);
        super.onDraw(canvas);
        if (getLayout() == null) {
            return;
        }
        int lineCount = getLayout().getLineCount();
        if (lineCount == 0) {
            return;
        }
        // The path is rebuilt every frame; with curLine at -1 no rectangle is added, and the empty
        // clip lets nothing from the second pass show.
        path.reset();
        if (curLine >= lineCount) {
            return;
        }
        for (int i = 0; i < lineCount; i++) {
            if (i == curLine) {
                RectF f = new RectF();
                f.left = getLayout().getLineLeft(i);
                f.top = getLayout().getLineTop(i);
                // Example: a canvas 600 wide at fraction 0.5 clips the current line from its left
                // edge to 300 pixels past it.
                f.right = getLayout().getLineLeft(i) + canvas.getWidth() * consumeWidth;
                f.bottom = getLayout().getLineBottom(i);
                path.addRect(f, Path.Direction.CCW);
            } else if (i < curLine) {
                RectF f = new RectF();
                f.left = getLayout().getLineLeft(i);
                f.top = getLayout().getLineTop(i);
                f.right = getLayout().getLineLeft(i) + canvas.getWidth();
                f.bottom = getLayout().getLineBottom(i);
                path.addRect(f, Path.Direction.CCW);
            }
        }
        canvas.clipPath(path);
        //绘制新颜色的文字
        mPaint.setColor(playColor);
        getLayout().draw(canvas);
    }

    public boolean isPlaying(){
        return isPlaying;
    }

    public void startPlayLine(long duration) {
        this.duration = duration;
        // Clamped to at least 1000 ms; the same value is the timer period and the animation
        // length, so each line gets one full sweep.
        if (duration < 1000) {
            this.duration = 1000;
        }
        isPlaying = true;
        this.curLine = -1;
        startTimer();
    }

    public void stopPlay() {
        isPlaying = false;
        stopTimer();
        animator().cancel();
        this.curLine = -1;
        postInvalidate();
    }

    private void startTimer() {
        stopTimer();
        mTimer = new Timer();
        final Timer timer = mTimer;
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // The task runs on the Timer's thread, so curLine is advanced and ValueAnimator is
                // started on the Looper thread.
                post(() -> {
                    // A post queued by a timer that has since been replaced or stopped is ignored,
                    // so a restart cannot advance the line twice.
                    if (mTimer != timer) {
                        return;
                    }
                    curLine++;
                    int lineCount = getLayout().getLineCount();
                    // Wraps after the last line: with three lines curLine runs 0, 1, 2, 0.
                    if (curLine >= lineCount) {
                        curLine = 0;
                    }
                    animator().setDuration(duration);
                    animator().start();
                    AppLog.log("run:" + curLine);
                });
            }
        };
        // Example: a duration of 3000 gives ticks at about 100 ms, 3100 ms, 6100 ms and so on.
        mTimer.schedule(timerTask, 100, duration);
    }

    /**
     * Does nothing when there is no timer; setting mTimer to null is what makes posts still queued
     * by the old timer fail the identity check.
     */
    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
