/*
 * Share outcome callback; every method gets the share type, failure a message.
 */
package com.welratec.listeners;

public interface OnShareResultListener {
    void onSuccess(int shareType);

    void onCancel(int shareType);

    void onFailed(int shareType, String errorMsg);
}
