/*
 * Checks that ScanQRCodesActivity returns a decoded code to its caller. With the camera permission
 * granted, the test pulls the private barcode callback out by reflection and hands it one QR
 * result, as the camera would. It then reads the result code, the extra and the finishing state
 * from the activity's shadow.
 */
package com.jalvivia.base_mvp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.jalvivia.linaction.utils.SpManager;
import com.jalvivia.linaction.utils.ToastUtils;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScanQRCodesActivityTest {

    @Test
    public void aDecodedCodeIsReturnedAsTheResultAndTheScreenCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SpManager.get().init(app);
        ToastUtils.init(app);
        // Granted before the activity is built, so its setup runs with the camera permission
        // already held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ScanQRCodesActivity activity = Robolectric.buildActivity(ScanQRCodesActivity.class).setup().get();

        // The camera delivers decoded frames to the activity's callback; hand it one.
        Field field = ScanQRCodesActivity.class.getDeclaredField("mBarcodeCallback");
        field.setAccessible(true);
        BarcodeCallback callback = (BarcodeCallback) field.get(activity);
        // Only the text and the format are given; raw bytes, result points and the source frame
        // are null.
        callback.barcodeResult(new BarcodeResult(new Result("SN-QR-42", null, null, BarcodeFormat.QR_CODE), null));

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The text comes back under key_flag, the same extra that WebActivityTest returns to
        // WebActivity after a scan.
        assertEquals("SN-QR-42", shadowOf(activity).getResultIntent().getStringExtra("key_flag"));
        assertTrue(activity.isFinishing());
    }
}
