/*
 * Draws a circular outline with a clockwise arc over it for a percentage, plus optional centred
 * text. Colours are kept as strings and parsed with Color.parseColor on each draw, and the paints
 * are built lazily on the first onDraw. onSizeChanged sets the square that onDraw draws into. The
 * two setValue overloads feed percent, which sizes the arc, and tempValue, which is the text.
 */
package com.jalvivia.linaction.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.jalvivia.linaction.utils.ScreenUtil;

public class CirclePercentView extends View {

    private String circleColor = "#FF0000";
    private String ringColor = "#FFFF00";
    private String ringText = "#F0F0F0";
    /**
     * Arc extent in hundredths of a full turn; onDraw caps the sweep at 360 degrees.
     */
    private int percent = 50;
    /**
     * The number shown as text; only setValue(int, int) changes it.
     */
    private int tempValue;
    private float textSize = ScreenUtil.sp2px(16);
    private int stroke = ScreenUtil.dp2px(2);
    private boolean isShowText = true;

    private Paint circlePaint;
    private Paint ringPaint;
    private Paint textPaint;
    private int mWidth;
    private RectF rectF;


    /**
     * Null or empty arguments keep the current colour. The circle and ring colours take effect on
     * the next draw, but the text colour is read only once, when init runs.
     */
    public void setColors(String circleColor, String ringColor, String ringText) {
        if (!TextUtils.isEmpty(circleColor))
            this.circleColor = circleColor;
        if (!TextUtils.isEmpty(ringColor))
            this.ringColor = ringColor;
        if (!TextUtils.isEmpty(ringText))
            this.ringText = ringText;
    }

    public void setShowText(boolean showText) {
        isShowText = showText;
    }

    public CirclePercentView(Context context) {
        super(context);
    }

    public CirclePercentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CirclePercentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CirclePercentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * color1 and color2 are only initial values here; onDraw replaces them from the colour strings
     * before drawing.
     */
    private void init() {
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(stroke);
        circlePaint.setColor(color1);

        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(color2);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);


        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.parseColor(ringText));
        textPaint.setTextSize(textSize);

    }

    /**
     * Clamps value to 0..100 and animates the arc toward it, while the text value stays as it was.
     */
    public void setValue(double value) {
        if (value < 0) {
            value = 0;
        }
        startAnimator((float) (value > 100 ? 100 : value));
    }

    /**
     * Unlike the double overload, this sets the arc and the text separately and without animation.
     */
    public void setValue(int currentVal, int progressTotal) {
        percent = progressTotal;
        this.tempValue = currentVal;
        invalidate();
    }

    int color1 = Color.WHITE;
    int color2 = Color.WHITE;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Uses the shorter side so the circle fits a square at the top-left. The arc rectangle is
        // inset by the stroke width on each side.
        mWidth = getWidth();
        if (mWidth > getHeight()) {
            mWidth = getHeight();
        }
        rectF = new RectF();
        rectF.left = stroke;
        rectF.top = stroke;
        rectF.right = mWidth - stroke;
        rectF.bottom = mWidth - stroke;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (circlePaint == null) {
            init();
        }
        if (circleColor != null) {
            circlePaint.setColor(Color.parseColor(circleColor));
        }
        if (ringColor != null) {
            ringPaint.setColor(Color.parseColor(ringColor));
        }
        canvas.drawCircle(mWidth / 2, mWidth / 2, mWidth / 2 - stroke, circlePaint);
        // Uses integer math before the float conversion: percent 33 gives 11880 / 100 = 118
        // degrees, not 118.8.
        float temp = percent * 360 / 100;
        float sweepValue = temp > 360 ? 360 : temp;
        // A start angle of -90 puts the arc's start at 12 o'clock.
        canvas.drawArc(rectF, -90, sweepValue, false, ringPaint);
        if (isShowText) {
            String text = tempValue + "%";
            float textLength = textPaint.measureText(text);
            // Adding half the text size to the centre lowers the baseline, so the digits sit
            // roughly centred vertically.
            canvas.drawText(text, mWidth / 2 - textLength / 2, mWidth / 2 + textSize / 2, textPaint);
        }
    }

    private void startAnimator(final float process) {
        ValueAnimator animator = ValueAnimator.ofFloat(0, process);
        animator.setDuration(800);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // percent goes from 0 to process over 800 ms; for process 80 at fraction 0.5 it is
                // 40.
                float fraction = animation.getAnimatedFraction();
                percent = (int) (process * fraction);
                invalidate();
            }
        });
        animator.start();
    }

}
