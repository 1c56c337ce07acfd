/*
 * Drives a three-tab bottom bar. The constructor finds each tab's icon, label, background and
 * clickable layout by offsetting from the first tab's view ids, then selects tab 0. A click turns
 * the clicked view's id into an index, restyles the tabs through showTabIndex and passes the index
 * to the TabSelectListener. An optional cursor view, set through setLayoutCursor, is slid under
 * the selected tab by a ValueAnimator, but only while that cursor is visible.
 */
package com.quavorio.android.helper;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavorio.android.R;
import com.jalvivia.linaction.utils.ScreenUtil;
import com.jalvivia.linaction.utils.ScreenUtil;

public class TabMainHelper implements View.OnClickListener {
    private LinearLayout[] mLayoutBg;
    private LinearLayout[] mLayout;
    private TextView[] mTvTabs;
    private ImageView[] mIvTabs;
    private TabSelectListener mTabSelectListener;
    private View mLayoutCursor;
    private ValueAnimator mValueAnimator;
    /**
     * Indexed by tab position; showTabIndex reads only the first s_tab.length entries of this
     * array and of icon_fous.
     */
    int[] icon_def = {
            R.mipmap.tab_1_default, R.mipmap.tab_2_default,
            R.mipmap.tab_3_default,
            R.mipmap.tab_1_default, R.mipmap.tab_1_default};
    /**
     * Its length (3) sizes every view array and bounds the indices that showTabIndex accepts.
     */
    String[] s_tab;

    int[] icon_fous = {
            R.mipmap.tab_1_focus, R.mipmap.tab_2_focus,
            R.mipmap.tab_3_focus,
            R.mipmap.tab_1_focus,
            R.mipmap.tab_1_focus};

    private int tabWidth;

    public TabMainHelper(Activity activity, TabSelectListener listener) {
        s_tab = new String[]{
                activity.getString(R.string.text_tab1),
                activity.getString(R.string.text_tab2),
                activity.getString(R.string.text_tab3)
        };

        mLayoutBg = new LinearLayout[s_tab.length];
        mLayout = new LinearLayout[s_tab.length];
        mTvTabs = new TextView[s_tab.length];
        mIvTabs = new ImageView[s_tab.length];
        // tab view ids are consecutive, so each tab's views are found by offset
        for (int i = 0; i < s_tab.length; i++) {
            mIvTabs[i] = activity.findViewById(R.id.iv_tab_1 + i);
            mTvTabs[i] = activity.findViewById(R.id.tv_tab_1 + i);

            mLayoutBg[i] = activity.findViewById(R.id.layout_tab_bg_1 + i);
            mLayout[i] = activity.findViewById(R.id.layout_tab_1 + i);
            mLayout[i].setOnClickListener(this);
            mLayout[i].setVisibility(View.VISIBLE);
        }
        mTabSelectListener = listener;
        tabWidth = ScreenUtil.getScreenWidth(activity) / 5;
        // Runs before the labels are set, and before any cursor exists, so tab 0 is styled without
        // animation.
        showTabIndex(0);
        for (int j = 0; j < s_tab.length; j++) {
            mTvTabs[j].setText(s_tab[j]);
        }
    }

    public void showTabIndex(int index) {
        // An index outside 0..s_tab.length-1 leaves all styling unchanged.
        if (index >= 0 && index <= s_tab.length - 1) {
            for (int i = 0; i < mTvTabs.length; i++) {
                mIvTabs[i].setImageResource(i == index ? icon_fous[i] : icon_def[i]);
                // The selected tab gets the green label colour and a fake-bold paint; every other
                // tab gets grey 141 and normal weight.
                mTvTabs[i].setTextColor(i == index ? Color.rgb(0x49, 0xd8, 0xb6) : Color.rgb(141, 141, 141));
                mTvTabs[i].getPaint().setFakeBoldText((i == index) ? true : false);
            }

            if (mLayoutCursor != null && mLayoutCursor.getVisibility() == View.VISIBLE) {
                showAnimator(index);
            }
        }

    }

    /**
     * The cursor is made GONE, given a width of screen width divided by the tab count, a height of
     * 15dp, and placed 45dp down. Because it is hidden, showTabIndex will not animate it until
     * something else makes it visible.
     */
    public void setLayoutCursor(View layoutCursor) {
        mLayoutCursor = layoutCursor;
        if (mLayoutCursor != null) {
            mLayoutCursor.setVisibility(View.GONE);
            mLayoutCursor.setLayoutParams(new RelativeLayout.LayoutParams(ScreenUtil.getScreenWidth(mLayoutCursor.getContext()) / s_tab.length, ScreenUtil.dp2px(15)));
            mLayoutCursor.setY(ScreenUtil.dp2px(45));
        }
    }

    private void showAnimator(int position) {
        // Any running animation is cancelled first, so two animators never write the cursor's X at
        // the same time.
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
        }
        mValueAnimator = ValueAnimator.ofFloat(0, 1);
        // Integer division happens before the result is converted to float; with a 1080px screen,
        // 3 tabs and position 2, this gives 360 * 2 = 720.
        float toX = ScreenUtil.getScreenWidth(mLayoutCursor.getContext()) / s_tab.length * position;
        // This is the offset from the target, so the update yields the old X at fraction 0 and toX
        // at fraction 1. Starting from X 0 toward 720, currentX is -720, and at fraction 0.5 the
        // cursor sits at 720 - 360 = 360.
        float currentX = mLayoutCursor.getX() - toX;
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = 1 - animation.getAnimatedFraction();
                mLayoutCursor.setX(toX + currentX * value);
            }
        });
        mValueAnimator.setDuration(1000);
        mValueAnimator.start();
    }

    @Override
    public void onClick(View v) {
        // This relies on consecutive layout ids: a click on layout_tab_1 + 2 gives index 2. The
        // listener receives the index even when showTabIndex rejects it as out of range.
        int index = v.getId() - R.id.layout_tab_1;
        showTabIndex(index);
        mTabSelectListener.onSelect(index);
    }

    public interface TabSelectListener {
        void onSelect(int index);
    }

}
