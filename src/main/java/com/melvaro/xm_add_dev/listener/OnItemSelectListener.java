/*
 * Callback used to report a selected DoorsBean together with its position.
 */
package com.melvaro.xm_add_dev.listener;

import com.melvaro.xm_add_dev.bean.DoorsBean;

public interface OnItemSelectListener {
    void onItemSelect(int position, DoorsBean item);
}
