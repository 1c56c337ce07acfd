/*
 * Static helpers for view animations. FlipAnimatorXViewShow chains two property animators: the old
 * view turns from 0 to 90 degrees about X, then it is hidden and the new view turns from -90 to 0
 * with overshoot, so the flip lasts twice the given duration. Scale shrinks a view toward a tenth
 * of its size once. getRotateAnimation returns an endless linear spin for the caller to start and
 * stop. translateAndScale moves a view, showing it at the start and hiding it at the end.
 */
package com.jalvivia.linaction.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimateUtil {

    /**
     * Used as a repeat count; -1 equals Animation.INFINITE, so the animation repeats without end.
     */
    private static final int INVALID = -1;

    /**
     * 实现两个 view 的翻转
     *
     * @param  oldView  之前的view
     * @param  newView  翻转之后要显示的 view
     * @param  duration 翻转动画的时间
     */
    public static void FlipAnimatorXViewShow(final View oldView,
            final View newView, final long duration) {
        final ObjectAnimator animator1 = ObjectAnimator.ofFloat(oldView, "rotationX", new float[]{0.0F, 90.0F});
        final ObjectAnimator animator = ObjectAnimator.ofFloat(newView, "rotationX", new float[]{-90.0F, 0.0F});
        // With a tension of 2, the new view swings a little past flat before it settles at 0
        // degrees.
        animator.setInterpolator(new OvershootInterpolator(2.0F));
        animator1.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animation) {
            }

            // The new view is shown only here, so it enters edge-on at -90 degrees; if it is
            // already visible when the call starts, it is seen unrotated during the first half.
            public void onAnimationEnd(Animator animation) {
                oldView.setVisibility(View.GONE);
                animator.setDuration(duration).start();
                newView.setVisibility(View.VISIBLE);
            }

            public void onAnimationCancel(Animator animation) {
            }

            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator1.setDuration(duration).start();
    }

    /**
     * 消失 动画
     */
    public static void Scale(long duration, View paramView) {
        // Scales both axes from 1.0 down to 0.1 over the duration; visibility is left unchanged.
        ScaleAnimation localScaleAnimation = new ScaleAnimation(1.0F, 0.1F, 1.0F, 0.1F,
                -1, 0.1F, -1, 0.1F);
        localScaleAnimation.setDuration(duration);
        // false lets each child animation keep its own interpolator instead of sharing the set's.
        AnimationSet localAnimationSet = new AnimationSet(false);
        localAnimationSet.addAnimation(localScaleAnimation);
        // Without fill-after, the view snaps back to full size when the animation ends.
        localAnimationSet.setFillAfter(false);
        paramView.startAnimation(localAnimationSet);
    }

    /**
     * @param duration 旋转一次的时间
     */
    public static RotateAnimation getRotateAnimation(int duration) {
        // Both pivots at 0.5 relative to self make the view spin about its centre.
        RotateAnimation rotate = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(duration);
        rotate.setFillAfter(true);
        // Each cycle restarts from 0 degrees; because it never ends, the caller has to cancel it
        // or clear it from the view.
        rotate.setRepeatMode(ValueAnimator.RESTART);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(INVALID);

        return rotate;

    }

    /**
     * 消失 动画
     */
    public static void translateAndScale(final float fromXDelta,
            final float toXDelta, final float fromYDelta, final float toYDelta,

            final long duration, final View paramView) {

        // The deltas are pixel offsets from the view's laid-out position.
        TranslateAnimation localTranslateAnimation = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
        localTranslateAnimation.setDuration(duration);
        localTranslateAnimation.setAnimationListener(new Animation.AnimationListener() {
            /**
             * 动画结束处理
             */
            public void onAnimationEnd(Animation paramAnonymousAnimation) {
                AppLog.log("onAnimationEnd----->");
                // The view is gone once the move finishes, and onAnimationStart makes it visible
                // first, so a hidden view appears for the move.
                paramView.setVisibility(View.GONE);
            }

            public void onAnimationRepeat(Animation paramAnonymousAnimation) {
            }

            /**
             * 动画开始前处理
             */
            public void onAnimationStart(Animation paramAnonymousAnimation) {
                paramView.setVisibility(View.VISIBLE);
            }
        });
        // Both axes go from 1.0 to 1.0, so this part leaves the size unchanged and the visible
        // motion comes from the translation.
        ScaleAnimation localScaleAnimation = new ScaleAnimation(1.0F, 1.0F,
                1.0F, 1.0F,

                -1, 0.1F
                , -1, 0.1F);

        localScaleAnimation.setDuration(duration);
        AnimationSet localAnimationSet = new AnimationSet(false);
        localAnimationSet.addAnimation(localScaleAnimation);
        // Without fill-after, the view would jump back to its start position, but by then
        // onAnimationEnd has already hidden it.
        localAnimationSet.setFillAfter(false);
        localAnimationSet.addAnimation(localTranslateAnimation);
        paramView.startAnimation(localAnimationSet);
    }
}
