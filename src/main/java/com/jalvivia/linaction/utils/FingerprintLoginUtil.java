/*
 * Runs a strong biometric prompt over a FragmentActivity and reports the outcome to a
 * FingerprintListener. startFingerprintVerify builds the prompt text, and getPrompt wires a
 * callback that forwards terminal errors and success to the listener.
 */
package com.jalvivia.linaction.utils;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.jalvivia.linaction.inteface.FingerprintListener;

import java.util.concurrent.Executor;

public class FingerprintLoginUtil {

    /**
     * With only BIOMETRIC_STRONG allowed, androidx.biometric requires negative button text, which
     * is why one is set.
     */
    public static void startFingerprintVerify(FragmentActivity activity, FingerprintListener listener) {
        BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle("指纹登录")
                .setDescription("用户指纹验证")
                .setNegativeButtonText("取消")
                .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG)
                .build();

        BiometricPrompt prompt = getPrompt(activity, listener);
        prompt.authenticate(promptInfo);
    }

    private static BiometricPrompt getPrompt(FragmentActivity mContext, FingerprintListener listener) {
        // The main executor delivers every callback on the UI thread, so the listener may update
        // views directly.
        Executor executor = ContextCompat.getMainExecutor(mContext);
        BiometricPrompt.AuthenticationCallback callback = new BiometricPrompt.AuthenticationCallback() {
            //      校验失败回调
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);

                // Terminal errors, including the user pressing the negative button, arrive here
                // and end the prompt.
                listener.onVerifyFail(errorCode, errString);
            }

            //    校验成功回调
            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                AppLog.log("验证成功");

                listener.onVerifyComplete();
            }

            //  校验错误回调 - 校验失败
            @Override
            public void onAuthenticationFailed() {
                // A rejected finger is only logged; the prompt stays open for another try and the
                // listener is not called.
                super.onAuthenticationFailed();
                AppLog.log("验证失败");

            }
        };
        return new BiometricPrompt(mContext, executor, callback);
    }

}
