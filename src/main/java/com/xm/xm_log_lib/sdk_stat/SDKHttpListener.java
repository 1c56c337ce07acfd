/*
 * Host callback that receives log data strings and supplies an Android Context.
 */
package com.xm.xm_log_lib.sdk_stat;

import android.content.Context;

public interface SDKHttpListener {
    void toCommitLog(String datas);

    Context getContext();
}
