/*
 * Immutable event whose single flag, fixed at construction, marks a QR-code payment.
 */
package com.welratec.event;

public class IsQRCodePayEvent {
    private boolean isQRCodePay;

    public IsQRCodePayEvent(boolean isQRCodePay) {
        this.isQRCodePay = isQRCodePay;
    }

    public boolean isQRCodePay() {
        return isQRCodePay;
    }
}
