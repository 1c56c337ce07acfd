/*
 * Declares callbacks for an agreed or refused permission request.
 */
package com.jalvivia.linaction.inteface;

public interface OnPermissionCallback {
    void onAgreement();
    void onRefuse();
}
