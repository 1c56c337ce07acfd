/*
 * Runs one step of a paged setup flow: it checks that location is on and permissions are granted,
 * scans for BLE devices whose advertised name matches a configured filter, lists them, and
 * connects to the one the user taps. onShow and onResume call checkPermissions, which on grant
 * calls setScanRule and startScan; the scan callbacks fill two device lists, and each finished
 * scan either goes to the bind-failure page (nothing found) or starts a new scan after 200 ms. A
 * tap cancels the scan, marks the row and, 500 ms later, calls startConnectBle, which starts a
 * one-second tick on mHandler that retries at 20 and 40 ticks and gives up at 60. selectIndex,
 * mBleDevice, permissionCount and count are shared across these paths and decide which of them may
 * proceed.
 */
package com.melvaro.xm_add_dev.view;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvaro.xm_add_dev.BleMacHelper;
import com.melvaro.xm_add_dev.R;
import com.melvaro.xm_add_dev.bean.PageEnum;
import com.melvaro.xm_add_dev.bean.XmLogBean;
import com.melvaro.xm_add_dev.listener.PageViewListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cunoraz.gifview.library.GifView;
import com.mylhyl.acp.AcpListener;
import com.xm.ble.XMBleManager;
import com.xm.ble.callback.BleGattCallback;
import com.xm.ble.callback.BleScanCallback;
import com.xm.ble.data.BleDevice;
import com.xm.ble.exception.BleException;
import com.xm.ble.scan.BleScanRuleConfig;
import com.xm.ble.utils.HexUtil;
import com.xm.xm_log_lib.LogFileManager;
import com.jalvivia.linaction.cons.Constans;
import com.jalvivia.linaction.dialog.LoadingDialog;
import com.jalvivia.linaction.utils.AnimateUtil;
import com.jalvivia.linaction.utils.AppLog;
import com.jalvivia.linaction.utils.AppPermissionPageUtil;
import com.jalvivia.linaction.utils.DialogUtil;
import com.jalvivia.linaction.utils.PermissionsUtils;
import com.jalvivia.linaction.utils.ToastUtils;
import com.jalvivia.linaction.widget.SongLyricTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 步骤: 扫描蓝牙
 */

public class ScanBlePageView extends BasePageView {


    private RecyclerView mRecyclerView;

    /**
     * Binds one row per scanned device: the device name, a divider hidden on the first row, and a
     * state label that reads as connecting, in the theme colour, only for the row at selectIndex.
     */
    private BaseQuickAdapter mQuickAdapter = new BaseQuickAdapter<BleDevice, BaseViewHolder>(R.layout.item_ble_device) {
        private String text_select;
        private String text_unselect;

        @Override
        protected void convert(BaseViewHolder helper, BleDevice item) {
            if (item == null) {
                return;
            }
            // The two label strings are looked up once, on the first bind, and reused for every
            // later row.
            if (text_select == null) {
                text_select = ScanBlePageView.this.getContext().getString(R.string.text_ble_connecting);
                text_unselect = ScanBlePageView.this.getContext().getString(R.string.text_ble_unconnect);
            }
            TextView tv_device_name = helper.getView(R.id.tv_device_name);
            TextView tv_connect_state = helper.getView(R.id.tv_connect_state);

            if (helper.getPosition() == 0) {
                helper.getView(R.id.view_line).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.view_line).setVisibility(View.VISIBLE);
            }

            tv_connect_state.setTextColor(ContextCompat.getColor(ScanBlePageView.this.getContext(), helper.getPosition() == selectIndex ? R.color.color_theme : R.color.c_aaa));
            tv_connect_state.setText(helper.getPosition() == selectIndex ? text_select : text_unselect);

            tv_device_name.setText(item.getName());

            // The listener is set again on every bind, so a recycled row view always acts on the
            // item it currently shows.
            helper.getConvertView().setOnClickListener((v) -> {
                // Once a device has been chosen, further taps do nothing until startScan or the
                // Bluetooth-off branch of startConnectBle sets mBleDevice back to null.
                if (mBleDevice != null) {
                    return;
                }
                try {
                    XMBleManager.getInstance().cancelScan();
                } catch (Exception s) {
                    s.printStackTrace();
                }

                // selectIndex is set before the delayed connect, so if onScanFinished runs after
                // cancelScan its selectIndex check returns early and the list is neither replaced
                // nor rescanned.
                selectIndex = helper.getPosition();
                mQuickAdapter.notifyDataSetChanged();
                mBleDevice = item;

                // count is reset here so the timeout ticks started by startConnectBle count from
                // zero for this device.
                mPageViewListener.getHandler().postDelayed(() -> {
                    count = 0;
                    startConnectBle(3);
                }, 500);
            });
        }

    };

    /**
     * List handed to the adapter; while scanning, a device is added only if no entry with the same
     * MAC is already present.
     */
    private List<BleDevice> mBleDevicesShow = new ArrayList<>();

    /**
     * Collects the devices reported during the current scan; it is cleared when a scan starts and
     * copied into mBleDevicesShow when the scan finishes.
     */
    private List<BleDevice> mBleDevicesNew = new ArrayList<>();


    private GifView mGifView;
    private SongLyricTextView mLyricView;

    /**
     * Request code used when the permission-denied dialog opens the location settings screen.
     */
    private static final int REQUEST_CODE_OPEN_GPS = 1;
    /**
     * Set when checkPermissions opens the location settings; onResume reads it once and clears it.
     */
    private boolean isToOpenGPS;

    private BleMacHelper mMacHelper;


    /**
     * The device picked for connection; null means no device is chosen and taps on rows are
     * accepted.
     */
    private BleDevice mBleDevice;
    /**
     * Built in initData and started again on each timed reconnect.
     */
    private Animation mAnimation;

    public ScanBlePageView(Context context, PageViewListener pageViewListener, PageEnum pageEnum) {
        super(context, pageViewListener, pageEnum);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_step_scan;
    }


    @Override
    protected void initView() {
        mRecyclerView = findViewById(R.id.recycler_view);
        mGifView = findViewById(R.id.gif_view);
        mLyricView = findViewById(R.id.lyric_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The animation stays paused until a scan actually starts.
        mGifView.pause();

    }

    /**
     * True on API 31 and above, where the Bluetooth scan and connect runtime permissions are
     * requested instead of coarse location.
     */
    private boolean isApi31;

    @Override
    protected void initData() {
        mAnimation = AnimateUtil.getRotateAnimation(1000);
        this.isApi31 = Build.VERSION.SDK_INT >= 31;
        // The helper is created only once, but its listener is set on every initData call; when it
        // reports, the whole list is redrawn so rows can show new info.
        if (mMacHelper == null) {
            mMacHelper = new BleMacHelper();
        }
        mMacHelper.setOnMacInfoListener(() -> {
            try {
                mQuickAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onShow() {
        super.onShow();
        Constans.TempData.sn_bind = null; //清空标记是否已经绑定的标志
        // Resetting the counter lets this checkPermissions call pass its run-once gate.
        permissionCount = 0;
        checkPermissions(3, 0);
    }

    @Override
    public void onHide() {
        super.onHide();
        try {
            if (mLyricView != null) {
                mLyricView.stopPlay();
                mGifView.pause();
            }
            // Pending timer messages are dropped so no reconnect or failure step runs for a hidden
            // page.
            mHandler.removeMessages(h_scan_time);
            mHandler.removeMessages(h_time);
            mBleDevicesShow.clear();
            mBleDevicesNew.clear();

            XMBleManager.getInstance().cancelScan();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.log(" onResume onResume ");
        // isToOpen is set by startScan after it tried to switch Bluetooth on, so returning to the
        // page rechecks and rescans.
        if (isToOpen) { //是否去开启蓝牙
            isToOpen = false;
            permissionCount = 0;
            checkPermissions(4, 0); //重新检测权限
        }
        if (isToOpenGPS) { //是否去开启GPS
            isToOpenGPS = false;
            if (isOPenGPS(getContext())) { //已经开启GPS
                checkPermissions(5, 0); //重新检测权限
            } else {
                ToastUtils.showToast(R.string.text_unopen_gps);
            }
        }
    }

    /**
     * Gate for checkPermissions: the first call after a reset gets past it and later calls return
     * until the counter is set back to 0; e.g. onShow sets it to 0, the call raises it to 1 and
     * proceeds, and a second call without a reset raises it to 2 and stops.
     */
    int permissionCount = 0;

    /**
     * source is only written to the log (codes listed below); rote set to 1 would make the API 31
     * grant path connect instead of scan, and every call in this class passes 0.
     */
    private void checkPermissions(int source, int rote) {
        if (isHide()) {
            return;
        }
        //判断是否打开GPS
        if (!isOPenGPS(getContext())) {

            // Location is off: the settings screen is opened in a new task and the flag makes
            // onResume check again on return; the counter is untouched, so that later call is not
            // blocked.
            LogFileManager.get().putBleLog("未开启GPS，去开启");
            isToOpenGPS = true;
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
            ToastUtils.showToast(R.string.text_open_location_first);
            putLogMqtt(XmLogBean.getXmLogBean(0, "未授权", XmLogBean.log_step_ble_permission, "未开启GPS，去开启"));
            return;
        }

        putLogMqtt(XmLogBean.getXmLogBean(0, "未授权", XmLogBean.log_step_ble_permission, "已开启GPS：" + permissionCount));

        permissionCount++;
        if (permissionCount > 1) { //只申请一次权限，计数在重新检测前清零
            return;
        }

        // Clearing the selection makes every row show as not connected and lets onScanFinished
        // refresh and rescan.
        selectIndex = -1;

        AppLog.log("checkPermissions:" + source); //3是界面显示 4是从开启蓝牙返回 5是从GPS设置界面返回 6是扫描结束后重新扫描 7是连接时蓝牙未开启

        // Any earlier connection is dropped before permissions and a new scan.
        XMBleManager.getInstance().disconnectAllDevice();


        LogFileManager.get().putBleLog("获取蓝牙权限");
        // On API 31 and above, fine location plus the Bluetooth scan and connect permissions are
        // requested; below that, fine and coarse location.
        if (isApi31) {
            putLogMqtt(XmLogBean.getXmLogBean(0, "未授权", XmLogBean.log_step_ble_permission, "API31=+ 申请授权"));
            PermissionsUtils.setPermission((Activity) getContext(), new AcpListener() {
                @Override
                public void onGranted() {

                    if (rote == 1) {
                        startConnectBle(3);
                    } else {
                        LogFileManager.get().putBleLog("获取蓝牙权限完成");
                        putLogMqtt(XmLogBean.getXmLogBean(0, "授权", XmLogBean.log_step_ble_permission, "成功"));

                        //设置蓝牙扫描规则
                        setScanRule();
                        //开始扫描
                        startScan(0);
                    }
                }

                @Override
                public void onDenied(List<String> permissions) {
                    LogFileManager.get().putBleLog("获取蓝牙权限失败");
                    putLogMqtt(XmLogBean.getXmLogBean(0, "授权", XmLogBean.log_step_ble_permission, "获取蓝牙权限失败"));

                    // The dialog cannot be dismissed by tapping outside; cancel only closes it,
                    // leaving the page without a scan until it is shown or resumed again.
                    new AlertDialog.Builder(getContext())
                            .setTitle(R.string.text_tips)
                            .setMessage(R.string.gpsNotifyMsg)
                            .setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .setPositiveButton(R.string.to_setting, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    mPageViewListener.getActivity().startActivityForResult(intent, REQUEST_CODE_OPEN_GPS);
                                }
                            })
                            .setCancelable(false)
                            .show();
                }
            }, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);

        } else {
            putLogMqtt(XmLogBean.getXmLogBean(0, "未授权", XmLogBean.log_step_ble_permission, "API31- 申请授权"));
            PermissionsUtils.setPermission((Activity) getContext(), new AcpListener() {
                @Override
                public void onGranted() {
                    putLogMqtt(XmLogBean.getXmLogBean(0, "授权", XmLogBean.log_step_ble_permission, "成功"));
                    LogFileManager.get().putBleLog("获取蓝牙权限完成");

                    //设置蓝牙扫描规则
                    setScanRule();
                    //开始扫描
                    startScan(0);
                }

                @Override
                public void onDenied(List<String> permissions) {
                    LogFileManager.get().putBleLog("获取蓝牙权限失败");
                    putLogMqtt(XmLogBean.getXmLogBean(0, "授权", XmLogBean.log_step_ble_permission, "获取蓝牙权限失败"));
                    new AlertDialog.Builder(getContext())
                            .setTitle(R.string.text_tips)
                            .setMessage(R.string.gpsNotifyMsg)
                            .setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .setPositiveButton(R.string.to_setting, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    mPageViewListener.getActivity().startActivityForResult(intent, REQUEST_CODE_OPEN_GPS);
                                }
                            })
                            .setCancelable(false)
                            .show();
                }
            }, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        }
    }


    /**
     * Limits the scan to the configured advertised names with a 30 s timeout, and queues an
     * h_scan_time message for the same 30 s.
     */
    private void setScanRule() {


        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setServiceUuids(null)      // 只扫描指定的服务的设备，可选
                .setDeviceName(true, Constans.CS.names)   // 只扫描指定广播名的设备，可选
                .setDeviceMac("")                  // 只扫描指定mac的设备，可选
                .setAutoConnect(true)      // 连接时的autoConnect参数，可选
                .setScanTimeOut(30000)              // 扫描超时时间，可选
                .build();

        XMBleManager.getInstance().initScanRule(scanRuleConfig);

        mHandler.sendEmptyMessageDelayed(h_scan_time, 30000);

    }

    /**
     * Row index of the chosen device, -1 when none; a value of 0 or more stops onScanFinished and
     * its delayed rescan from doing anything.
     */
    private int selectIndex = -1;

    /**
     * index counts attempts in one call chain: at most 0 and 1 get past the check, so a Bluetooth
     * adapter that stays off ends the chain at index 2.
     */
    private void startScan(int index) {

        // Cleared before the index check, so even the call that stops the chain makes rows
        // tappable again.
        mBleDevice = null;

        if (index >= 2) {
            return;
        }
        XMBleManager.getInstance().disconnectAllDevice();


        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) { //没有蓝牙设备
            putLogMqtt(XmLogBean.getXmLogBean(0, "关闭", XmLogBean.log_step_ble_enable, "手机没有蓝牙"));
            return;
        }

        // On API 31 and above a missing scan permission stops here without a message, while
        // missing fine location shows a toast and opens the app's settings page.
        if (isApi31 && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ToastUtils.showToast(R.string.app_needs_permission);
            AppPermissionPageUtil.goToSetting((Activity) getContext());
            return;
        }

        bluetoothAdapter.cancelDiscovery(); //取消扫描

        if (!bluetoothAdapter.isEnabled()) {
            //没有开启蓝牙
            putLogMqtt(XmLogBean.getXmLogBean(0, "关闭", XmLogBean.log_step_ble_enable, "手机没有打开蓝牙"));
            // Only the first attempt tries to switch Bluetooth on and marks isToOpen, so onResume
            // can rescan once the user returns.
            if (index == 0) {
                isToOpen = true;

                AppLog.log("enable:" + bluetoothAdapter.enable());
            }
            // The adapter state is checked again at once; if still off, the next call with index 2
            // returns and the scan waits for the onResume recheck.
            startScan(index + 1); //在次扫描

            return;
        }

        putLogMqtt(XmLogBean.getXmLogBean(0, "打开", XmLogBean.log_step_ble_enable, "手机已打开蓝牙"));

        // The adapter is attached only once, on the first scan that gets this far.
        if (mRecyclerView.getAdapter() == null) {
            mRecyclerView.setAdapter(mQuickAdapter);
        }


        LogFileManager.get().putBleLog("请求扫描蓝牙");
        XMBleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                // The previous results stay on screen while the new scan collects into an empty
                // list.
                mBleDevicesNew.clear();
                mQuickAdapter.replaceData(mBleDevicesShow);

                LogFileManager.get().putBleLog("开始扫描蓝牙");
                putLogMqtt(XmLogBean.getXmLogBean(0, "手机开始扫描附近蓝牙", XmLogBean.log_step_ble_scan, "扫描"));
                // The animations are started through post so they run on the view's UI thread.
                post(() -> {
                    //播放扫描动画
                    mGifView.play();
                    mLyricView.startPlayLine(3000);
                });
            }

            @Override
            public void onLeScan(BleDevice bleDevice) {
                super.onLeScan(bleDevice);
            }

            @Override
            public void onScanning(BleDevice bleDevice) {

                // Devices without a name are ignored completely: not logged, listed or queried.
                if (bleDevice.getName() == null) {
                    return;
                }

                // The per-key byte arrays are only written to the log; nothing below uses them.
                if (bleDevice.getSparseArray() != null) {

                    SparseArray sparseArray = bleDevice.getSparseArray();
                    AppLog.log("size:" + sparseArray.size() + " data:" + sparseArray.toString());

                    for (int i = 0; i < sparseArray.size(); i++) {
                        int poin = sparseArray.keyAt(i);
                        byte[] da = (byte[]) sparseArray.get(poin);
                        if (da != null) {
                            AppLog.log("dataddd key:" + Integer.toHexString(poin) + " " + HexUtil.encodeHexStr(da) + "  " + da.toString());
                        }
                    }

                }


                // The raw scan record is read as length-prefixed structures: bytes[0] is the
                // length of the first, so bytes[one + 1] is the length of the second, whose bytes
                // (its type byte included) are joined as lowercase hex with ':' and any 0xff byte
                // skipped.
                byte[] bytes = bleDevice.getScanRecord();
                StringBuffer stringBuffer = new StringBuffer();
                if (bytes != null) {

                    AppLog.log("ScanRecord:" + HexUtil.encodeHexStr(bytes));

                    //取得第一个数字
                    int one = bytes.length > 0 ? bytes[0] : -1;
                    if (one >= 0 && one + 1 < bytes.length) {
                        int two = bytes[one + 1];
                        // end is capped at the array length, so a truncated record yields fewer
                        // bytes instead of an out-of-range read; a negative second length makes
                        // end smaller than the start and the loop does nothing.
                        int end = Math.min(two + one + 2, bytes.length);

                        for (int i = one + 2; i < end; i++) {
                            if (bytes[i] != (byte) 0xff) {
                                if (stringBuffer.length() == 0) {
                                    // toHexString is not zero-padded, so a byte of 0x0A appears as
                                    // "a".
                                    stringBuffer.append(Integer.toHexString(bytes[i] & 0xff));
                                } else {
                                    stringBuffer.append(":" + Integer.toHexString(bytes[i] & 0xff));
                                }
                            }
                        }
                    }
                    AppLog.log("mac:" + stringBuffer.toString());
                }


                String mac = bleDevice.getMac();
                // The upper-cased string, e.g. "1A:2B:3C", becomes the device tag. mMacHelper keeps
                // its info under the BLE MAC it was asked with.
                String macChar = stringBuffer.toString().toUpperCase();
                String name = bleDevice.getName();
                bleDevice.setTag(macChar);  //设置tag为mac码

                // Info is requested only while the helper has none for this BLE MAC, so a device
                // reported many times triggers one request until the helper returns something.
                if (mMacHelper.getBleInfo(mac) == null) {
                    mMacHelper.toGetMacInfo(mac, macChar, name);
                }
                AppLog.log("ble mac:" + bleDevice.getMac());

                LogFileManager.get().putBleLog("扫描蓝牙：" + bleDevice.getName() + " rssi:" + bleDevice.getRssi() + "mac:" + bleDevice.getMac());
                putLogMqtt(XmLogBean.getXmLogBean(0, "发现蓝牙设备名", XmLogBean.log_step_ble_scan, "name:" + bleDevice.getName() + " rssi:" + bleDevice.getRssi()));

                AppLog.log("扫描蓝牙：" + bleDevice.getName() + " rssi:" + bleDevice.getRssi());


                // Devices are matched by MAC, so a device reported again during the same scan is
                // not listed twice.
                boolean isHave = isHaveDevice(bleDevice);

                if (!isHave) {
                    mBleDevicesShow.add(bleDevice);
                }

                XMBleManager.getInstance().requestConnectionPriority(bleDevice, 2);//目前也只在扫描的时候使用一次，如果以后需要使用可以配置

                // Every report is kept here, and the adapter is refreshed through the
                // RecyclerView's message queue.
                mBleDevicesNew.add(bleDevice);
                mRecyclerView.post(() -> {
                    mQuickAdapter.replaceData(mBleDevicesShow); //刷新列表

                });


            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                //扫描完成

                AppLog.log("onScanFinished:");
                LogFileManager.get().putBleLog("停止扫描蓝牙");
                putLogMqtt(XmLogBean.getXmLogBean(0, "手机开始扫描附近蓝牙", XmLogBean.log_step_ble_scan, "扫描到蓝牙：" + mBleDevicesShow.size()));

                if (selectIndex >= 0) { //说明已经选择了设备连接 这里就不需要处理了
                    return;
                }

                // The displayed list becomes exactly what this scan reported, so devices that
                // stopped advertising drop off.
                checkNewList(); //用本次扫描到的列表刷新显示

                // With nothing found, the animations stop and the flow jumps to the bind-failure
                // page; otherwise a new scan starts after 200 ms, repeating until a device is
                // tapped or the page is hidden.
                if (mBleDevicesShow.isEmpty()) { //没有扫描到蓝牙

                    post(()->{
                        mGifView.pause();
                        mLyricView.stopPlay();

                        mPageViewListener.onPaging(PageEnum.page_bind_fail); // 跳转到绑定失败
                    });
                } else {

                    mHandler.postDelayed(() -> {
                        if (selectIndex >= 0) { //说明已经选择了设备连接 这里就不需要处理了
                            return;
                        }
                        // The gate counter is reset so the rescan's checkPermissions call is not
                        // blocked.
                        permissionCount = 0;

                        checkPermissions(6, 0); //重新扫描蓝牙
                    }, 200);

                }


            }

            // A row whose MAC comparison throws is logged and treated as no match, so the loop
            // goes on to the next row.
            private boolean isHaveDevice(BleDevice bleDevice) {
                if (bleDevice == null) {
                    return false;
                }
                for (BleDevice bleDevice1 : mBleDevicesShow) {

                    try {
                        if (bleDevice1.getMac().equals(bleDevice.getMac())) {
                            return true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                return false;
            }

            // Swaps in the current scan's results and redraws the list.
            private void checkNewList() {
                mBleDevicesShow.clear();
                mBleDevicesShow.addAll(mBleDevicesNew);
                mQuickAdapter.replaceData(mBleDevicesShow); //刷新列表
            }


        });
    }



    /**
     * Holds the failure dialog while it exists, so repeated failures show the same dialog again;
     * its button callback sets this back to null.
     */
    private Dialog mDialogError;
    /**
     * Message codes for mHandler: the scan timeout, the one-second connect tick and the delayed
     * failure dialog.
     */
    private final int h_scan_time = 1;
    private final int h_time = 10;
    private final int h_bind_error = 12;

    /**
     * Runs on the main looper; messages arriving after the activity is destroyed or the page is
     * hidden are dropped, which also ends the tick chain because nothing reschedules it.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (mPageViewListener.getActivity().isDestroyed()) {
                return;
            }
            if (isHide()) {
                return;
            }
            AppLog.log("count:" + count + " " + isHide());
            // Each tick adds one to count and schedules the next one second later, so count
            // roughly equals seconds since the connect began; retries do not reset it.
            if (msg.what == h_time) {

                count++;

                // After 60 ticks, about one minute, polling stops and the failure dialog is
                // requested 500 ms later.
                if (count >= 60) {
                    LogFileManager.get().putBleLog("蓝牙连接1分钟超时");
                    mHandler.sendEmptyMessageDelayed(h_bind_error, 500);

                    return;
                }

                // At 20 and 40 ticks the connection is restarted; startConnectBle schedules its
                // own tick, so returning here avoids running two tick chains.
                if (count == 20 || count == 40) {   //尝试重连
                    LogFileManager.get().putBleLog("蓝牙连接失败 重试");
                    // The device is disconnected first only when it is already connected, so the
                    // new connect starts from a clean state.
                    if (XMBleManager.getInstance().isConnected(mBleDevice)) {
                        XMBleManager.getInstance().disconnect(mBleDevice);
                    }
                    startConnectBle(2);
                    mAnimation.start();
                    return;
                }

                //轮询 连接蓝牙超过1分钟 认为是连接蓝牙失败

                mHandler.sendEmptyMessageDelayed(h_time, 1000); //轮询连接蓝牙

            } else if (msg.what == h_bind_error) {

                showBindErrorDialog();
            }


        }
    };

    private int count;

    /**
     * Shows the connection-failure dialog once, stopping the scan animations; the dialog's button
     * leads to the bind-failure page.
     */
    private void showBindErrorDialog() {
        if (mDialogError != null) {
            mDialogError.show();
            return;
        }

        if (mGifView != null) {
            mGifView.pause();
        }
        if (mLyricView != null) {
            mLyricView.stopPlay();
        }
        mDialogError = DialogUtil.showDialogMessage(getContext(), getContext().getString(R.string.error_bind_code_900),
                getContext().getString(R.string.text_ble_connect_fail_tips), which -> {
                    mPageViewListener.onPaging(PageEnum.page_bind_fail);
                    mDialogError = null;
                }, 0);
    }

    /**
     * flag is only written to the log (codes in the comment above); mBleDevice must already be
     * set, since its name is read before connecting.
     */
    private void startConnectBle(int flag) { //2是超时重连，3是点击列表或授权后连接

        // With Bluetooth off, the choice and list are cleared and permissions are checked again
        // with source 7, which leads back to a fresh scan.
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            mHandler.removeMessages(h_scan_time);
            mBleDevice = null;
            permissionCount = 0;
            selectIndex = -1;
            checkPermissions(7, 0);
            mBleDevicesShow.clear();
            mQuickAdapter.replaceData(mBleDevicesShow);


            return;
        }

        // Removing any pending tick before sending a new one keeps a single tick chain; count
        // itself is left as is.
        mHandler.removeMessages(h_time);

        LogFileManager.get().putBleLog("连接蓝牙 flag：" + flag);
        mHandler.sendEmptyMessageDelayed(h_time, 1000);

        putLogMqtt(XmLogBean.getXmLogBean(0, "开始连接蓝牙", XmLogBean.log_step_ble_deviceStatus, "蓝牙：" + mBleDevice.getName()));

        XMBleManager.getInstance().connect(mBleDevice, new BleGattCallback() {
            @Override
            public void onStartConnect() {

                if (mBleDevice != null) {
                    LogFileManager.get().putBleLog("开始连接蓝牙：" + mBleDevice.getName());
                }

            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                LogFileManager.get().putBleLog("连接蓝牙失败：" + exception.getDescription() + " code:" + exception.getCode());
                AppLog.log("onConnectFail:" + exception.toString());
                if (bleDevice != null) {
                    putLogMqtt(XmLogBean.getXmLogBean(0, "连接失败", XmLogBean.log_step_ble_deviceStatus,  " code:" + exception.getCode()));
                }

                // A failed attempt only closes the loading dialog; the tick chain keeps running,
                // so the retries at 20 and 40 ticks and the give-up at 60 still happen.
                mPageViewListener.getHandler().post(() -> {
                    LoadingDialog.dismissDialog();
                });
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {

                if (bleDevice != null) {
                    putLogMqtt(XmLogBean.getXmLogBean(0, "连接成功", XmLogBean.log_step_ble_deviceStatus,  " status:" + status));
                }
                AppLog.log("onConnectSuccess");
                // Both timers are cancelled so no retry or failure dialog follows a successful
                // connect; the page change is posted to the main looper.
                mHandler.removeMessages(h_scan_time);
                mHandler.removeMessages(h_time);

                mHandler.post(() -> {
                    toNextPage();
                    LoadingDialog.dismissDialog();
                });
                mPageViewListener.getActivity().registerNotify(bleDevice);


                LogFileManager.get().putBleLog("连接蓝牙成功：status=" + status);

            }

            @Override
            public void onDisConnected(boolean isActiveDisconnect, BleDevice bleName, BluetoothGatt gatt, int status) {

                LogFileManager.get().putBleLog("蓝牙断开连接： status=" + status);
                putLogMqtt(XmLogBean.getXmLogBean(0, "蓝牙连接断开", XmLogBean.log_step_ble_deviceStatus,  "status：" + status));
                AppLog.log("onDisConnected: status=" + status);

                // After a disconnect the device is released and, one second later, the activity's
                // error dialog is shown unless the activity has been destroyed.
                LoadingDialog.dismissDialog();

                if (bleName != null) {
                    XMBleManager.getInstance().disconnect(bleName);
                }
                mPageViewListener.getHandler().postDelayed(() -> {
                    if (mPageViewListener.getActivity().isDestroyed()) {
                        return;
                    }
                    LoadingDialog.dismissDialog();

                    mPageViewListener.getActivity().showBleErrorDialog(-11, null);
                }, 1000);

            }
        });
    }


    /**
     * Set when startScan tried to turn Bluetooth on; onResume uses it once to recheck and rescan.
     */
    boolean isToOpen;

    /**
     * Returns true when either the GPS or the network location provider is enabled, so network
     * location alone is enough.
     */
    private boolean isOPenGPS(final Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(context.LOCATION_SERVICE);

        // GPS定位
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        // 网络定位
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        if (gps || network) {
            return true;
        }

        return false;
    }
}
