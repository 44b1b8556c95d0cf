/*
 * Generic event payload carrying an int id plus optional flag, int, object and string extras, all
 * overwritten by their add and set calls.
 */
package com.talrarex.whiteboard.bean;

public class MessageEvent {

    private int msgId;
    private boolean flag;
    private int data;
    private Object object;
    private String extra;

    /**
     * Leaves every field at its default: id 0, flag false, data 0, object and extra null.
     */
    public MessageEvent() {

    }

    public MessageEvent(final int msgId) {
        this.msgId = msgId;
    }

    /**
     * Replaces the stored value; despite the name, nothing is accumulated.
     */
    public void addData(final int data) {
        this.data = data;
    }

    public void addFlag(final boolean flag) {
        this.flag = flag;
    }

    /**
     * Returns the id just assigned, so new MessageEvent().addMsgId(5) yields 5.
     */
    public int addMsgId(final int msgId) {
        return this.msgId = msgId;
    }

    public void addObject(final Object object) {
        this.object = object;
    }

    public int getData() {
        return data;
    }

    public String getExtra() {
        return extra;
    }

    public boolean getFlag() {
        return flag;
    }

    public int getMsgId() {
        return msgId;
    }

    public Object getObject() {
        return object;
    }

    public void setExtra(final String extra) {
        this.extra = extra;
    }
}
