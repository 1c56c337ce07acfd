/*
 * Shows the layout view_route as one page of the add-device flow; it wires no views and loads no
 * data, so the page adds no behaviour of its own.
 */
package com.melvaro.xm_add_dev.view;

import android.content.Context;

import com.melvaro.xm_add_dev.R;
import com.melvaro.xm_add_dev.bean.PageEnum;
import com.melvaro.xm_add_dev.listener.PageViewListener;

public class RoutePageView extends BasePageView {
    public RoutePageView(Context context, PageViewListener pageViewListener, PageEnum pageEnum) {
        super(context, pageViewListener, pageEnum);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_route;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }
}
