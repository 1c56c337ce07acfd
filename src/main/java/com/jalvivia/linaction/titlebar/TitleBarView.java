package com.jalvivia.linaction.titlebar;

import android.view.View;

/**
 * A title bar with left, centre and right slots. Each setter replaces whatever view currently
 * fills its slot.
 */
public interface TitleBarView {

    /**
     * 获取左边view
     *
     * @return 返回左边view
     */
    View getLeftView();

    /**
     * 获取中间view
     *
     * @return 返回中间view
     */
    View getCentreView();

    /**
     * 获取右边view
     *
     * @return 返回右边view
     */
    View getRightView();

    /**
     * 设置系统状态栏颜色
     *
     * @param color 颜色
     */
    void setStatusBarColor(int color);

    /**
     * 设置浅色模式
     */
    void setSysStatusLightMode();

    /**
     * 设置深色模式
     */
    void setSysStatusDarkMode();

    /**
     * 设置左边view
     */
    void setLeftView(View view);

    /**
     * 设置中间view
     */
    void setCentreView(View view);

    /**
     * 设置右边view
     */
    void setRightView(View view);
}
