/*
 * Builds a vertical title bar: a spacer as tall as the status bar sits above a horizontal row
 * holding left, centre and right slots at child indices 0, 1 and 2. Every constructor runs
 * initView, which makes the host Activity's status bar transparent, sizes the spacer and a 44dp
 * row, and fills the slots through lazy getters. The default views are an
 * R.mipmap.title_back_theme image, a single-line marquee title and an empty image. Taps on those
 * defaults go to the registered XmTitleBarListener with the matching ActionType. The setters swap
 * a slot's view, and the status-bar methods act on the Activity window.
 */
package com.jalvivia.linaction.titlebar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvivia.linaction.R;
import com.jalvivia.linaction.utils.ScreenUtil;
import com.jalvivia.linaction.utils.StatusBarUtils;
import com.jalvivia.linaction.widget.MarqueeTextView;

public class XmTitleBar extends LinearLayout implements View.OnClickListener, TitleBarView {

    private LinearLayout mTitleView;
    private View mStatusView;

    /**
     * Row height in dp; initView converts it to pixels once.
     */
    private int titleHeight_dp = 44;
    /**
     * Read by the default side views, which use it as both width and height, so they form squares
     * as tall as the row.
     */
    private int titleHeight_px;
    /**
     * Kept so that a default centre view built after the text was set still shows it.
     */
    private String text_title_centre;

    /**
     * May be null; every default click handler checks for null before calling it.
     */
    private XmTitleBarListener mXmTitleBarListener;
    private View mLeftView;
    private View mCentreView;
    private View mRightView;

    public XmTitleBar(Context context) {
        super(context);
        initView();
    }

    public XmTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public XmTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public int getTitleHeight_px() {
        return titleHeight_px;
    }

    /**
     * Stores the text and applies it at once when the current centre slot is a TextView; a
     * replacement view of another type never receives it.
     */
    public void setText_title_centre(String text) {
        this.text_title_centre = text;
        if (mCentreView != null && mCentreView instanceof TextView) {
            ((TextView) mCentreView).setText(text);
        }
    }

    @Override
    public View getLeftView() {
        // Creates the default only on the first call while the slot is empty, so repeated calls
        // return the same instance.
        if (mLeftView == null) {
            mLeftView = getDefaultLeftView();
        }
        return mLeftView;
    }

    @Override
    public View getCentreView() {
        if (mCentreView == null) {
            mCentreView = getDefaultCentreView();
        }
        return mCentreView;
    }

    @Override
    public View getRightView() {
        if (mRightView == null) {
            mRightView = getDefaultRightView();
        }
        return mRightView;
    }

    private void initView() {
        // The spacer is added first and the title row second, so the row sits below the status-bar
        // area.
        setOrientation(VERTICAL);
        // getActivityWindow returns null when the context is not an Activity, and that null is
        // passed on unchanged.
        StatusBarUtils.transparentStatusBar(getActivityWindow());
        mStatusView = new View(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // This overrides the MATCH_PARENT height, so the spacer is exactly as tall as the status
        // bar.
        layoutParams.height = StatusBarUtils.getStatusBarHeight(getContext());
        mStatusView.setLayoutParams(layoutParams);
        addView(mStatusView);

        mTitleView = new LinearLayout(getContext());
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // Chained assignment stores the pixel height before the default views are built below,
        // because they read titleHeight_px for their size.
        layoutParams1.height = titleHeight_px = ScreenUtil.dp2px(titleHeight_dp);
        mTitleView.setLayoutParams(layoutParams1);
        addView(mTitleView);
        mTitleView.setOrientation(HORIZONTAL);

        // The slot fields are still null during construction, so all three branches run. Index 1
        // and then index 2 are valid only because the earlier slot already holds a child.
        if (mLeftView == null) {
            mLeftView = getLeftView();
            mTitleView.addView(mLeftView, 0);
        }
        if (mCentreView == null) {
            mCentreView = getCentreView();
            mTitleView.addView(mCentreView, 1);
        }
        if (mRightView == null) {
            mRightView = getRightView();
            mTitleView.addView(mRightView, 2);
        }

    }

    /**
     * Only a context that is itself an Activity yields a window; a wrapped context falls through
     * to null.
     */
    private Window getActivityWindow() {
        Context context = getContext();
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        if (activity != null) {
            return activity.getWindow();
        }
        return null;
    }

    @Override
    public void setSysStatusLightMode() {// 浅色模式需要深色的文字
        StatusBarUtils.setLightMode(getActivityWindow());
    }

    @Override
    public void setSysStatusDarkMode() {// 深色模式需要浅色的文字
        StatusBarUtils.setDarkMode(getActivityWindow());
    }

    @Override
    public void setLeftView(View view) {
        // The old view is detached before the new one goes in at index 0. The new view gets no
        // listener forwarding, so the caller must wire its clicks.
        if (mLeftView != null && mTitleView != null) {
            mTitleView.removeView(mLeftView);
        }
        mLeftView = view;
        mTitleView.addView(mLeftView, 0);
    }

    @Override
    public void setCentreView(View view) {
        // The replacement is inserted at index 1, between the left and right views. It is reached
        // by setText_title_centre only if it is a TextView.
        if (mCentreView != null && mTitleView != null) {
            mTitleView.removeView(mCentreView);
        }
        mCentreView = view;
        mTitleView.addView(mCentreView, 1);
    }

    @Override
    public void setRightView(View view) {
        // Index 2 places the view after the left and centre views, since the other setters always
        // re-add their slots.
        if (mRightView != null && mTitleView != null) {
            mTitleView.removeView(mRightView);
        }
        mRightView = view;
        mTitleView.addView(mRightView, 2);
    }

    private View getDefaultLeftView() {
        // With 11dp of padding on each side, the icon is drawn in the square's centre, about 22dp
        // narrower than the 44dp box.
        int padding = ScreenUtil.dp2px(11f);
        ImageView imageView = new ImageView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.height = titleHeight_px;
        layoutParams.width = titleHeight_px;
        imageView.setLayoutParams(layoutParams);
        imageView.setPadding(padding, padding, padding, padding);
        imageView.setImageResource(R.mipmap.title_back_theme);
        // The listener is read at tap time, so one registered after construction still gets the
        // clicks.
        imageView.setOnClickListener(view -> {
            if (mXmTitleBarListener != null) {
                mXmTitleBarListener.onClickAction(view, XmTitleBarListener.ActionType.LeftView);
            }
        });
        return imageView;
    }

    private View getDefaultCentreView() {
        // Width 0 with weight 1 makes the title fill whatever width the two fixed-size side views
        // leave.
        TextView textView = new MarqueeTextView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0,
                LayoutParams.MATCH_PARENT, 1);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(layoutParams);
        // Applies any text stored earlier through setText_title_centre.
        if (text_title_centre != null) {
            textView.setText(text_title_centre);
        }
        // Marquee scrolling needs a single line, MARQUEE ellipsizing and focus; a repeat limit of
        // -1 makes it scroll without end.
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textView.setTextColor(Color.BLACK);
        // The plain float overload sets the size in sp, so this is 16sp.
        textView.setTextSize(16);
        textView.requestFocus();
        textView.setMarqueeRepeatLimit(-1);
        textView.setOnClickListener(view -> {
            if (mXmTitleBarListener != null) {
                mXmTitleBarListener.onClickAction(view, XmTitleBarListener.ActionType.CentreView);
            }
        });
        return textView;
    }

    private View getDefaultRightView() {
        // No image is set, so the right slot stays blank until the caller gives getRightView() an
        // image or replaces the slot.
        int padding = ScreenUtil.dp2px(10f);
        ImageView imageView = new ImageView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.height = titleHeight_px;
        layoutParams.width = titleHeight_px;
        imageView.setPadding(padding, padding, padding, padding);
        imageView.setLayoutParams(layoutParams);
        imageView.setOnClickListener(view -> {
            if (mXmTitleBarListener != null) {
                mXmTitleBarListener.onClickAction(view, XmTitleBarListener.ActionType.RightView);
            }
        });

        return imageView;
    }



    /**
     * Colours only the spacer view, which takes the status bar's height at the top of this bar.
     */
    @Override
    public void setStatusBarColor(int color) {
        if (mStatusView != null) {
            mStatusView.setBackgroundColor(color);
        }
    }

    /**
     * The default slot views use their own click lambdas, not this method.
     */
    @Override
    public void onClick(View view) {

    }

    /**
     * Can be called at any time; passing null stops forwarding.
     */
    public void setXmTitleBarListener(XmTitleBarListener listener) {
        mXmTitleBarListener = listener;
    }
}
