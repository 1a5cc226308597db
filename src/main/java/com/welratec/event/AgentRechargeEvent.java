package com.welratec.event;

/**
 * Carries whether the agent recharge succeeded. The field is public and mutable.
 */
public class AgentRechargeEvent {
    public    boolean             isSuccess = false;

    public void setSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public AgentRechargeEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }
}
