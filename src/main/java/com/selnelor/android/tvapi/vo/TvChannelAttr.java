/*
 * Holds the attributes of one scanned channel: five small integer settings, eight flags and a
 * carrier frequency. OnChannelScanListener fills only iVolComp, iAudioSys, iColorSys and
 * iColorSysOriginal, plus the first five flags taken from one packed byte; iMtsMode, bAir, bCable,
 * bActive and iCarrierFreq keep their defaults of 0 or false there. TvProgram holds one instance
 * and joins its toString output into its own.
 */
package com.selnelor.android.tvapi.vo;

public class TvChannelAttr {
    public TvChannelAttr() {
        super();
    }

    /**
     * Takes every field in declaration order, which is also the order toString prints them.
     */
    public TvChannelAttr(int iVolComp, int iAudioSys, int iMtsMode, int iColorSys, int iColorSysOriginal, boolean bAft,
            boolean bSkip, boolean bHide, boolean bLock, boolean bFavorite, boolean bAir, boolean bCable,
            boolean bActive, int iCarrierFreq) {
        super();
        this.iVolComp = iVolComp;
        this.iAudioSys = iAudioSys;
        this.iMtsMode = iMtsMode;
        this.iColorSys = iColorSys;
        this.iColorSysOriginal = iColorSysOriginal;
        this.bAft = bAft;
        this.bSkip = bSkip;
        this.bHide = bHide;
        this.bLock = bLock;
        this.bFavorite = bFavorite;
        this.bAir = bAir;
        this.bCable = bCable;
        this.bActive = bActive;
        this.iCarrierFreq = iCarrierFreq;
    }

    /**
     * The scan parser fills these from signed bytes widened to int, so a wire byte of 0xFF is
     * stored as -1.
     */
    private int iVolComp; // byte
    private int iAudioSys; // byte 8bit
    private int iMtsMode; // byte
    private int iColorSys; // byte
    private int iColorSysOriginal; // byte

    /**
     * bAft to bFavorite map to bits 0 to 4 of the packed byte in the scan parser; bAir, bCable and
     * bActive have no bit there.
     */
    private boolean bAft; // bool 1bit
    private boolean bSkip;
    private boolean bHide;
    private boolean bLock;
    private boolean bFavorite;
    private boolean bAir;
    private boolean bCable;
    private boolean bActive;

    /**
     * Never set by the scan parser, so it stays 0 for scanned channels.
     */
    private int iCarrierFreq;

    public int getiAudioSys() {
        return iAudioSys;
    }

    public int getiCarrierFreq() {
        return iCarrierFreq;
    }

    public int getiColorSys() {
        return iColorSys;
    }

    public int getiColorSysOriginal() {
        return iColorSysOriginal;
    }

    public int getiMtsMode() {
        return iMtsMode;
    }

    public int getiVolComp() {
        return iVolComp;
    }

    public boolean isbActive() {
        return bActive;
    }

    public boolean isbAft() {
        return bAft;
    }

    public boolean isbAir() {
        return bAir;
    }

    public boolean isbCable() {
        return bCable;
    }

    public boolean isbFavorite() {
        return bFavorite;
    }

    public boolean isbHide() {
        return bHide;
    }

    public boolean isbLock() {
        return bLock;
    }

    public boolean isbSkip() {
        return bSkip;
    }

    public void setbActive(boolean active) {
        bActive = active;
    }

    public void setbAft(boolean aft) {
        bAft = aft;
    }

    public void setbAir(boolean air) {
        bAir = air;
    }

    public void setbCable(boolean cable) {
        bCable = cable;
    }

    public void setbFavorite(boolean favorite) {
        bFavorite = favorite;
    }

    public void setbHide(boolean hide) {
        bHide = hide;
    }

    public void setbLock(boolean lock) {
        bLock = lock;
    }

    public void setbSkip(boolean skip) {
        bSkip = skip;
    }

    public void setiAudioSys(int iAudioSys) {
        this.iAudioSys = iAudioSys;
    }

    public void setiCarrierFreq(int iCarrierFreq) {
        this.iCarrierFreq = iCarrierFreq;
    }

    public void setiColorSys(int iColorSys) {
        this.iColorSys = iColorSys;
    }

    public void setiColorSysOriginal(int iColorSysOriginal) {
        this.iColorSysOriginal = iColorSysOriginal;
    }

    public void setiMtsMode(int iMtsMode) {
        this.iMtsMode = iMtsMode;
    }

    public void setiVolComp(int iVolComp) {
        this.iVolComp = iVolComp;
    }

    /**
     * Begins with a comma and prints no field names, so TvProgram.toString can append it right
     * after the frequency offset.
     */
    @Override
    public String toString() {
        return ", " + iVolComp + ", " + iAudioSys + ", " + iMtsMode + ", " + iColorSys + ", " + iColorSysOriginal
                + ", " + bAft + ", " + bSkip + ", " + bHide + ", " + bLock + ", " + bFavorite + ", " + bAir + ", "
                + bCable + ", " + bActive + ", " + iCarrierFreq;
    }

}
