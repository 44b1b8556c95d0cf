/*
 * One entry of a project's page index. SketchDataStore's loader reads a list of these from
 * comm.xml and opens each page from the "uuid" folder by getXbhFileName, keeping the list's order.
 */
package com.talrarex.whiteboard.bean;

/**
 * 页面标识属性类
 */
public class Page {
    /**
     * The loader shown never reads this number; page order comes from the list position.
     */
    private int mNumber;//当前页第几页
    private String mXbhFileName;//页文件名称
    private String mThumbnailsName;//缩略图文件名

    public Page() {

    }

    public int getNumber() {
        return mNumber;
    }

    public void setNumber(int number) {
        mNumber = number;
    }

    public String getXbhFileName() {
        return mXbhFileName;
    }

    public void setXbhFileName(String xbhFileName) {
        this.mXbhFileName = xbhFileName;
    }

    public String getThumbnailsName() {
        return mThumbnailsName;
    }

    public void setThumbnailsName(String thumbnailsName) {
        this.mThumbnailsName = thumbnailsName;
    }
}
