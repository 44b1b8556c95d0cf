/*
 * Carries an integer event code plus an optional integer payload, which stays 0 until add is
 * called.
 */
package com.talrarex.whiteboard.util;

public class MessageEvent {
    public int message;
    public int data;

    public MessageEvent(int message) {
        this.message = message;
    }

    // 需要发送数据时使用
    public void add(int data) {
        this.data = data;
    }

    public int get() {
        return data;
    }
}
