/*
 * Turns a response's numeric code into text to show the user. getErrorString matches the code in a
 * switch over the XMHttpCode constants. A match selects the string resource with the same number
 * and loads its text through the given Context. An unmatched code falls back to the message
 * carried in the response.
 */
package com.jalvivia.xmapi;

import android.content.Context;

import com.jalvivia.xmapi.entity.XMRspBase;

public class XMHttpError {
    /**
     * base must not be null; context is used only when the code matches. Example: code 201003
     * selects R.string.code_201003 and returns its text. Code 400 matches no case, so s stays 0
     * and base.getMsg() is returned.
     */
    public static String getErrorString(Context context, XMRspBase base) {
        // Generated resource ids are non-zero, so 0 serves as the marker for no match.
        int s = 0;
        // Case labels must be constant expressions, which is why the XMHttpCode fields are static
        // final ints.
        switch (base.getCode()) {
            case XMHttpCode.http_code_200001:
                s = R.string.code_200001;
                break;
            case XMHttpCode.http_code_200002:
                s = R.string.code_200002;
                break;
            case XMHttpCode.http_code_200003:
                s = R.string.code_200003;
                break;
            case XMHttpCode.http_code_200004:
                s = R.string.code_200004;
                break;
            case XMHttpCode.http_code_200008:
                s = R.string.code_200008;
                break;
            case XMHttpCode.http_code_200017:
                s = R.string.code_200017;
                break;
            case XMHttpCode.http_code_201001:
                s = R.string.code_201001;
                break;
            case XMHttpCode.http_code_201002:
                s = R.string.code_201002;
                break;
            case XMHttpCode.http_code_201003:
                s = R.string.code_201003;
                break;

            // The cases are grouped like the constants in XMHttpCode, so each group can be checked
            // against its matching list there.
            case XMHttpCode.http_code_201004:
                s = R.string.code_201004;
                break;
            case XMHttpCode.http_code_201005:
                s = R.string.code_201005;
                break;
            case XMHttpCode.http_code_201006:
                s = R.string.code_201006;
                break;
            case XMHttpCode.http_code_201007:
                s = R.string.code_201007;
                break;
            case XMHttpCode.http_code_201008:
                s = R.string.code_201008;
                break;
            case XMHttpCode.http_code_201009:
                s = R.string.code_201009;
                break;
            case XMHttpCode.http_code_201010:
                s = R.string.code_201010;
                break;
            // Six-digit codes of the 100 group, each mapped to the string resource with the same
            // number.
            case XMHttpCode.http_code_100400:
                s = R.string.code_100400;
                break;
            case XMHttpCode.http_code_100401:
                s = R.string.code_100401;
                break;
            case XMHttpCode.http_code_100404:
                s = R.string.code_100404;
                break;
            case XMHttpCode.http_code_100405:
                s = R.string.code_100405;
                break;
            case XMHttpCode.http_code_100406:
                s = R.string.code_100406;
                break;
            case XMHttpCode.http_code_100415:
                s = R.string.code_100415;
                break;
            case XMHttpCode.http_code_100429:
                s = R.string.code_100429;
                break;
            case XMHttpCode.http_code_100500:
                s = R.string.code_100500;
                break;
            case XMHttpCode.http_code_100501:
                s = R.string.code_100501;
                break;
            case XMHttpCode.http_code_100503:
                s = R.string.code_100503;
                break;
            case XMHttpCode.http_code_100504:
                s = R.string.code_100504;
                break;
            case XMHttpCode.http_code_100505:
                s = R.string.code_100505;
                break;
            case XMHttpCode.http_code_100510:
                s = R.string.code_100510;
                break;
            case XMHttpCode.http_code_100511:
                s = R.string.code_100511;
                break;
            // The two seven-digit codes are handled in the same way as the six-digit ones.
            case XMHttpCode.http_code_1111111:
                s = R.string.code_1111111;
                break;
            case XMHttpCode.http_code_1111112:
                s = R.string.code_1111112;
                break;
            case XMHttpCode.http_code_202002:
                s = R.string.code_202002;
                break;
            case XMHttpCode.http_code_202003:
                s = R.string.code_202003;
                break;
            case XMHttpCode.http_code_202004:
                s = R.string.code_202004;
                break;
            case XMHttpCode.http_code_202005:
                s = R.string.code_202005;
                break;
            case XMHttpCode.http_code_202006:
                s = R.string.code_202006;
                break;
            case XMHttpCode.http_code_202007:
                s = R.string.code_202007;
                break;
            // The last group; 400 and 401 have no case anywhere in this switch.
            case XMHttpCode.http_code_203001:
                s = R.string.code_203001;
                break;
            case XMHttpCode.http_code_203002:
                s = R.string.code_203002;
                break;
            case XMHttpCode.http_code_203003:
                s = R.string.code_203003;
                break;
        }

        // A new code needs a constant in XMHttpCode, a string resource and a case here before its
        // own text appears. Until then the response's message is shown.
        return s != 0 ? context.getString(s) : base.getMsg();
    }
}
