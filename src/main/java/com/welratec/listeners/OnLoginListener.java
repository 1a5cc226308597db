/*
 * Login result callback: success with an id, failure message, or cancellation.
 */
package com.welratec.listeners;

public interface OnLoginListener {
    void onLoginSuccess(String UID);

    void onLoginFail(String msg);

    void onLoginCancel();
}
