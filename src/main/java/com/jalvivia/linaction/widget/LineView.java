/*
 * Draws one horizontal line with round caps, as thick as the view is tall. Its colour comes from
 * the bgColor attribute, or from a colour resource when the view is built in code.
 */
package com.jalvivia.linaction.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.jalvivia.linaction.R;

public class LineView extends View {
    int bgColor;
    Paint mPaint = new Paint();

    public LineView(Context context) {
        super(context);
        init(null);
    }
    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);

    }

    public LineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Without attributes the colour comes from R.color.color_line; with attributes, bgColor falls
     * back to a fixed literal when the attribute is absent.
     */
    private void init(AttributeSet attrs) {
        if (attrs == null) {
            bgColor = getContext().getResources().getColor(R.color.color_line);
        } else {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.LineView);
            bgColor = ta.getColor(R.styleable.LineView_bgColor, Color.parseColor("#e2e4ea"));
            ta.recycle();
        }
        mPaint.setColor(bgColor);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: a height of 4 and a width of 100 draw from x 4 to x 92 at y 2, and the round
        // caps add 2 px at each end.
        int high = canvas.getHeight();
        mPaint.setStrokeWidth(high);
        canvas.drawLine(high, high / 2, canvas.getWidth() -high*2, high / 2, mPaint);
    }
}
