/*
 * Declares one callback whose boolean tells whether confirm was chosen.
 */
package com.jalvivia.linaction.inteface;

public interface ConfirmCancelListener {
    void onCallback(boolean isConfirm);
}
