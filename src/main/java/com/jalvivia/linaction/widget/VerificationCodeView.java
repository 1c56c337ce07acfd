/*
 * The constructor limits input to digits and LENGTH characters, removes the cursor and background,
 * and installs a text watcher that passes the full text to the single registered listener after
 * each edit. onDraw does not call the superclass, so the text is painted only here, one character
 * per box, and startShakeAnimation moves the view sideways without touching the text.
 */
package com.jalvivia.linaction.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.appcompat.widget.AppCompatEditText;

import com.jalvivia.linaction.utils.ScreenUtil;

/**
 * Six-digit code input drawn as six boxes. Every change is reported with the whole text, and a
 * wrong code can be signalled with a shake.
 */
public class VerificationCodeView extends AppCompatEditText {
    /**
     * Number of boxes and maximum text length; the length filter and the drawing loop both use it.
     */
    private static final int LENGTH = 6;
    private final Paint mBoxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTextChangeListener mOnTextChangeListener;

    public VerificationCodeView(Context context) {
        this(context, null);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // Characters beyond LENGTH are dropped, so onDraw never has more characters than boxes.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        setCursorVisible(false);
        setBackground(null);
        mBoxPaint.setStyle(Paint.Style.STROKE);
        mBoxPaint.setStrokeWidth(ScreenUtil.dp2px(1));
        mBoxPaint.setColor(Color.GRAY);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only one listener is kept; with none set, edits go unreported.
                if (mOnTextChangeListener != null) {
                    mOnTextChangeListener.onTextChange(s.toString());
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth(), height = getHeight();
        // Each box gets an equal share of the width: at 600 px wide a box is 100 px and its inset
        // gap 12.5 px.
        float box = width / (float) LENGTH;
        float gap = box / 8;
        Paint textPaint = getPaint();
        textPaint.setColor(getCurrentTextColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        CharSequence text = getText() == null ? "" : getText();
        // Shifting by half of ascent plus descent centres the glyphs vertically on the middle of
        // the view.
        float baseline = height / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        for (int i = 0; i < LENGTH; i++) {
            canvas.drawRect(i * box + gap, gap, (i + 1) * box - gap, height - gap, mBoxPaint);
            if (i < text.length()) {
                canvas.drawText(String.valueOf(text.charAt(i)), i * box + box / 2, baseline, textPaint);
            }
        }
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        mOnTextChangeListener = listener;
    }

    public void startShakeAnimation() {
        // The cycle interpolator follows a sine, so the view swings up to 10 dp to either side,
        // three times over 500 ms.
        TranslateAnimation shake = new TranslateAnimation(0, ScreenUtil.dp2px(10), 0, 0);
        shake.setDuration(500);
        shake.setInterpolator(new CycleInterpolator(3));
        startAnimation(shake);
    }

    public interface OnTextChangeListener {
        void onTextChange(String text);
    }
}
