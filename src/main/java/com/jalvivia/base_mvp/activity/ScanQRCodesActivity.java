/*
 * Scans barcodes with the embedded ZXing scanner and hands the first decoded text back to the
 * caller as the "key_flag" extra with RESULT_OK, the extra WebActivity.onActivityResult reads.
 * initData applies autofocus settings. Once camera permission is known to be held, openCamera
 * creates the CaptureManager and starts continuous decoding into mBarcodeCallback. The lifecycle
 * methods forward resume, pause and destroy to the CaptureManager, but only after it exists.
 */
package com.jalvivia.base_mvp.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.ViewfinderView;
import com.journeyapps.barcodescanner.camera.CameraSettings;
import com.jalvivia.base_mvp.R;
import com.jalvivia.linaction.inteface.OnPermissionCallback;
import com.jalvivia.linaction.utils.AppLog;
import com.jalvivia.linaction.utils.ToastUtils;

import java.util.List;

public class ScanQRCodesActivity extends BaseActivity implements View.OnClickListener {


    private DecoratedBarcodeView mZxingBarcodeScanner;
    private BarcodeView mZxingBarcodeSurface;
    private ViewfinderView mZxingViewfinderView;
    private CaptureManager mCaptureManager;
    /**
     * Gate for openCamera. It is set by the permission callbacks, or set directly below Android M,
     * where the permission is granted at install time.
     */
    private boolean isPermissionsCamera;
    private String cameraPermission = Manifest.permission.CAMERA;


    private BarcodeCallback mBarcodeCallback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            if (result != null) {
                // Decoding is stopped first so continuous mode does not report more codes while
                // the activity finishes.
                mZxingBarcodeScanner.getBarcodeView().stopDecoding();
                Intent intent = new Intent();
                intent.putExtra("key_flag", result.getResult().getText());
                setResult(RESULT_OK, intent);
                finish();
            }
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
            // These points only feed the viewfinder's hint dots; any failure is logged and
            // scanning goes on.
            try {
                for (ResultPoint point : resultPoints) {
                    mZxingBarcodeScanner.getViewFinder().addPossibleResultPoint(point);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_qr_codes;
    }

    @Override
    protected void initView() {
        super.initView();
        mZxingBarcodeScanner = findViewById(R.id.zxing_barcode_scanner);
        mZxingBarcodeSurface = findViewById(R.id.zxing_barcode_surface);
        mZxingViewfinderView = findViewById(R.id.zxing_viewfinder_view);
    }

    @Override
    public void initData() {
        super.initData();
        setTitleBarTransparentColor();

        // The settings go on the view before decodeContinuous starts the camera.
        CameraSettings settings = new CameraSettings();
        settings.setAutoFocusEnabled(true);
        mZxingBarcodeScanner.setCameraSettings(settings);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkCameraPermission();
        } else {
            isPermissionsCamera = true;
            // The argument only tags the log line: 1 for the pre-M path, 2 for the
            // granted-permission callback.
            openCamera(1);
        }

    }


    private void checkCameraPermission() {
        requestPermission(new OnPermissionCallback() {
            @Override
            public void onAgreement() {
                isPermissionsCamera = true;
                openCamera(2);
            }

            @Override
            public void onRefuse() {
                // With permission refused, the camera is never opened and nothing is decoded.
                isPermissionsCamera = false;
            }
        }, cameraPermission);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Request code 1 only records the flag; any other code is passed to the base
                // class.
                boolean isAgreement = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (isAgreement) {
                    isPermissionsCamera = true;
                } else {
                    ToastUtils.showToast("Read contact permission is denied");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCaptureManager != null)
            mCaptureManager.onDestroy();
    }

    @Override
    public void onClick(View view) {

    }


    private void openCamera(int type) {
        AppLog.log("openCamera:" + type);
        // Without the flag nothing is created, so the lifecycle forwards below stay no-ops.
        if (!isPermissionsCamera)
            return;
        mCaptureManager = new CaptureManager(this, mZxingBarcodeScanner);
        // The library's own missing-permission dialog is suppressed, since checkCameraPermission
        // handles permission.
        mCaptureManager.setShowMissingCameraPermissionDialog(false);
        // decodeContinuous keeps delivering results until the callback calls stopDecoding.
        mZxingBarcodeScanner.decodeContinuous(mBarcodeCallback);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // mCaptureManager stays null until openCamera has run with permission, hence the null
        // checks here and in onPause and onDestroy.
        if (mCaptureManager != null)
            mCaptureManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCaptureManager != null)
            mCaptureManager.onPause();
    }
}
