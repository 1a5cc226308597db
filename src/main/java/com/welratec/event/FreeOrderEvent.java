/*
 * Event carrying one public flag that tells receivers whether to refresh.
 */
package com.welratec.event;

public class FreeOrderEvent {
    public boolean needrefresh ;

    public FreeOrderEvent(boolean needrefresh) {
        this.needrefresh = needrefresh;
    }
}
