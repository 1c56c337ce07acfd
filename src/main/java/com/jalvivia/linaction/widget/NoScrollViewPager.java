/*
 * A ViewPager whose swiping can be switched off, and is off by default. With isScroll false, both
 * touch methods return false, so the pager neither intercepts nor handles drags.
 */
package com.jalvivia.linaction.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager {
    private boolean isScroll = false;

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollViewPager(Context context) {
        this(context, null);
    }

    public void setScrollable(boolean isScroll) {
        this.isScroll = isScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here leaves touches to the child pages, which stay interactive.
        if(!isScroll)
            return isScroll;
        else
            return super.onInterceptTouchEvent(ev);

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isScroll) {
            return isScroll;
        } else {
            return super.onTouchEvent(ev);
        }
    }
}
