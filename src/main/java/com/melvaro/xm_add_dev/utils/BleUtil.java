/*
 * Turns a bind error code into user-facing text from string resources. Any code not listed, or a
 * null Context, returns the caller's defError.
 */
package com.melvaro.xm_add_dev.utils;

import android.content.Context;

import com.melvaro.xm_add_dev.R;

public class BleUtil {

    /*
        将绑定错误码转换为提示文案，未知错误码返回 defError
    */
    public static String getErrorText(Context context, int errorCode, String defError) {
        // Without a Context the resources can't be read, so the fallback text is returned at once.
        if (context == null) {
            return defError;
        }
        // 0 marks that no resource was matched; Android resource IDs are never 0, so the check
        // below can tell a match from no match.
        int res = 0;
        switch (errorCode) {
            case 100001:
                res = R.string.error_bind_code_100001;
                break;
            case 100002:
                res = R.string.error_bind_code_100002;
                break;
            case 100003:
                res = R.string.error_bind_code_100003;
                break;
            case 100004:
                res = R.string.error_bind_code_100004;
                break;
            case 100005:
                res = R.string.error_bind_code_100005;
                break;
            case 100006:
                res = R.string.error_bind_code_100006;
                break;
            case 100007:
                res = R.string.error_bind_code_100007;
                break;
            case 100008:
                res = R.string.error_bind_code_100008;
                break;
            case 100009:
                res = R.string.error_bind_code_100009;
                break;
            case 100010:
                res = R.string.error_bind_code_100010;
                break;
            case 100011:
                res = R.string.error_bind_code_100011;
                break;
            case 100012:
                res = R.string.error_bind_code_100012;
                break;
            case 100013:
                res = R.string.error_bind_code_100013;
                break;
            case 100014:
                res = R.string.error_bind_code_100014;
                break;
            // The negative codes -10, -11 and -1 map to resources whose names do not follow the
            // code's own number.
            case -10:
                res = R.string.error_bind_code_900;
                break;
            case -11:
                res = R.string.error_bind_code_901;
                break;
            case -1:
                res = R.string.error_bind_time_out;
                break;
        }
        if (res != 0) {
            return context.getString(res);
        } else {
            return defError;
        }
    }
}
