/*
 * Immutable event: status is fixed at construction and only read afterwards.
 */
package com.welratec.event;

/**
 * 人脸注册的结果：status 为 true 表示照片可用。
 */
public class LoopHappyEvent {
    private boolean status;

    public LoopHappyEvent(boolean status) {
        this.status = status;
    }

    public boolean getStatus() {
        return status;
    }
}
