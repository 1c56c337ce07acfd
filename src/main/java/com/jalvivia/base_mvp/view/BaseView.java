/*
 * Common view contract: builds an empty-state view, loads data and exposes its Activity.
 */
package com.jalvivia.base_mvp.view;

import android.app.Activity;
import android.view.View;

public interface BaseView {

    View getEmptyView(int resId, String text, View.OnClickListener listener);

    void initData();

    Activity getActivity();
}
