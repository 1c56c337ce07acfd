package com.jalvivia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalvivia.PushConstants;
import com.jalvivia.PushManager;

/**
 * Opened by a tap on an Umeng notification: records the click and opens the splash screen with
 * the message, which routes it.
 */
public class NotificationClickActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String payload = getIntent().getStringExtra(PushConstants.KEY.text_payload);
        PushManager.getInstance().log("click:" + payload);
        Intent intent = new Intent(this, PushManager.getInstance().getSplashActivity());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(PushConstants.KEY.text_payload, payload);
        startActivity(intent);
        finish();
    }
}
