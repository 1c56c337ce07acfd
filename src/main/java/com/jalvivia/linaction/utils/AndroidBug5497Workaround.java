package com.jalvivia.linaction.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

/**
 * With a full-screen or translucent status bar, adjustResize does not shrink the content when the
 * soft keyboard shows. This resizes the content view to the visible area itself.
 */
public class AndroidBug5497Workaround {
    private final View mChildOfContent;
    private final FrameLayout.LayoutParams mLayoutParams;
    private final int mStatusBarHeight;
    private int mUsableHeightPrevious;

    public static void assistActivity(Activity activity, int statusBarHeight) {
        new AndroidBug5497Workaround(activity, statusBarHeight);
    }

    private AndroidBug5497Workaround(Activity activity, int statusBarHeight) {
        mStatusBarHeight = statusBarHeight;
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(this::possiblyResizeChildOfContent);
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // The content starts under the status bar, so the visible bottom is the usable height.
        int usableHeightNow = r.bottom;
        if (usableHeightNow != mUsableHeightPrevious) {
            int fullHeight = mChildOfContent.getRootView().getHeight();
            int heightDifference = fullHeight - usableHeightNow;
            if (heightDifference > fullHeight / 4) {
                // keyboard shown
                mLayoutParams.height = usableHeightNow;
            } else {
                mLayoutParams.height = fullHeight > 0 ? fullHeight : FrameLayout.LayoutParams.MATCH_PARENT;
            }
            mChildOfContent.requestLayout();
            mUsableHeightPrevious = usableHeightNow;
        }
    }
}
