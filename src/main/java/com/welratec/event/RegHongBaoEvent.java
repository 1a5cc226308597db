/*
 * Event with one flag, set in the constructor and changeable through setFromReg, marking origin
 * from registration.
 */
package com.welratec.event;

public class RegHongBaoEvent {
    private boolean isFromReg;

    public RegHongBaoEvent(boolean isFromReg) {
        this.isFromReg = isFromReg;
    }

    public boolean isFromReg() {
        return isFromReg;
    }

    public void setFromReg(boolean fromReg) {
        isFromReg = fromReg;
    }
}
