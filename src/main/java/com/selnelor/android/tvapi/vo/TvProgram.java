/*
 * Holds one program found during a channel scan: its id, frequency, frequency offset, channel
 * attributes and name. OnChannelScanListener fills it field by field from a Parcel and then passes
 * it to onChannelScanLock.
 */
package com.selnelor.android.tvapi.vo;

public class TvProgram {
    private int iId;
    private long lFreq;
    private long lFreqOffset;
    /**
     * Can be null if it is never set; toString then prints the text null joined straight onto the
     * offset.
     */
    private TvChannelAttr stChannelAttr;
    /**
     * Stays null if GB2312 decoding of the name fails in the scan parser.
     */
    private String strName;

    public TvProgram() {
        super();
    }

    public TvProgram(int iId, long lFreq, long lFreqOffset, TvChannelAttr stChannelAttr, String strName) {
        super();
        this.iId = iId;
        this.lFreq = lFreq;
        this.lFreqOffset = lFreqOffset;
        this.stChannelAttr = stChannelAttr;
        this.strName = strName;
    }

    public TvChannelAttr getStChannelAttr() {
        return stChannelAttr;
    }

    public String getStrName() {
        return strName;
    }

    public int getiId() {
        return iId;
    }

    public long getlFreq() {
        return lFreq;
    }

    public long getlFreqOffset() {
        return lFreqOffset;
    }

    public void setStChannelAttr(TvChannelAttr stChannelAttr) {
        this.stChannelAttr = stChannelAttr;
    }

    public void setStrName(String strName) {
        this.strName = strName;
    }

    public void setiId(int iId) {
        this.iId = iId;
    }

    public void setlFreq(long lFreq) {
        this.lFreq = lFreq;
    }

    public void setlFreqOffset(long lFreqOffset) {
        this.lFreqOffset = lFreqOffset;
    }

    /**
     * No separator is added after lFreqOffset because the attribute string brings its own leading
     * comma.
     */
    @Override
    public String toString() {
        return "[" + iId + ", " + lFreq + ", " + lFreqOffset + stChannelAttr + ", " + strName + "]";
    }

}
