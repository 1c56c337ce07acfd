/*
 * Stand-in for com.cunoraz.gifview.library.GifView, which no registry here serves: an ImageView
 * whose play() and pause() start and stop its drawable when that drawable animates (an
 * animation-list, an AnimatedImageDrawable).
 */
package com.cunoraz.gifview.library;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifView extends ImageView {
    private boolean mPlaying;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void play() {
        mPlaying = true;
        Drawable drawable = getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }

    public void pause() {
        mPlaying = false;
        Drawable drawable = getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).stop();
        }
    }

    public boolean isPlaying() {
        return mPlaying;
    }
}
