/*
 * Replaces EditText's own text drawing with six rounded boxes spread across the padded width, each
 * showing one typed digit centred in it, with the box for the next digit highlighted. The
 * constructor sets numeric input, a six-character limit, no cursor and no background, and copies
 * the text size and colour into its own paint at construction time only.
 */
package com.jalvivia.xm_login.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.jalvivia.xm_login.R;

/**
 * Verification-code field drawn as one box per digit. It stays a plain EditText for its callers:
 * text watchers and getText() see the typed code.
 */
public class SplitEditText extends AppCompatEditText {

    /**
     * Box count and maximum text length; the length filter keeps the text within the boxes.
     */
    private static final int BOX_COUNT = 6;
    private final Paint mBoxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBox = new RectF();

    public SplitEditText(Context context) {
        this(context, null);
    }

    public SplitEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public SplitEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(BOX_COUNT)});
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setCursorVisible(false);
        setBackground(null);
        float density = getResources().getDisplayMetrics().density;
        mBoxPaint.setStyle(Paint.Style.STROKE);
        mBoxPaint.setStrokeWidth(density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(getTextSize());
        mTextPaint.setColor(getCurrentTextColor());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float gap = getResources().getDisplayMetrics().density * 8;
        // The padded width minus five gaps is split six ways: 360 px wide at density 2 with no
        // padding leaves 360 - 80 = 280, so each box is about 46.7 px.
        float width = (getWidth() - getPaddingLeft() - getPaddingRight() - gap * (BOX_COUNT - 1)) / BOX_COUNT;
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        CharSequence text = getText() == null ? "" : getText();
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Once all six digits are typed, text.length() is 6 and no index matches it, so no box is
        // highlighted.
        for (int i = 0; i < BOX_COUNT; i++) {
            float left = getPaddingLeft() + i * (width + gap);
            mBox.set(left, getPaddingTop(), left + width, getPaddingTop() + height);
            // The box that takes the next digit is drawn in the theme colour.
            mBoxPaint.setColor(getResources().getColor(i == text.length() ? R.color.color_theme : R.color.c_999));
            canvas.drawRoundRect(mBox, gap / 2, gap / 2, mBoxPaint);
            if (i < text.length()) {
                // Subtracting half of ascent plus descent puts the glyph's vertical centre on the
                // box centre.
                canvas.drawText(text, i, i + 1, mBox.centerX(), mBox.centerY() - (fm.ascent + fm.descent) / 2, mTextPaint);
            }
        }
    }
}
