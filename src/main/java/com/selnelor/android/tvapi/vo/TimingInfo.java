/*
 * Holds the timing of the current input signal as plain fields with getters and setters.
 * OnPlayerListener fills the first eight fields from a timing-change Parcel and never sets
 * iBitWidth or bHasAudio, so those stay 0 and false there.
 */
package com.selnelor.android.tvapi.vo;

public class TimingInfo {
    private int iWidth;
    private int iHeight;
    private int iFrame;
    /**
     * Stored as a boolean; the parser sets it true for any nonzero wire int.
     */
    private boolean bInterlace;
    private int iHDMIFmt;
    private int i3dFmt;
    private int iColorSpace;
    private boolean bMHL;
    private int iBitWidth;
    private boolean bHasAudio;

    public int getI3dFmt() {
        return i3dFmt;
    }

    public int getiBitWidth() {
        return iBitWidth;
    }

    public int getiColorSpace() {
        return iColorSpace;
    }

    public int getiFrame() {
        return iFrame;
    }

    public int getiHDMIFmt() {
        return iHDMIFmt;
    }

    public int getiHeight() {
        return iHeight;
    }

    public int getiWidth() {
        return iWidth;
    }

    public boolean isbHasAudio() {
        return bHasAudio;
    }

    public boolean isbInterlace() {
        return bInterlace;
    }

    public boolean isbMHL() {
        return bMHL;
    }

    public void setI3dFmt(int fmt) {
        i3dFmt = fmt;
    }

    public void setbHasAudio(boolean hasAudio) {
        bHasAudio = hasAudio;
    }

    public void setbInterlace(boolean interlace) {
        bInterlace = interlace;
    }

    public void setbMHL(boolean mhl) {
        bMHL = mhl;
    }

    public void setiBitWidth(int bitWidth) {
        iBitWidth = bitWidth;
    }

    public void setiColorSpace(int colorSpace) {
        iColorSpace = colorSpace;
    }

    public void setiFrame(int frame) {
        iFrame = frame;
    }

    public void setiHDMIFmt(int fmt) {
        iHDMIFmt = fmt;
    }

    public void setiHeight(int height) {
        iHeight = height;
    }

    public void setiWidth(int width) {
        iWidth = width;
    }

    /**
     * Leaves out iColorSpace and bHasAudio, so log lines built from this show neither.
     */
    @Override
    public String toString() {
        return "TimingInfo [iWidth=" + iWidth + ", iHeight=" + iHeight + ", iFrame=" + iFrame + ", bInterlace="
                + bInterlace + ", iHDMIFmt=" + iHDMIFmt + ", i3dFmt=" + i3dFmt + ", bMHL=" + bMHL + ", bitWidth="
                + iBitWidth + "]";
    }

}
