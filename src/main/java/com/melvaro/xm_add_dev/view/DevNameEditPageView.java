/*
 * Lets the user name the device just bound. On confirm, the entered name is sent to the server for
 * the serial in BleParams.text_bind_sn; an empty field sends the default name string. On success
 * the cached device record is renamed and saved, its stored preview picture is deleted, and the
 * activity finishes. Failures go to the activity's showError.
 */
package com.melvaro.xm_add_dev.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melvaro.xm_add_dev.BleParams;
import com.melvaro.xm_add_dev.R;
import com.melvaro.xm_add_dev.bean.PageEnum;
import com.melvaro.xm_add_dev.listener.PageViewListener;
import com.jalvivia.linaction.mode_share.XmDeviceManager;
import com.jalvivia.linaction.utils.AppFileUtil;
import com.jalvivia.xmapi.XMHttp;
import com.jalvivia.xmapi.bean.DeviceDigest;
import com.jalvivia.xmapi.entity.XMRspBase;
import com.jalvivia.xmapi.http.HttpCallBack;

import org.greenrobot.eventbus.EventBus;

public class DevNameEditPageView extends BasePageView implements View.OnClickListener {

    private EditText mEtDeviceName;
    private TextView mTvConfirm;

    public DevNameEditPageView(Context context, PageViewListener listener, PageEnum pageEnum) {
        super(context, listener, pageEnum);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_dev_name_edit;
    }

    @Override
    protected void initView() {
        mEtDeviceName = findViewById(R.id.et_device_name);
        mTvConfirm = findViewById(R.id.tv_confirm);
        mTvConfirm.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        // Posts the device-list reload event over EventBus when the page sets up its data, before
        // any rename.
        EventBus.getDefault().post("bus_device_list_load");
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.tv_confirm){
            String name = mEtDeviceName.getText().toString();
            toChangeDeviceName( TextUtils.isEmpty(name) ?getContext().getString( R.string.text_default_name ):name );
        }
    }

    private void toChangeDeviceName(String name) {
        XMHttp.toUpdateUserDeviceInfo ( BleParams.text_bind_sn, null, name, new HttpCallBack<XMRspBase> ( ) {
            @Override
            public void success(XMRspBase st) {
                if (st.isResult ( )) {
                    DeviceDigest mDeviceDigest = XmDeviceManager.get ( ).getDeviceDigest ( BleParams.text_bind_sn );
                    // Without a cached record for the serial, the local rename and picture removal
                    // are skipped, but the activity still finishes.
                    if (mDeviceDigest != null) {
                        mDeviceDigest.setDevice_name ( name );
                        XmDeviceManager.get ( ).save ( true );

                        AppFileUtil.deleteFile(AppFileUtil.getPicturePreviewPathForSn(false, BleParams.text_bind_sn));
                    }
                    mPageViewListener.getActivity ( ).finish ( );
                } else
                    mPageViewListener.getActivity ( ).showError ( st );
            }

            @Override
            public void error(String msg) {
                // Network errors are wrapped by XMRspBase.getErrorRspBase, so both failure paths
                // report through one showError.
                mPageViewListener.getActivity ( ).showError ( XMRspBase.getErrorRspBase ( msg ) );
            }
        } );
    }

}
