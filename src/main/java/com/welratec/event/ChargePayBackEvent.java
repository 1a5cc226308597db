package com.welratec.event;

/**
 * Carries whether the agent recharge (payment) succeeded. The field is public and mutable.
 */
public class ChargePayBackEvent {
    public    boolean             isSuccess = false;

    public void setSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public ChargePayBackEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public boolean isPaySuccess() {
        return isSuccess;
    }
}
