/*
 * Describes one storage location: a display name, a path, and total and free space held as
 * strings. SketchDataStore's loader matches pathName as a substring of the opened project's path
 * and converts that device's free size with FileUtil.returnSize.
 */
package com.talrarex.whiteboard.bean;

/**
 * 存储设备数据储存类
 */
public class StorageDeviceData {
    private String showName;
    private String pathName;
    /**
     * Sizes are kept as text; converting them is left to callers.
     */
    private String deviceAllSpaceSize;
    private String deviceFreeSpaceSize;

    public StorageDeviceData() {
    }

    /**
     * Sets all four fields at once; the no-argument form leaves them null for the setters.
     */
    public StorageDeviceData(String showName, String pathName, String deviceAllSpaceSize, String deviceFreeSpaceSize) {
        this.showName = showName;
        this.pathName = pathName;
        this.deviceAllSpaceSize = deviceAllSpaceSize;
        this.deviceFreeSpaceSize = deviceFreeSpaceSize;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getPathName() {
        return pathName;
    }

    public void setPathName(String pathName) {
        this.pathName = pathName;
    }

    public String getDeviceAllSpaceSize() {
        return deviceAllSpaceSize;
    }

    public void setDeviceAllSpaceSize(String deviceAllSpaceSize) {
        this.deviceAllSpaceSize = deviceAllSpaceSize;
    }

    public String getDeviceFreeSpaceSize() {
        return deviceFreeSpaceSize;
    }

    public void setDeviceFreeSpaceSize(String deviceFreeSpaceSize) {
        this.deviceFreeSpaceSize = deviceFreeSpaceSize;
    }
}
