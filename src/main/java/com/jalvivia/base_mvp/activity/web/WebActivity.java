/*
 * Shows a web page in a WebView, loaded from the "url" extra with an optional "title", and links
 * the page to the app in both directions. A JavaScript interface lets the page call onAppFunction,
 * which answers through WebEachUtil.toCallWebView with the SecretId, Timestamp and Signature
 * values taken from XMHttp's default headers. shouldOverrideUrlLoading sends mailto links to an
 * email chooser, one fixed app-link prefix to an outside app and app schemes to
 * WebEachUtil.toSchemeFunction, and loads everything else in place. Results that reach
 * onActivityResult with a "key_flag" extra, such as a scanned code, are passed back to the page,
 * and back presses walk the page history before closing.
 */
package com.jalvivia.base_mvp.activity.web;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.jalvivia.base_mvp.R;
import com.jalvivia.base_mvp.activity.BaseActivity;
import com.jalvivia.linaction.utils.AndroidBug5497Workaround;
import com.jalvivia.linaction.utils.AppLog;
import com.jalvivia.linaction.utils.GsonUtils;
import com.jalvivia.linaction.utils.ScreenUtil;
import com.jalvivia.linaction.utils.ToastUtils;
import com.jalvivia.xmapi.XMHttp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WebActivity extends BaseActivity {

    public WebView webView;
    /**
     * One helper serves both directions: calling into the page, and handling app schemes and
     * activity results.
     */
    private WebEachUtil mWebEachUtil = new WebEachUtil();

    /**
     * Read from the intent, but startWebActivity never sets it, so that path leaves it false.
     */
    private boolean isShowFeedback;
    ProgressBar progressBar;

    private String url;
    private String title;


    @Override
    protected int getLayoutId() {
        return R.layout.avtivity_webview;
    }


    @Override
    protected void initView() {
        super.initView();
        AndroidBug5497Workaround.assistActivity(WebActivity.this, ScreenUtil.getStatusHeight(WebActivity.this));
        webView = findViewById(R.id.web_view);
        progressBar = findViewById(R.id.web_view_progress);
        webSetting();
        WebInterfaceListener webInterfaceListener = new WebInterfaceListener(this) {

            @Override
            public void onAppFunction(String method, String callback, String path) {
                try {
                    AppLog.log("webview onAppFunction method:" + method + " callback:" + callback + " path:" + path);
                    UUIDCallBean uuidCallBean = new UUIDCallBean();
                    Map<String, String> defaultHead = XMHttp.getDefaultHead("");
                    uuidCallBean.setSecretId(defaultHead.get(WebConstants.text_SecretId));
                    uuidCallBean.setTimestamp(defaultHead.get(WebConstants.text_Timestamp));
                    uuidCallBean.setSignature(defaultHead.get(WebConstants.text_Signature));
                    mWebEachUtil.toCallWebView(webView, method, callback, GsonUtils.toJson(uuidCallBean));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Registered in initView, before initData calls loadUrl, so the object is present from the
        // first page load under the name getPath returns.
        webView.addJavascriptInterface(webInterfaceListener, webInterfaceListener.getPath());


    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
    }

    @Override
    protected void initExtras(Intent intent) {
        super.initExtras(intent);
        title = intent.getStringExtra("title");
        url = intent.getStringExtra("url");
        // Defaults to false when the extra is missing.
        isShowFeedback = intent.getBooleanExtra("key_intent_show_feedback", false);
    }

    private void webSetting() {
        WebSettings settings = webView.getSettings();
        WebView.setWebContentsDebuggingEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setAllowContentAccess(true);
        // 自适应
        settings.setUseWideViewPort(true);
        // Together with the wide viewport, overview mode scales the page to fit the screen width.
        settings.setLoadWithOverviewMode(true);
        // Pinch zoom stays enabled while the on-screen zoom buttons are hidden.
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setDomStorageEnabled(true);//支持本地存储
        settings.setAllowFileAccess(true);//支持文件资源加载
        settings.setAllowContentAccess(true);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Cleanup runs after super.onDestroy, and any exception is only logged so the
            // activity's teardown goes on.
            getActivity().deleteDatabase("webviewCache.db");
            getActivity().deleteDatabase("webview.db");
            webView.clearCache(true);
            webView.clearHistory();
            webView.clearFormData();
            // The WebView is taken out of its parent first, since WebView.destroy is meant to be
            // called after the view leaves the hierarchy.
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void initData() {
        super.initData();
        if (!TextUtils.isEmpty(title)) {
            setTitleBarText(title);
        }
        // Cleared unconditionally, so the null check in onPageFinished passes. A loaded page's own
        // title then replaces the intent title unless it is empty or starts with http, file or
        // index.
        title = null;
        // Both clients are installed before loadUrl below, so the first navigation already goes
        // through them.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                String title = webView.getTitle();
                if (WebActivity.this.title == null && !TextUtils.isEmpty(title) && !title.startsWith("http") && !title.startsWith("file") && !title.startsWith("index")) {
                    setTitleBarText(title);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                // A null url is left to the default WebViewClient behaviour.
                if (url == null) return super.shouldOverrideUrlLoading(view, url);
                AppLog.log("web Url：" + url);
                if (url.startsWith("mailto:")) {
                    // E.g. "mailto: name" becomes "name", the single recipient of the send intent.
                    String targetString = url.replaceFirst("mailto:", "").trim();
                    final Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    // The message/rfc822 type narrows the chooser to apps that send mail.
                    emailIntent.setType("message/rfc822");
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{targetString});
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                    startActivity(Intent.createChooser(emailIntent, "Select email application."));
                    return true;
                }
                // This link leaves the app: it opens in whatever handles the URL, and the activity
                // finishes.
                if (url.startsWith("https://iot.api.vendor.example/oauth2/alexa/applink")) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    finish();
                    return true;
                }
                try {
                    // true means WebEachUtil has handled the URL. An exception is logged and the
                    // URL falls through to loading in place.
                    if (mWebEachUtil.toSchemeFunction(url, WebActivity.this))
                        return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Every remaining URL, ordinary links included, loads in this same WebView;
                // returning true tells the WebView the app has taken care of it.
                view.loadUrl(url);
                return true;
            }


        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is shown while loading and hidden once progress reaches 100.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String webtitle) {
                super.onReceivedTitle(view, webtitle);
                AppLog.log(view.toString());

            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                return true;
            }

        });
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private void openEmailForGmail(String url) {
        try {
            // Opens the device's default email app through a main selector intent; if that throws,
            // openEmail builds a chooser instead.
            Intent intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_EMAIL);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            openEmail(url);
        }


    }

    private void openEmail(String url) {
        try {

            Uri imageUri = Uri.parse(url);

            // ACTION_SENDTO with the mailto URI finds the apps that can send email.
            Intent openEmailIntent = new Intent(Intent.ACTION_SENDTO, imageUri);

            List<ResolveInfo> openEmailAppResolveInfo = getPackageManager().queryIntentActivities(openEmailIntent, 0);

            List<String> emailPackageName = new ArrayList<>();

            List<Intent> emailAppIntentList = new ArrayList<>();

            for (ResolveInfo resolveInfo : openEmailAppResolveInfo) {

                String packageResolveInfo = resolveInfo.activityInfo.packageName;

                // Apps are deduplicated by package, so an app with several matching activities
                // appears only once.
                if (!emailPackageName.contains(packageResolveInfo)) {

                    emailPackageName.add(packageResolveInfo);

                    Intent emailAppIntent = getPackageManager().getLaunchIntentForPackage(packageResolveInfo);

                    emailAppIntentList.add(emailAppIntent);

                }

            }

            if (!emailAppIntentList.isEmpty()) {
                // The first app becomes the chooser's target and the rest are offered as extra
                // initial intents; e.g. three apps give one target and two extras.
                Intent chooserIntent = Intent.createChooser(emailAppIntentList.remove(0), "Select Email");

                if (chooserIntent != null) {
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, emailAppIntentList.toArray(new Parcelable[0]));
                    startActivity(chooserIntent);
                } else {
                    ToastUtils.showToast("The mail application is not installed.");
                }
            } else {
                // When no matching app is found, only a toast is shown; exceptions in this method
                // are dropped.
                ToastUtils.showToast("The mail application is not installed");
            }

        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results carrying a non-empty "key_flag" reach the page; requestCode lets
        // WebEachUtil pick which page callback gets the value.
        if (data != null && resultCode == RESULT_OK) {

            String value = data.getStringExtra("key_flag");

            if (!TextUtils.isEmpty(value)) {
                try {
                    mWebEachUtil.toWebCallback(requestCode, webView, value);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    public static void startWebActivity(Context context, String url, String title) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        // The title extra is added only when given; without it, the page's own title is used once
        // loaded.
        if (title != null) {
            intent.putExtra("title", title);
        }
        context.startActivity(intent);

    }

}
