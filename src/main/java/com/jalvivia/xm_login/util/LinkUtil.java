package com.jalvivia.xm_login.util;

import android.content.Context;

import com.jalvivia.base_mvp.activity.web.WebActivity;
import com.jalvivia.linaction.cons.Constans;
import com.jalvivia.linaction.dialog.LoadingDialog;
import com.jalvivia.xm_login.R;

/**
 * Opens the app's documents in WebActivity: 10 the terms of service, 9 the privacy policy. Callers
 * show LoadingDialog first; it is closed as the page opens.
 */
public class LinkUtil {

    public static void toWebLink(Context context, int docType) {
        boolean terms = docType == 10;
        LoadingDialog.dismissDialog();
        WebActivity.startWebActivity(context,
                terms ? Constans.Url.url_termsOfService : Constans.Url.url_privacyPolicy,
                context.getString(terms ? R.string.text_register_agreement1 : R.string.text_register_agreement2));
    }
}
