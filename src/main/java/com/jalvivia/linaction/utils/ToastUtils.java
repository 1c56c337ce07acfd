/*
 * Shows short, centred text toasts from a pool of three reusable, custom-styled Toast objects.
 * init must be given a Context before the first showToast, because building the pool and looking
 * up strings and colours both use it. release cancels and drops the pool, and the next showToast
 * builds a new one.
 */
package com.jalvivia.linaction.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvivia.linaction.R;

public class ToastUtils {
    private static int index = -1;
    private static long time;
    private static Context mContext;
    private static Toast[] mToasts;
    public static void init(Context context){
        mContext = context;
    }
    public static void showToast(int resId) {
        showToast(mContext.getString(resId));
    }
    public static void showToast(String text) {
        if (mToasts == null) initToast(3);
        if (mToasts == null) return;
        //防止一秒内多次提示
        if (System.currentTimeMillis() - time < 1000) return;
        time = System.currentTimeMillis();
        // index starts at -1, so the first message uses slot 0; after that it rotates 0, 1, 2, 0.
        if (++index >= mToasts.length) index = 0;
        ((TextView) mToasts[index].getView()).setText(text == null ? "" : text);
        mToasts[index].show();
    }

    private static void initToast(int size) {
        mToasts = new Toast[size];
        for (int i = 0; i < size; i++) {
            mToasts[i] = new Toast(mContext);
            mToasts[i].setGravity(Gravity.CENTER, 0, 20);
            mToasts[i].setDuration(Toast.LENGTH_SHORT);
            TextView view = new TextView(mContext);
            view.setGravity(Gravity.CENTER);
            int px15 = ScreenUtil.dp2px(15);
            int px10 = ScreenUtil.dp2px(10);
            view.setPadding(px15, px10, px15, px10);
            view.setTextColor(mContext.getResources().getColor(R.color.white));
            view.setTextSize(13);
            view.setBackgroundResource(R.drawable.toast_shape);
            mToasts[i].setView(view);
        }
    }

    public static void release() {
        if (mToasts != null) {
            try {
                for (Toast t : mToasts) {
                    t.cancel();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mToasts = null;
    }
}
