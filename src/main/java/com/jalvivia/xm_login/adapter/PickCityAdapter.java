/*
 * Binds each CityVo to an item_city row that shows its name and its code with a "+" prefix. Items
 * flagged local are drawn in theme colors, and the rest use neutral ones.
 */
package com.jalvivia.xm_login.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvivia.xm_login.R;
import com.jalvivia.xm_login.entity.CityVo;

public class PickCityAdapter extends BaseQuickAdapter<CityVo, BaseViewHolder> {

    public PickCityAdapter() {
        super(R.layout.item_city );
    }

    @Override
    protected void convert(BaseViewHolder helper, CityVo item) {
        TextView mTvCityName = helper.getView(R.id.tv_city_name);
        TextView mTvCityCode = helper.getView(R.id.tv_city_code);
        // currentName defaults to "", so an item with no localized name shows only cityName.
        mTvCityName.setText(item.getCityName() + item.getCurrentName());
        mTvCityCode.setText("+" + item.getCode());

        mTvCityName.setTextColor(mContext.getResources().getColor(item.isLocal() ? R.color.color_theme : R.color.c_000));
        mTvCityCode.setTextColor(mContext.getResources().getColor(item.isLocal() ? R.color.color_theme_dark : R.color.c_888));
    }
}
