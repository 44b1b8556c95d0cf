/*
 * Describes one storage device entry for a list: display name, path, total and free space as text,
 * a type code and a selection flag.
 */
package com.talrarex.whiteboard.bean;

public class UsbItemBean {

    private String showName;
    //路径
    private String path;
    //设备总内存
    private String deviceAllSpaceSize;
    //设备剩余内存
    private String deviceFreeSpaceSize;
    //其他设备类型
    private int type;
    /**
     * Selection flag for a list row; it starts false and changes only through setSelect.
     */
    private boolean select;

    public String getDeviceAllSpaceSize() {
        return deviceAllSpaceSize;
    }

    public String getDeviceFreeSpaceSize() {
        return deviceFreeSpaceSize;
    }

    public String getPath() {
        return path;
    }

    public String getShowName() {
        return showName;
    }

    public int getType() {
        return type;
    }

    public boolean isSelect() {
        return select;
    }

    /**
     * Stores the text as passed, with no format check; null is accepted.
     */
    public void setDeviceAllSpaceSize(final String deviceAllSpaceSize) {
        this.deviceAllSpaceSize = deviceAllSpaceSize;
    }

    public void setDeviceFreeSpaceSize(final String deviceFreeSpaceSize) {
        this.deviceFreeSpaceSize = deviceFreeSpaceSize;
    }

    public void setPath(final String path) {
        this.path = path;
    }

    public void setSelect(final boolean select) {
        this.select = select;
    }

    public void setShowName(final String showName) {
        this.showName = showName;
    }

    public void setType(final int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Prints every field, including null strings printed as "null".
        return "UsbItemBean{" +
                "showName='" + showName + '\'' +
                ", path='" + path + '\'' +
                ", deviceAllSpaceSize='" + deviceAllSpaceSize + '\'' +
                ", deviceFreeSpaceSize='" + deviceFreeSpaceSize + '\'' +
                ", type=" + type +
                ", select=" + select +
                '}';
    }
}
