/*
 * Keeps a boolean loading flag that switches the view between plain text and a spinner. onDraw
 * paints a 270-degree arc in the current text color and requests another frame, so the arc keeps
 * turning only while the flag stays set. start and cancel flip the flag. With shrink on, they also
 * swap the layout width for the view's height and then restore the saved width. The spinner size
 * and stroke are derived from the text size at construction, and the setters can replace them
 * afterwards.
 */
package com.ixnoza.loadingbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text button that shows a spinning arc in front of its text while a request runs. start() shows
 * it and ignores clicks until cancel() restores the button; with shrink enabled the button also
 * narrows to a square while loading.
 */
public class LoadingButton extends AppCompatTextView {

    /**
     * Stroke paint for the arc only; the text is drawn by the superclass with its own paint.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArc = new RectF();
    private boolean enableShrink = true;
    private boolean isLoading;
    private int loadingSize;
    /**
     * Layout width from before shrinking, which may be MATCH_PARENT or WRAP_CONTENT; cancel writes
     * it back.
     */
    private int savedWidth;
    /**
     * Arc start angle in degrees, kept in [0, 360) by onDraw.
     */
    private float angle;

    public LoadingButton(Context context) {
        this(context, null);
    }

    public LoadingButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public LoadingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Defaults scale with the text: a 14px text size gives a 28px spinner and a stroke of 14 *
        // 0.14 = 1.96px.
        loadingSize = (int) (getTextSize() * 2);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(getTextSize() * 0.14f);
    }

    public LoadingButton setEnableShrink(boolean enableShrink) {
        this.enableShrink = enableShrink;
        return this;
    }

    /** Diameter in pixels of the spinner. */
    public LoadingButton setLoadingEndDrawableSize(int size) {
        this.loadingSize = size;
        return this;
    }

    public LoadingButton setLoadingStrokeWidth(int width) {
        mPaint.setStrokeWidth(width);
        return this;
    }

    public void start() {
        // A second start returns here, so savedWidth is not overwritten with the already shrunk
        // width.
        if (isLoading) return;
        isLoading = true;
        if (enableShrink) {
            ViewGroup.LayoutParams params = getLayoutParams();
            if (params != null) {
                savedWidth = params.width;
                // Width equals height, making a square; before the first layout getHeight() is 0.
                params.width = getHeight();
                setLayoutParams(params);
            }
        }
        invalidate();
    }

    public void cancel() {
        if (!isLoading) return;
        isLoading = false;
        if (enableShrink && getLayoutParams() != null) {
            ViewGroup.LayoutParams params = getLayoutParams();
            params.width = savedWidth;
            setLayoutParams(params);
        }
        invalidate();
    }

    @Override
    public boolean performClick() {
        // Clicks are ignored while loading, so a request is never sent twice.
        return !isLoading && super.performClick();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears the loading flag before detaching, so the next onDraw stops posting frames.
        cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // While shrunk only the spinner is painted, since the square leaves no room for the text.
        if (!isLoading || !enableShrink) super.onDraw(canvas);
        if (!isLoading) return;
        // The diameter is capped so the arc and its stroke fit the height: loadingSize 28, height
        // 24, stroke 2 gives min(28, 20) = 20.
        float size = Math.min(loadingSize, getHeight() - mPaint.getStrokeWidth() * 2);
        float textWidth = enableShrink ? 0 : getPaint().measureText(getText().toString());
        // Without shrink, the spinner sits left of the centered text with a quarter-size gap:
        // width 200, text 80 and size 20 give 60 - 20 - 5 = 35, never less than the stroke width.
        float left = enableShrink ? (getWidth() - size) / 2f
                : Math.max(mPaint.getStrokeWidth(), (getWidth() - textWidth) / 2f - size - size / 4f);
        float top = (getHeight() - size) / 2f;
        mArc.set(left, top, left + size, top + size);
        mPaint.setColor(getCurrentTextColor());
        canvas.drawArc(mArc, angle, 270, false, mPaint);
        // Eight degrees per frame makes one full turn every 45 frames.
        angle = (angle + 8) % 360;
        postInvalidateOnAnimation();
    }
}
