/*
 * Declares callbacks for verification success, and for failure with code and message.
 */
package com.jalvivia.linaction.inteface;

public interface FingerprintListener {
    void onVerifyComplete();
    void onVerifyFail(int errorCode, CharSequence errString);
}
