package com.jalvivia.base_mvp.activity.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.jalvivia.base_mvp.activity.ScanQRCodesActivity;
import com.jalvivia.linaction.utils.SpManager;
import com.jalvivia.linaction.utils.ToastUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebActivityTest {
    private WebActivity activity;
    private ShadowWebView web;

    @Before
    public void open() {
        Application app = RuntimeEnvironment.getApplication();
        SpManager.get().init(app);
        ToastUtils.init(app);
        // The url extra is what the first test expects the web view to have loaded; title is
        // passed along with it.
        Intent intent = new Intent(app, WebActivity.class).putExtra("url", "file:///android_asset/page.html").putExtra("title", "Help");
        activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        web = shadowOf(activity.webView);
    }

    /** Evaluates what the page's callback received: callback({host, code, method, message}). */
    private JSONObject lastCallback(String callback) throws Exception {
        // Idles the main looper first, so a reply queued on the main thread has been evaluated
        // before the read.
        ShadowLooper.idleMainLooper();
        String js = web.getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith(callback + "(") && js.endsWith(")"));
        // For onUuid({...}) the name plus the opening parenthesis is 7 characters, so the
        // substring runs from index 7 up to the closing parenthesis and leaves only the JSON
        // object.
        return new JSONObject(js.substring(callback.length() + 1, js.length() - 1));
    }

    @Test
    public void pageAsksTheBridgeForSignedHeadersAndGetsThemInItsCallback() throws Exception {
        assertEquals("file:///android_asset/page.html", web.getLastLoadedUrl());
        // The bridge is looked up by the name it was registered under. AppFunction takes one JSON
        // string naming the method, the callback for the reply and a path.
        WebInterfaceListener bridge = (WebInterfaceListener) web.getJavascriptInterface("android");
        bridge.AppFunction("{\"method\":\"getUUID\",\"callback\":\"onUuid\",\"path\":\"/device\"}");

        JSONObject reply = lastCallback("onUuid");
        assertEquals("getUUID", reply.getString("method"));
        assertEquals(1, reply.getInt("code"));
        // message is itself a JSON string, which holds the signed request headers.
        JSONObject head = new JSONObject(reply.getString("message"));
        assertTrue(head.has("SecretId") && head.has("Signature") && head.has("Timestamp"));
    }

    @Test
    public void appLinksAnswerTheVersionAndReturnAScannedCodeToThePage() throws Exception {
        WebView view = activity.webView;
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view, "app://function/getVersion?callback=onVersion"));
        JSONObject version = lastCallback("onVersion");
        assertEquals("getVersion", version.getString("method"));
        assertTrue(new JSONObject(version.getString("message")).has("version"));

        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view, "app://function/scanQRCode?callback=onScan"));
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ScanQRCodesActivity.class.getName(), scan.intent.getComponent().getClassName());
        // Delivers the scanner's result as if ScanQRCodesActivity had finished; the activity
        // passes its key_flag text on to the onScan callback.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("key_flag", "SN-QR-42"));
        JSONObject scanned = lastCallback("onScan");
        assertEquals("scanQRCode", scanned.getString("method"));
        assertEquals("SN-QR-42", scanned.getString("message"));

        // The page closes itself with app://pop, which has no query.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view, "app://pop"));
        assertTrue(activity.isFinishing());
    }
}
