/*
 * Shows two lists of preset device names and lets the user pick one name across both lists, or add
 * a custom one, before sending it to the server as the bound device's name. Tapping an add entry
 * clears BleParams.text_dev_name and pages to the name input page. When this page is shown again,
 * onShow reads that shared field back, inserts the typed name into the list whose add entry was
 * tapped, and selects it. Next is enabled only while a bean is selected. Next sends the update for
 * the serial in BleParams.text_bind_sn, and only a result-true reply moves to the next page.
 */
package com.melvaro.xm_add_dev.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvaro.xm_add_dev.BleParams;
import com.melvaro.xm_add_dev.R;
import com.melvaro.xm_add_dev.adapter.DoorsAdapter;
import com.melvaro.xm_add_dev.bean.DoorsBean;
import com.melvaro.xm_add_dev.bean.PageEnum;
import com.melvaro.xm_add_dev.listener.OnItemSelectListener;
import com.melvaro.xm_add_dev.listener.PageViewListener;
import com.jalvivia.linaction.dialog.LoadingDialog;
import com.jalvivia.linaction.mode_share.XmDeviceManager;
import com.jalvivia.linaction.utils.AppFileUtil;
import com.jalvivia.linaction.utils.ToastUtils;
import com.jalvivia.xmapi.XMHttp;
import com.jalvivia.xmapi.XMHttpError;
import com.jalvivia.xmapi.bean.DeviceDigest;
import com.jalvivia.xmapi.entity.XMRspBase;
import com.jalvivia.xmapi.http.HttpCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：设备名称
 */

public class DevNamePageView extends BasePageView {
    private RecyclerView mRecyclerViewOutdoors;
    private RecyclerView mRecyclerViewDoors;
    /**
     * Built in initData; its last entry is constructed with a null name and true, and onShow
     * inserts custom names at size()-1 so they land just before that last entry.
     */
    private List<DoorsBean> mBeansDoors;
    private List<DoorsBean> mBeansOutdoors;
    private DoorsAdapter mOutdoorsAdapter;
    private DoorsAdapter mDoorsAdapter;
    private MyOnItemSelectListener mListener;
    /**
     * The single current choice across both lists; Next submits its name, and the previous choice
     * is deselected whenever another bean becomes current.
     */
    private DoorsBean mDoorsBeanTemp;
    /**
     * Flag of the adapter whose add entry was tapped last, 0 after an ordinary item. onShow reads
     * it, then always resets it to 0.
     */
    private int tempFlag;
    private TextView mTvNext;

    public DevNamePageView(Context context, PageViewListener pageViewListener, PageEnum pageEnum) {
        super(context, pageViewListener, pageEnum);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_page_change_dev_name;
    }

    @Override
    protected void initView() {
        mRecyclerViewOutdoors = findViewById(R.id.recycler_view_outdoors);
        mRecyclerViewDoors = findViewById(R.id.recycler_view_doors);
        mTvNext = findViewById(R.id.tv_next);
        mRecyclerViewDoors.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerViewOutdoors.setLayoutManager(new LinearLayoutManager(getContext()));
        // Flags 2 and 1 are the values onShow compares tempFlag against to pick the list that
        // receives a custom name.
        mDoorsAdapter = new DoorsAdapter(2);
        mOutdoorsAdapter = new DoorsAdapter(1);
        mRecyclerViewDoors.setAdapter(mDoorsAdapter);
        mRecyclerViewOutdoors.setAdapter(mOutdoorsAdapter);
        // Starts disabled; only checkSelect turns it on, once a bean is both current and selected.
        mTvNext.setEnabled(false);
        mTvNext.setOnClickListener(view -> {
            if(mDoorsBeanTemp!=null){
                toChangeName(mDoorsBeanTemp.name);
            }
        });
    }

    /**
     * Shows a loading dialog that end() dismisses; a reply with isResult false, or an error, only
     * shows a toast and keeps the user on this page so they can pick again.
     */
    private void toChangeName(String name) {
        LoadingDialog.showDialog(getContext());
        XMHttp.toUpdateUserDeviceInfo(BleParams.text_bind_sn, null, name, new HttpCallBack<XMRspBase>() {
            @Override
            public void success(XMRspBase body) {
                if(body.isResult()){
                    // Mirrors the new name into the locally cached digest, saves the cache, and
                    // deletes this serial's preview picture; with no cached digest the page still
                    // advances.
                    DeviceDigest digest = XmDeviceManager.get().getDeviceDigest(BleParams.text_bind_sn);
                    if(digest!=null){
                        digest.setDevice_name(name);
                        XmDeviceManager.get().save(true);
                        AppFileUtil.deleteFile(AppFileUtil.getPicturePreviewPathForSn(false,BleParams.text_bind_sn));
                    }
                    toNextPage();
                }else {
                    ToastUtils.showToast(XMHttpError.getErrorString(getContext(), body));
                }
            }
            @Override
            public void end() {
                LoadingDialog.dismissDialog();
            }

            @Override
            public void error(String error) {
                ToastUtils.showToast(error);
            }
        });

    }

    @Override
    protected void initData() {
        mBeansDoors = new ArrayList<>();
        mBeansOutdoors = new ArrayList<>();
        mBeansDoors.add(new DoorsBean(getString(R.string.text_backyard), false));
        mBeansDoors.add(new DoorsBean(getString(R.string.text_front_door), false));
        mBeansDoors.add(new DoorsBean(getString(R.string.text_side_door), false));
        mBeansDoors.add(new DoorsBean(getString(R.string.text_garage), false));
        mBeansDoors.add(new DoorsBean(getString(R.string.text_porch), false));
        mBeansDoors.add(new DoorsBean(null, true));
        mBeansOutdoors.add(new DoorsBean(getString(R.string.text_front_facing_door), false));
        mBeansOutdoors.add(new DoorsBean(getString(R.string.text_living_room), false));
        mBeansOutdoors.add(new DoorsBean(getString(R.string.text_bedroom), false));
        mBeansOutdoors.add(new DoorsBean(getString(R.string.text_spare_room), false));
        mOutdoorsAdapter.replaceData(mBeansOutdoors);
        mDoorsAdapter.replaceData(mBeansDoors);

        // One listener instance serves both adapters, so picking in one list can deselect the
        // previous choice in the other.
        mListener = new MyOnItemSelectListener();
        mOutdoorsAdapter.setOnItemSelectListener(mListener);
        mDoorsAdapter.setOnItemSelectListener(mListener);
    }

    @Override
    public void onShow() {
        super.onShow();
        // Runs only after an add entry was tapped and the input page stored a non-empty name; e.g.
        // tempFlag 2 with "Office" adds a selected "Office" just before the last entry of the
        // doors list and makes it current.
        if(tempFlag!=0&&!TextUtils.isEmpty(BleParams.text_dev_name)){
            //填充
            DoorsBean bean = new DoorsBean(BleParams.text_dev_name,false);
            if(mDoorsBeanTemp!=null){
                mDoorsBeanTemp.isSelect = false;
            }
            bean.isSelect = true;
            mDoorsBeanTemp = bean;
            if(tempFlag  == 1){
                mBeansOutdoors.add(mBeansOutdoors.size()-1,bean);
                mOutdoorsAdapter.replaceData(mBeansOutdoors);
            }else if(tempFlag == 2){
                mBeansDoors.add(mBeansDoors.size()-1,bean);
                mDoorsAdapter.replaceData(mBeansDoors);
            }
        }
        // Reset on every show so a later return without tapping add does not insert the same name
        // twice.
        tempFlag = 0;
        checkSelect();
    }

    private String getString(int resId) {
        return getResources().getString(resId);
    }

    private class MyOnItemSelectListener implements OnItemSelectListener{
        @Override
        public void onItemSelect(int flag, DoorsBean doorsBean) {
            // Records which list's add entry was tapped, so onShow knows where to put the typed
            // name; an ordinary tap clears it.
            tempFlag = doorsBean.isAdd ? flag : 0;
            if(doorsBean.isAdd){
                 // Cleared before paging so that leaving the input page without saving leaves an
                 // empty name, which onShow skips.
                 BleParams.text_dev_name = null;
                 mPageViewListener.onPaging(PageEnum.page_device_name_input);
            }else {
                // Deselect the old choice, then toggle the tapped one, so tapping the current item
                // again deselects it and checkSelect disables Next; both adapters refresh because
                // the old choice may sit in the other list.
                if(mDoorsBeanTemp!=null&&mDoorsBeanTemp!=doorsBean){
                    mDoorsBeanTemp.isSelect = false;
                }
                doorsBean.isSelect = !doorsBean.isSelect;
                mOutdoorsAdapter.notifyDataSetChanged();
                mDoorsAdapter.notifyDataSetChanged();
                mDoorsBeanTemp = doorsBean;

            }
            checkSelect();
        }
    }

    /**
     * Called after every selection change and on each show, keeping Next in step with
     * mDoorsBeanTemp.
     */
    private void checkSelect(){
        if(mDoorsBeanTemp!=null&&mDoorsBeanTemp.isSelect){
            mTvNext.setEnabled(true);
        }else {
            mTvNext.setEnabled(false);
        }
    }
}
