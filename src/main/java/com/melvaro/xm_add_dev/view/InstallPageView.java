/*
 * Shows an installation page whose only action is a Next button that moves on to the following
 * page.
 */
package com.melvaro.xm_add_dev.view;

import android.content.Context;

import com.melvaro.xm_add_dev.R;
import com.melvaro.xm_add_dev.bean.PageEnum;
import com.melvaro.xm_add_dev.listener.PageViewListener;

public class InstallPageView extends BasePageView {
    public InstallPageView(Context context, PageViewListener pageViewListener, PageEnum pageEnum) {
        super(context, pageViewListener, pageEnum);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_install_page;
    }

    @Override
    protected void initView() {
        // The layout's tv_next is the only view wired here; there is no other state or data.
        findViewById(R.id.tv_next).setOnClickListener(view -> toNextPage());
    }

    @Override
    protected void initData() {

    }
}
