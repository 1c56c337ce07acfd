/*
 * Battery page of the add-device flow: it inflates its layout, and its only action, the next
 * button, advances the flow.
 */
package com.melvaro.xm_add_dev.view;

import android.content.Context;

import com.melvaro.xm_add_dev.R;
import com.melvaro.xm_add_dev.bean.PageEnum;
import com.melvaro.xm_add_dev.listener.PageViewListener;

public class BatteryPageView extends BasePageView {


    public BatteryPageView(Context context, PageViewListener pageViewListener, PageEnum pageEnum) {
        super ( context, pageViewListener, pageEnum );
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_battery_page_view;
    }

    @Override
    protected void initView() {
        // toNextPage does nothing if the page was built without a listener.
        findViewById ( R.id.tv_next ).setOnClickListener ( view -> toNextPage () );
    }

    /**
     * No data to load; the method only fills the base constructor's initView-then-initData
     * sequence.
     */
    @Override
    protected void initData() {



    }
}
