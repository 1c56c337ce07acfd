/*
 * Runs a two-part transition between a normal layout and an edit panel. On show, the raw layout
 * shrinks around its centre over 200 ms while the content panel slides up from below over 400 ms.
 * On hide, both animations run in reverse and the soft keyboard is dismissed. isRunning makes show
 * and hide ignore calls while a transition runs; it is cleared by a post 450 ms after the start,
 * just after the 400 ms slide has finished. The listener gets onStateChange when a transition
 * starts and onStateChangeComplete when the slide ends.
 */
package com.jalvivia.linaction.helper;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.jalvivia.linaction.R;
import com.jalvivia.linaction.utils.ScreenUtil;
import com.jalvivia.linaction.utils.SoftHideKeyBoardUtil;

public class EditAnimationHelper {
    View mLayoutEdit;
    View mLayoutRaw;
    View mLayoutTopPadding;
    View mLayoutContent;
    /**
     * This default is replaced in the constructor by a ratio derived from the screen and status
     * bar heights.
     */
    private float shrinkRatio = 0.93f;
    private boolean isShowing;
    private boolean isRunning;
    private OnListener mOnListener;

    public void setOnListener(OnListener mOnListener) {
        this.mOnListener = mOnListener;
    }

    public EditAnimationHelper(View mLayoutRaw, View mLayoutEdit, View mLayoutTopPadding, View contentView) {
        this.mLayoutEdit = mLayoutEdit;
        this.mLayoutRaw = mLayoutRaw;
        this.mLayoutTopPadding = mLayoutTopPadding;
        this.mLayoutContent = contentView;
        // A tap on the edit layer starts the hide transition.
        mLayoutEdit.setOnClickListener(v -> hide());
        // Setting a listener, even an empty one, makes the content view clickable, so it consumes
        // its own taps.
        mLayoutContent.setOnClickListener(v -> {
        });
        int screenHeight = ScreenUtil.getScreenHeight(mLayoutContent.getContext());
        float statusHeight = ScreenUtil.getStatusHeight(mLayoutContent.getContext());
        // statusHeight is a float, so the division is not truncated. For example, a 2000 px screen
        // with an 80 px status bar gives (2000 - 160) / 2000 = 0.92.
        shrinkRatio = (screenHeight - (statusHeight * 2)) / screenHeight;

        // The top spacer is as tall as the status bar plus 10 dp.
        int height = (int) (statusHeight + ScreenUtil.dp2px(10));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        mLayoutTopPadding.setLayoutParams(layoutParams);
    }

    public boolean isShowing() {
        return isShowing;
    }

    public void show() {
        // A call made mid-transition is dropped, not queued.
        if (isRunning) return;
        if (mOnListener != null) mOnListener.onStateChange(true);
        isRunning = true;
        isShowing = true;
        mLayoutContent.setEnabled(true);
        mLayoutEdit.setVisibility(View.VISIBLE);
        // The rounded background stays while editing and is replaced by the plain colour when the
        // hide slide ends.
        mLayoutRaw.setBackgroundResource(R.drawable.bg_activity_r10);
        startAnimation(true);
        startAnimationEdit(true);
    }

    public void hide() {
        if (isRunning) return;
        if (mOnListener != null) mOnListener.onStateChange(false);
        mLayoutContent.setEnabled(false);
        isRunning = true;
        isShowing = false;
        startAnimation(false);
        startAnimationEdit(false);
        SoftHideKeyBoardUtil.hideInput(mLayoutEdit);
    }

    private void startAnimation(boolean isShowing) {
        Animation animation;
        if (isShowing) {
            // Width goes from 1 to 0.9 and height from 1 to shrinkRatio, both about the view's
            // centre; fill-after keeps the shrunken size once the animation ends.
            animation = new ScaleAnimation(1f, 0.9f, 1f, shrinkRatio, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        } else {
            animation = new ScaleAnimation(0.9f, 1f, shrinkRatio, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        }
        animation.setFillAfter(true);
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mLayoutRaw.startAnimation(animation);
    }

    private void startAnimationEdit(boolean isShowing) {
        TranslateAnimation animation;
        if (isShowing) {
            // The slide starts one full content height below its place. If the view has not been
            // laid out yet, its height is 0 and nothing moves.
            animation = new TranslateAnimation(0, 0, mLayoutContent.getHeight(), 0);
        } else {
            animation = new TranslateAnimation(0, 0, 0, mLayoutContent.getHeight());
        }
        animation.setFillAfter(true);
        animation.setDuration(400);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // This reads the isShowing field at the moment the animation ends, while the
                // callback below passes the value this transition started with.
                if (!isShowing()) {
                    mLayoutEdit.setVisibility(View.GONE);
                    mLayoutRaw.setBackgroundResource(R.color.c_activity);
                }
                if (mOnListener != null) mOnListener.onStateChangeComplete(isShowing);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mLayoutContent.startAnimation(animation);
        // 450 ms is just past the 400 ms slide, so a new transition cannot start before this one
        // ends.
        mLayoutContent.postDelayed(() -> {
            isRunning = false;
            if (!isShowing) SoftHideKeyBoardUtil.hideInput(mLayoutEdit);
        }, 450);
    }


    public interface OnListener {
        void onStateChangeComplete(boolean isShow);

        void onStateChange(boolean isShow);
    }

}
