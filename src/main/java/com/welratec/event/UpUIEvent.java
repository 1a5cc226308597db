/*
 * Event holding one force flag, given in the constructor and changeable later through setForce.
 */
package com.welratec.event;

public class UpUIEvent {
    private boolean isForce;

    public UpUIEvent(boolean isForce) {
        this.isForce = isForce;
    }

    public boolean isForce() {
        return isForce;
    }

    public void setForce(boolean force) {
        isForce = force;
    }
}
