/*
 * Exposes factory-menu hardware and picture settings as thin wrappers. Each call goes to the
 * shared HitvManager singleton and its result comes back unchanged. Scalar settings use
 * excuteCommandSet or excuteCommandGet (or their Str variants), with a fixed integer code and up
 * to two int arguments. Structured values use invoke: the request Parcel starts with the code, and
 * the reply Parcel is read back field by field. In every setter/getter pair the getter's code is
 * exactly one above the setter's, for example setGamma 36891 and getGamma 36892. Nothing is
 * cached, so every getter asks the native side afresh, and booleans travel as 1 or 0.
 */
package com.selnelor.android.tvapi.impl;

import android.os.Parcel;
import android.util.Log;

import com.selnelor.android.tvapi.Factory;
import com.selnelor.android.tvapi.HitvManager;
import com.selnelor.android.tvapi.vo.ADCCalibrationInfo;
import com.selnelor.android.tvapi.vo.ADCGainOffsetScope;
import com.selnelor.android.tvapi.vo.AcmGainInfo;
import com.selnelor.android.tvapi.vo.ColorTempInfo;
import com.selnelor.android.tvapi.vo.DciGainInfo;
import com.selnelor.android.tvapi.vo.NLAPointInfo;
import com.selnelor.android.tvapi.vo.RectInfo;
import com.selnelor.android.tvapi.vo.SharpGainInfo;

import java.util.ArrayList;

/**
 * The constructor is private, so callers reach this implementation of the Factory API only through
 * getInstance.
 */
public class FactoryImpl extends Factory {
    private final static String TAG = "HiMW@FactoryImpl";
    private final static boolean DEBUG = false;
    private ArrayList<String> demo;
    /**
     * volatile is what makes the double-checked locking in getInstance correct: a thread that sees
     * a non-null reference also sees the constructor's writes to demo and mNativeContext.
     */
    private static volatile FactoryImpl factoryImplinstance;
    /**
     * Copied once from HitvManager when the singleton is built. Because it is a primitive long,
     * later changes to HitvManager's context are not reflected here.
     */
    private long mNativeContext;

    private FactoryImpl() {
        demo = new ArrayList<String>();
        // HitvManager.getInstance() must already be usable before the first
        // FactoryImpl.getInstance() call, because construction reads its native context.
        mNativeContext = HitvManager.getInstance().getNativeContext();
    }

    public static FactoryImpl getInstance() {
        // The unlocked check avoids synchronizing once the instance exists. The second check
        // inside the lock stops two threads that both saw null from each building an instance.
        if (factoryImplinstance == null) {
            synchronized (FactoryImpl.class) {
                if (factoryImplinstance == null) {
                    factoryImplinstance = new FactoryImpl();
                }
            }
        }
        return factoryImplinstance;
    }

    /**
     * Builds the status suffix used by most log lines, and only 0 counts as success. With ret = 0
     * it yields ", execute successed   ret = 0"; with ret = -1 it yields ", execute failed   ret =
     * -1".
     */
    private String retStatu(int ret) {
        return ", execute " + ((0 == ret) ? "successed" : "failed") + "   ret = " + ret;
    }

    @Override
    public int autoCalibration() {
        // Sends the code with no argument. The native status is returned untouched, and the log
        // treats 0 as success.
        int ret = HitvManager.getInstance().excuteCommandSet(36864);
        Log.i(TAG, "autoCalibration" + retStatu(ret));
        return ret;
    }

    @Override
    public int enableAef(boolean bEnable) {
        // true is sent as 1 and false as 0, the same encoding the is...Enable getters compare
        // against when they read a flag back.
        int ret = HitvManager.getInstance().excuteCommandSet(36964, bEnable ? 1 : 0);
        return ret;
    }

    @Override
    public int enableAgingMode(boolean bEnable) {

        int ret = HitvManager.getInstance().excuteCommandSet(36895, (bEnable ? 1 : 0));
        Log.i(TAG, "enableAgingMode, enable:" + bEnable + retStatu(ret));
        return ret;
    }

    @Override
    public int enableCiClk(boolean bEnable) {
        int ret = HitvManager.getInstance().excuteCommandSet(36960, bEnable ? 1 : 0);
        return ret;
    }

    /**
     * The spread settings in this class come as groups of three: an enable flag, a ratio and a
     * frequency. Each group (DDR, LVDS, VBO, GMAC, USB3, eMMC, panel) has its own consecutive
     * set/get codes, for example DDR at 36885 to 36890.
     */
    @Override
    public int enableDdrSpread(boolean bEnable) {
        int ret = HitvManager.getInstance().excuteCommandSet(
                36885, (bEnable ? 1 : 0));
        Log.i(TAG, "enableDdrSpread, enable:" + bEnable + retStatu(ret));
        return ret;
    }

    @Override
    public int enableEmmcSpread(boolean bEnable) {
        int ret = HitvManager.getInstance().excuteCommandSet(37018, bEnable ? 1 : 0);
        Log.i(TAG, "enableEmmcSpread, enable:" + bEnable + retStatu(ret));
        return ret;
    }

    @Override
    public int enableGmacClk(boolean bEnable) {
        int ret = HitvManager.getInstance().excuteCommandSet(36940, bEnable ? 1 : 0);
        return ret;
    }

    @Override
    public int enableGmacSpread(boolean bEnable) {
        int ret = HitvManager.getInstance().excuteCommandSet(36942, bEnable ? 1 : 0);
        return ret;
    }

    @Override
    public int enableI2C(int i2cNum, boolean bEnable) {
        // Two arguments follow the code: first the bus number, then the 1/0 flag. isI2CEnable
        // queries one bus at a time by the same number.
        int ret = HitvManager.getInstance().excuteCommandSet(36965, i2cNum, bEnable ? 1 : 0);
        Log.i(TAG, "enableI2C, i2cnum:" + i2cNum + ", enable:" + bEnable + ret);
        return ret;
    }

    @Override
    public int enableLvds(boolean bEnable) {
        int ret = HitvManager.getInstance().excuteCommandSet(36873, bEnable ? 1 : 0);
        Log.i(TAG, "enableLvds, enable:" + bEnable + retStatu(ret));
        return ret;
    }

    @Override
    public int enableLvdsSpread(boolean bEnable) {
        int ret = HitvManager.getInstance().excuteCommandSet(
                36875, (bEnable ? 1 : 0));
        Log.i(TAG, "enableLvdsSpread, enable:" + bEnable + retStatu(ret));
        return ret;
    }

    @Override
    public int enablePLL(boolean bEnable) {
        int ret = HitvManager.getInstance().excuteCommandSet(36958, bEnable ? 1 : 0);
        return ret;
    }

    @Override
    public int enablePanelSpread(boolean bEnable) {
        int ret = HitvManager.getInstance().excuteCommandSet(37007,
                bEnable ? 1 : 0);
        Log.i(TAG, "enablePanelSpread, bEnable:" + bEnable + retStatu(ret));
        return ret;
    }

    @Override
    public int enablePowerMusic(boolean bEnable) {
        int ret = HitvManager.getInstance().excuteCommandSet(36920,
                bEnable ? 1 : 0);
        // The log label reads setPoweronMode, but the code sent is the power-music enable code,
        // 36920. Its matching query, isPowerMusicEnable, uses 36921.
        Log.i(TAG, "setPoweronMode, enable:" + bEnable + retStatu(ret));
        return ret;
    }

    @Override
    public int enableTvdPedestal(boolean bEnable) {
        int ret = HitvManager.getInstance().excuteCommandSet(
                37014, (bEnable ? 1 : 0));
        Log.i(TAG, "enableTvdPedestal, bEnable:" + bEnable + retStatu(ret));
        return ret;
    }

    @Override
    public int enableUSB3Spread(boolean bEnable) {
        int ret = HitvManager.getInstance().excuteCommandSet(36950, bEnable ? 1 : 0);
        return ret;
    }

    @Override
    public int enableUart(boolean bEnable) {
        int ret = HitvManager.getInstance().excuteCommandSet(36906, bEnable ? 1 : 0);
        Log.i(TAG, "enableUart, enable:" + bEnable + retStatu(ret));
        return ret;
    }

    @Override
    public int enableVBOClk(boolean bEnable) {
        int ret = HitvManager.getInstance().excuteCommandSet(36928, bEnable ? 1 : 0);
        Log.i(TAG, "enableVBOClk, enable:" + bEnable + retStatu(ret));
        return ret;
    }

    @Override
    public int enableVBOSpread(boolean bEnable) {
        int ret = HitvManager.getInstance().excuteCommandSet(36930, bEnable ? 1 : 0);
        Log.i(TAG, "enableVBOSpread, enable:" + bEnable + retStatu(ret));
        return ret;
    }

    @Override
    public int enableVDAC(boolean bEnable) {
        int ret = HitvManager.getInstance().excuteCommandSet(36962, bEnable ? 1 : 0);
        return ret;
    }

    @Override
    public int enableWdt(boolean bEnable) {

        int ret = HitvManager.getInstance().excuteCommandSet(36904, bEnable ? 1 : 0);
        Log.i(TAG, "enableWdt, enable:" + bEnable + retStatu(ret));
        return ret;
    }

    @Override
    public ADCCalibrationInfo getADCGainOffset(int SourcType) {
        int ret = -1;
        // Both parcels come from the Parcel pool and are recycled before the method returns.
        // Neither may be used after recycle, so every value must be copied out of pout first.
        Parcel pin = Parcel.obtain();
        Parcel pout = Parcel.obtain();
        pin.writeInt(36866);
        pin.writeInt(SourcType);
        ret = HitvManager.getInstance().invoke(pin, pout);
        ADCCalibrationInfo cal = new ADCCalibrationInfo();
        cal.setrGain(pout.readInt());
        cal.setgGain(pout.readInt());
        cal.setbGain(pout.readInt());
        cal.setrOffset(pout.readInt());
        cal.setgOffset(pout.readInt());
        cal.setbOffset(pout.readInt());
        Log.i(TAG, "getADCGainOffset, " + cal.toString() + retStatu(ret));
        pin.recycle();
        pout.recycle();
        return cal;
    }

    @Override
    public ADCGainOffsetScope getADCGainOffsetScope() {
        int ret = -1;
        Parcel pin = Parcel.obtain();
        Parcel pout = Parcel.obtain();
        pin.writeInt(36993);
        ret = HitvManager.getInstance().invoke(pin, pout);
        ADCGainOffsetScope offsetScope = new ADCGainOffsetScope();
        offsetScope.setGainMin(pout.readInt());
        offsetScope.setGainMax(pout.readInt());
        offsetScope.setOffsetMin(pout.readInt());
        offsetScope.setOffsetMax(pout.readInt());
        Log.i(TAG, "getADCGainOffsetScope, " + offsetScope.toString() + retStatu(ret));
        pin.recycle();
        pout.recycle();
        return offsetScope;
    }

    @Override
    public int getATVIniChn() {
        // The int from excuteCommandGet is both the setting and the only result. Nothing in this
        // or the other scalar getters separates an error code from a real value.
        int number = HitvManager.getInstance().excuteCommandGet(36901);
        Log.i(TAG, "getATVIniChn, number:" + number);
        return number;
    }

    @Override
    public int getAVCThreshold() {
        int level = HitvManager.getInstance().excuteCommandGet(36917);
        Log.i(TAG, "getAVCThreshold, level:" + level);
        return level;
    }

    /**
     * Reads four reply ints in the order luminance, hue, saturation, reserved. setAcmGain writes
     * the same four in the same order, so reading, changing one gain and writing back carries the
     * reserved slot through unchanged.
     */
    @Override
    public AcmGainInfo getAcmGain() {
        int ret = -1;
        Parcel pin = Parcel.obtain();
        Parcel pout = Parcel.obtain();
        pin.writeInt(36980);
        ret = HitvManager.getInstance().invoke(pin, pout);

        AcmGainInfo acmGainInfo = new AcmGainInfo();
        acmGainInfo.SetLumGain(pout.readInt());
        acmGainInfo.SetHueGain(pout.readInt());
        acmGainInfo.SetSatGain(pout.readInt());
        acmGainInfo.SetReserved(pout.readInt());
        Log.i(TAG, "getAcmGain" + acmGainInfo.toString() + retStatu(ret));
        pin.recycle();
        pout.recycle();
        return acmGainInfo;
    }

    @Override
    public int getAudioOutputDelay(int Type) {
        // Type picks which output's delay is read; it is sent as the single argument after the
        // code. The log label says setAudioOutputDelay although this is the getter.
        int DelayMs = HitvManager.getInstance().excuteCommandGet(37011, Type);
        Log.i(TAG, "setAudioOutputDelay, Type:" + Type + ", DelayMs:" + DelayMs);
        return DelayMs;
    }

    /**
     * The source type is the argument, so each source keeps its own gain. setBriGain takes the
     * same type followed by the gain.
     */
    @Override
    public int getBriGain(int SourcType) {
        int gain = HitvManager.getInstance().excuteCommandGet(36988, SourcType);
        Log.i(TAG, "getBriGain, type:" + SourcType + ", gain:" + gain);
        return gain;
    }

    @Override
    public ColorTempInfo getColorTemp(int ColorTempType) {
        int ret = -1;
        Parcel pin = Parcel.obtain();
        Parcel pout = Parcel.obtain();
        pin.writeInt(36868);
        pin.writeInt(ColorTempType);
        ret = HitvManager.getInstance().invoke(pin, pout);
        // Java evaluates constructor arguments left to right, so the six readInt calls fill
        // ColorTempInfo's parameters in reply order. That order must match both the constructor's
        // parameter order and setColorTemp's write order: rGain, gGain, bGain, rOffset, gOffset,
        // bOffset.
        ColorTempInfo colorTemp = new ColorTempInfo(pout.readInt(), pout.readInt(),
                pout.readInt(), pout.readInt(), pout.readInt(), pout.readInt());
        Log.i(TAG, "getColorTemp, " + colorTemp.toString() + retStatu(ret));
        pin.recycle();
        pout.recycle();
        return colorTemp;
    }

    @Override
    public int getCtiGain() {
        int gain = HitvManager.getInstance().excuteCommandGet(36992);
        Log.i(TAG, "getCtiGain, gain:" + gain);
        return gain;
    }

    /**
     * Reads low, middle and high gains plus a reserved int, mirroring the four values setDciGain
     * writes after its code.
     */
    @Override
    public DciGainInfo getDciGain() {
        int ret = -1;
        Parcel pin = Parcel.obtain();
        Parcel pout = Parcel.obtain();
        pin.writeInt(36982);
        ret = HitvManager.getInstance().invoke(pin, pout);
        DciGainInfo dciGainInfo = new DciGainInfo();
        dciGainInfo.SetLowGain(pout.readInt());
        dciGainInfo.SetMiddleGain(pout.readInt());
        dciGainInfo.SetHighGain(pout.readInt());
        dciGainInfo.SetReserved(pout.readInt());
        Log.i(TAG, "getDciGain " + dciGainInfo.toString() + retStatu(ret));
        pin.recycle();
        pout.recycle();
        return dciGainInfo;
    }

    @Override
    public int getDdrSpreadFreq() {
        int freq = HitvManager.getInstance().excuteCommandGet(36890);
        Log.i(TAG, "getDdrSpreadFreq, freq:" + freq);
        return freq;
    }

    @Override
    public int getDdrSpreadRatio() {
        int ratio = HitvManager.getInstance().excuteCommandGet(36888);
        Log.i(TAG, "getDdrSpreadRatio, ratio:" + ratio);
        return ratio;
    }

    @Override
    public int getEDIDType() {
        int ret = HitvManager.getInstance().excuteCommandGet(36968);
        return ret;
    }

    @Override
    public int getEmmcSpreadFreq() {
        int freq = HitvManager.getInstance().excuteCommandGet(37023);
        Log.i(TAG, "getEmmcSpreadFreq, freq:" + freq);
        return freq;
    }

    @Override
    public int getEmmcSpreadRatio() {
        int ratio = HitvManager.getInstance().excuteCommandGet(37021);
        Log.i(TAG, "getEmmcSpreadRatio, ratio:" + ratio);
        return ratio;
    }

    @Override
    public int getFrequencyOffset() {
        int offSet = HitvManager.getInstance().excuteCommandGet(36911);
        Log.i(TAG, "getFrequencyOffset, offSet:" + offSet);
        return offSet;
    }

    @Override
    public int getGamma() {
        int gamma = HitvManager.getInstance().excuteCommandGet(36892);
        Log.i(TAG, "getGamma, gamma:" + gamma);
        return gamma;
    }

    @Override
    public int getGmacDrvCur() {
        int cur = HitvManager.getInstance().excuteCommandGet(36949);
        return cur;
    }

    @Override
    public int getGmacSpreadFreq() {
        int freq = HitvManager.getInstance().excuteCommandGet(36947);
        return freq;
    }

    @Override
    public int getGmacSpreadRadio() {
        int radio = HitvManager.getInstance().excuteCommandGet(36945);
        return radio;
    }

    @Override
    public int getHueGain(int SatType) {
        int gain = HitvManager.getInstance().excuteCommandGet(36986, SatType);
        Log.i(TAG, "getHueGain, SatType:" + SatType + ", gain:" + gain);
        return gain;
    }

    @Override
    public int getLvdsComVoltage() {
        int voltage = HitvManager.getInstance().excuteCommandGet(36884);
        Log.i(TAG, "getLvdsComVoltage, voltage:" + voltage);
        return voltage;
    }

    @Override
    public int getLvdsDrvCurrent() {
        int DrvCurrent = HitvManager.getInstance().excuteCommandGet(36882);
        Log.i(TAG, "getLvdsDrvCurrent, DrvCurrent:" + DrvCurrent);
        return DrvCurrent;
    }

    @Override
    public int getLvdsSpreadFreq() {
        int SpreadFreq = HitvManager.getInstance().excuteCommandGet(36880);
        Log.i(TAG, "getLvdsSpreadFreq, SpreadFreq:" + SpreadFreq);
        return SpreadFreq;
    }

    @Override
    public int getLvdsSpreadRatio() {
        int SpreadRatio = HitvManager.getInstance().excuteCommandGet(36878);
        Log.i(TAG, "getLvdsSpreadRatio, SpreadRatio:" + SpreadRatio);
        return SpreadRatio;
    }

    /**
     * Returned as the string excuteCommandGetStr provides, with no parsing here. setMacAddress
     * sends a string back through excuteCommandSetStr using the code one below.
     */
    @Override
    public String getMacAddress() {
        String macAddress = HitvManager.getInstance().excuteCommandGetStr(36976);
        return macAddress;
    }

    @Override
    public int getMplusMode() {
        int Mode = HitvManager.getInstance().excuteCommandGet(37013);
        Log.i(TAG, "getMplusMode, Mode:" + Mode);
        return Mode;
    }

    @Override
    public int getNLAItem() {
        int NLAItem = HitvManager.getInstance().excuteCommandGet(36973);
        Log.i(TAG, "getNLAItem, NLAItem:" + NLAItem);
        return NLAItem;
    }

    /**
     * NLAType is written after the code and selects which curve is read. The five reply ints fill
     * points X0, X25, X50, X75 and X100 in order, the same sequence setNLAPoint sends after the
     * type.
     */
    @Override
    public NLAPointInfo getNLAPoint(int NLAType) {
        int ret = -1;
        Parcel pin = Parcel.obtain();
        Parcel pout = Parcel.obtain();
        pin.writeInt(36870);
        pin.writeInt(NLAType);
        ret = HitvManager.getInstance().invoke(pin, pout);
        NLAPointInfo nlaPoinInfo = new NLAPointInfo();
        nlaPoinInfo.setX0(pout.readInt());
        nlaPoinInfo.setX25(pout.readInt());
        nlaPoinInfo.setX50(pout.readInt());
        nlaPoinInfo.setX75(pout.readInt());
        nlaPoinInfo.setX100(pout.readInt());
        Log.i(TAG, "getNLAPoint, " + nlaPoinInfo.toString() + retStatu(ret));
        pin.recycle();
        pout.recycle();
        return nlaPoinInfo;
    }

    @Override
    public int getNRThreshold() {
        int level = HitvManager.getInstance().excuteCommandGet(36915);
        Log.i(TAG, "getNRThreshold, level:" + level);
        return level;
    }

    @Override
    public int getNrGain(int SaturationType) {
        int gain = HitvManager.getInstance().excuteCommandGet(36990, SaturationType);
        Log.i(TAG, "getNrGain, type:" + SaturationType + ", gain:" + gain);
        return gain;
    }

    @Override
    public int getOverModulation() {
        int OverModulation = HitvManager.getInstance()
                .excuteCommandGet(36909);
        Log.i(TAG, "getOverModulation, OverModulation:" + OverModulation);
        return OverModulation;
    }

    /**
     * The reply's four ints are taken as x, y, width and height, matching the order setOverscan
     * writes them.
     */
    @Override
    public RectInfo getOverscan() {
        int ret = -1;
        Parcel pin = Parcel.obtain();
        Parcel pout = Parcel.obtain();
        pin.writeInt(36872);
        ret = HitvManager.getInstance().invoke(pin, pout);
        RectInfo rectInfo = new RectInfo();
        rectInfo.setX(pout.readInt());
        rectInfo.setY(pout.readInt());
        rectInfo.setW(pout.readInt());
        rectInfo.setH(pout.readInt());
        Log.i(TAG, "getOverscan, " + rectInfo.toString() + retStatu(ret));
        pin.recycle();
        pout.recycle();
        return rectInfo;
    }

    /**
     * Unlike the other invoke wrappers, this reply carries a string, read with readString. The
     * invoke status is discarded, so the caller only ever sees the string.
     */
    @Override
    public String getPanelBinVersionInfo() {
        Parcel pin = Parcel.obtain();
        Parcel pout = Parcel.obtain();
        pin.writeInt(37009);
        HitvManager.getInstance().invoke(pin, pout);
        String version = pout.readString();
        pin.recycle();
        pout.recycle();
        // Logging after recycle works because version is already an independent Java String, not a
        // view into the parcel.
        Log.i(TAG, "getPanelBinVersionInfo, version:" + version);
        return version;
    }

    @Override
    public int getPanelComVoltage() {
        int voltage = HitvManager.getInstance().excuteCommandGet(36998);
        Log.i(TAG, "getPanelComVoltage, voltage:" + voltage);
        return voltage;
    }

    @Override
    public String[] getPanelDescription() {
        String description = HitvManager.getInstance().excuteCommandGetStr(36971);
        Log.i(TAG, "getPanelDescription, " + description);
        // The native side returns one '/'-separated string, which String.split turns into fields.
        // "A/B/C" gives three elements, and "A/B/" gives two because split drops trailing empty
        // strings. The string must be non-null, or split throws NullPointerException.
        return description.split("/");
    }

    @Override
    public int getPanelDrvCurrent() {
        int DrvCurrent = HitvManager.getInstance().excuteCommandGet(37000);
        Log.i(TAG, "getPanelDrvCurrent, DrvCurrent:" + DrvCurrent);
        return DrvCurrent;
    }

    @Override
    public int getPanelEmphasis() {
        int Emphasis = HitvManager.getInstance().excuteCommandGet(37002);
        Log.i(TAG, "getPanelEmphasis, Emphasis:" + Emphasis);
        return Emphasis;
    }

    @Override
    public int getPanelFlipMirror() {
        int mirrormode = HitvManager.getInstance().excuteCommandGet(36903);
        Log.i(TAG, "getPanelFlipMirror, mirrormode:" + mirrormode);
        return mirrormode;
    }

    /**
     * Fills a two-element array from the reply: element 0 is the current panel index and element 1
     * the total, going by the log labels. setPanelIndex sends only the index.
     */
    @Override
    public int[] getPanelIndex() {
        int[] index = new int[2];
        Parcel pin = Parcel.obtain();
        Parcel pout = Parcel.obtain();
        pin.writeInt(36899);
        HitvManager.getInstance().invoke(pin, pout);
        index[0] = pout.readInt();
        index[1] = pout.readInt();
        Log.i(TAG, "getPanelIndex, index: " + index[0] + " total: " + index[1]);
        pin.recycle();
        pout.recycle();
        return index;
    }

    @Override
    public int getPanelSpreadFreq() {
        int FreqValue = HitvManager.getInstance().excuteCommandGet(37006);
        Log.i(TAG, "getPanelSpreadFreq, FreqValue:" + FreqValue);
        return FreqValue;
    }

    @Override
    public int getPanelSpreadRatio() {
        int RatioValue = HitvManager.getInstance().excuteCommandGet(37004);
        Log.i(TAG, "getPanelSpreadRatio, RatioValue:" + RatioValue);
        return RatioValue;
    }

    @Override
    public int getPowerMusicNo() {
        int no = HitvManager.getInstance().excuteCommandGet(36925);
        Log.i(TAG, "getPowerMusicNo, no:" + no);
        return no;
    }

    @Override
    public int getPowerMusicVol() {
        int val = HitvManager.getInstance().excuteCommandGet(36923);
        Log.i(TAG, "getPowerMusicVol, val:" + val);
        return val;
    }

    @Override
    public int getPoweronMode() {
        int mode = HitvManager.getInstance().excuteCommandGet(36919);
        Log.i(TAG, "getPoweronMode, mode:" + mode);
        return mode;
    }

    @Override
    public int getSatGain(int SatType) {
        int gain = HitvManager.getInstance().excuteCommandGet(36984, SatType);
        Log.i(TAG, "getSatGain, type:" + SatType + ", gain:" + gain);
        return gain;
    }

    /**
     * Reads the LTI gain followed by the horizontal, vertical and diagonal peak ratios.
     * setSharpGain writes the same four values in the same order.
     */
    @Override
    public SharpGainInfo getSharpGain() {
        int ret = -1;
        Parcel pin = Parcel.obtain();
        Parcel pout = Parcel.obtain();
        pin.writeInt(36978);
        ret = HitvManager.getInstance().invoke(pin, pout);
        SharpGainInfo sharpGainInfo = new SharpGainInfo();
        sharpGainInfo.SetLtiGain(pout.readInt());
        sharpGainInfo.SethPeakRatio(pout.readInt());
        sharpGainInfo.SetvPeakRatio(pout.readInt());
        sharpGainInfo.SetdPeakRatio(pout.readInt());
        Log.i(TAG, sharpGainInfo.toString() + retStatu(ret));
        pin.recycle();
        pout.recycle();
        return sharpGainInfo;
    }

    @Override
    public int getSinkDelay() {
        int u32DelayMs = HitvManager.getInstance().excuteCommandGet(37025);
        Log.i(TAG, "getSinkDelay, u32DelayMs:" + u32DelayMs);
        return u32DelayMs;
    }

    @Override
    public int getSuspendMode() {
        int mode = HitvManager.getInstance().excuteCommandGet(36927);
        Log.i(TAG, "getSuspendMode, mode:" + mode);
        return mode;
    }

    @Override
    public int getTestPattern() {
        int index = HitvManager.getInstance().excuteCommandGet(36894);
        Log.i(TAG, "getTestPattern, index:" + index);
        return index;
    }

    @Override
    public int getTunerBandwidth() {
        int bandwidth = HitvManager.getInstance().excuteCommandGet(36913);
        Log.i(TAG, "getTunerBandwidth, bandwidth:" + bandwidth);
        return bandwidth;
    }

    @Override
    public int getUSB3DrvCur() {
        int radio = HitvManager.getInstance().excuteCommandGet(36957);
        return radio;
    }

    @Override
    public int getUSB3SpreadFreq() {
        int radio = HitvManager.getInstance().excuteCommandGet(36955);
        return radio;
    }

    @Override
    public int getUSB3SpreadRadio() {
        int radio = HitvManager.getInstance().excuteCommandGet(36953);
        return radio;
    }

    /**
     * Sends size, then reads size ints from the reply, keeping only the low 8 bits of each: 300
     * becomes 44 and 255 becomes -1. data must hold at least size elements, or the loop throws
     * ArrayIndexOutOfBoundsException. The return value is the invoke status, not a count of bytes.
     */
    @Override
    public int getUartData(byte[] data, int size) {
        int ret = -1;
        Parcel pin = Parcel.obtain();
        Parcel pout = Parcel.obtain();
        pin.writeInt(36970);
        pin.writeInt(size);
        ret = HitvManager.getInstance().invoke(pin, pout);
        for (int i = 0; i < size; i++) {
            int iValue = pout.readInt();
            // Each received int gets its own log line, so a large size produces that many entries.
            Log.i(TAG, String.valueOf(iValue));
            Integer j = new Integer(iValue);
            // byteValue narrows the int, which is the reverse of the sign extension setUartData
            // applies when it widens bytes to ints.
            data[i] = j.byteValue();
        }
        pin.recycle();
        pout.recycle();
        return ret;
    }

    @Override
    public int getUartVgaDdcMode() {
        int mode = HitvManager.getInstance().excuteCommandGet(37017);
        Log.i(TAG, "getUartVgaDdcMode, mode:" + mode);
        return mode;
    }

    @Override
    public int getVBODrvCur() {
        int DrvCur = HitvManager.getInstance().excuteCommandGet(36937);
        Log.i(TAG, "getVBODrvCur, DrvCur:" + DrvCur);
        return DrvCur;
    }

    @Override
    public int getVBOEmphasis() {
        int emphasis = HitvManager.getInstance().excuteCommandGet(36939);
        Log.i(TAG, "getVBOEmphasis, emphasis:" + emphasis);
        return emphasis;
    }

    @Override
    public int getVBOSpreadFreq() {
        int freq = HitvManager.getInstance().excuteCommandGet(36935);
        Log.i(TAG, "getVBOSpreadFreq, freq:" + freq);
        return freq;
    }

    @Override
    public int getVBOSpreadRadio() {
        int ratio = HitvManager.getInstance().excuteCommandGet(36933);
        Log.i(TAG, "getVBOSpreadRatio, ratio:" + ratio);
        return ratio;
    }

    @Override
    public int getWindowRotation() {
        int rotation = HitvManager.getInstance().excuteCommandGet(36995);
        Log.i(TAG, "getWindowRotation, Rotation:" + rotation);
        return rotation;
    }

    @Override
    public int getWolMode() {
        int mode = HitvManager.getInstance().excuteCommandGet(37027);
        Log.i(TAG, "getWolMode, mode:" + mode);
        return mode;
    }

    /**
     * Only a native value of exactly 1 counts as enabled. 0, 2 or any negative return all give
     * false, so a failed query reads the same as disabled.
     */
    @Override
    public boolean isAgingModeEnable() {
        int enable = HitvManager.getInstance().excuteCommandGet(36896);
        Log.i(TAG, "isAgingModeEnable, enable:" + (1 == enable));
        return (1 == enable);
    }

    /**
     * Same 1-means-true rule as the other is...Enable methods, but without logging.
     */
    @Override
    public boolean isCiClkEnable() {
        int ret = HitvManager.getInstance().excuteCommandGet(36961);
        return 1 == ret;
    }

    @Override
    public boolean isDdrSpreadEnable() {
        int enable = HitvManager.getInstance().excuteCommandGet(36886);
        Log.i(TAG, "isDdrSpreadEnable, enable:" + (1 == enable));
        return (1 == enable);
    }

    @Override
    public boolean isEmmcSpreadEnable() {
        int enable = HitvManager.getInstance().excuteCommandGet(37019);
        Log.i(TAG, "isEmmcSpreadEnable, enable:" + (1 == enable));
        return (1 == enable);
    }

    @Override
    public boolean isGmacClkEnable() {
        int ret = HitvManager.getInstance().excuteCommandGet(36941);
        return 1 == ret;
    }

    @Override
    public boolean isGmacSpreadEnable() {
        int ret = HitvManager.getInstance().excuteCommandGet(36943);
        return 1 == ret;
    }

    @Override
    public boolean isI2CEnable(int i2cnum) {
        // The bus number is passed so each I2C bus reports its own flag. Anything other than 1 is
        // false.
        int enable = HitvManager.getInstance().excuteCommandGet(36966, i2cnum);
        Log.i(TAG, "isI2CEnable, i2cnum:" + i2cnum + ", enable:" + (1 == enable));
        return 1 == enable;
    }

    @Override
    public boolean isLvdsEnable() {
        int enable = HitvManager.getInstance().excuteCommandGet(36874);
        Log.i(TAG, "isLvdsEnable, enable:" + (1 == enable));
        return (1 == enable);
    }

    @Override
    public boolean isLvdsSpreadEnable() {
        int enable = HitvManager.getInstance().excuteCommandGet(36876);
        Log.i(TAG, "isLvdsSpreadEnable, enable:" + (1 == enable));
        return (1 == enable);
    }

    @Override
    public boolean isPLLEnable() {
        int ret = HitvManager.getInstance().excuteCommandGet(36959);
        return 1 == ret;
    }

    @Override
    public boolean isPanelSpreadEnable() {
        int enable = HitvManager.getInstance().excuteCommandGet(37008);
        Log.i(TAG, "isPanelSpreadEnable, bEnable:" + (1 == enable));
        return (1 == enable);
    }

    @Override
    public boolean isPowerMusicEnable() {
        int enable = HitvManager.getInstance().excuteCommandGet(36921);
        Log.i(TAG, "isPowerMusicEnable, enable:" + (1 == enable));
        return (1 == enable);
    }

    @Override
    public boolean isTvdPedestalEnable() {
        int enable = HitvManager.getInstance().excuteCommandGet(37015);
        Log.i(TAG, "isTvdPedestalEnable, bEnable:" + (1 == enable));
        return (1 == enable);
    }

    @Override
    public boolean isUSB3SpreadEnable() {
        int ret = HitvManager.getInstance().excuteCommandGet(36951);
        return 1 == ret;
    }

    @Override
    public boolean isUartEnable() {
        int enable = HitvManager.getInstance().excuteCommandGet(36907);
        return (1 == enable);
    }

    @Override
    public boolean isVBOClkEnable() {
        int enable = HitvManager.getInstance().excuteCommandGet(36929);
        Log.i(TAG, "isVBOClkEnable, enable:" + (1 == enable));
        return (1 == enable);
    }

    @Override
    public boolean isVBOSpreadEnable() {
        int enable = HitvManager.getInstance().excuteCommandGet(36931);
        Log.i(TAG, "isVBOSpreadEnable, enable:" + (1 == enable));
        return (1 == enable);
    }

    @Override
    public boolean isVDACEnable() {
        int ret = HitvManager.getInstance().excuteCommandGet(36963);
        return 1 == ret;
    }

    @Override
    public boolean isWdtEnable() {
        int enable = HitvManager.getInstance().excuteCommandGet(36905);
        Log.i(TAG, "isWdtEnable, enable:" + (1 == enable));
        return (1 == enable);
    }

    /**
     * Sends the code alone, with no argument, and returns the native status for the caller to
     * check.
     */
    @Override
    public int resetNVM() {
        int ret = HitvManager.getInstance().excuteCommandSet(36897);
        Log.i(TAG, "resetNVM" + retStatu(ret));
        return ret;
    }

    @Override
    public int setADCGainOffset(int SourceType, ADCCalibrationInfo cal) {

        int ret = -1;
        Parcel pin = Parcel.obtain();
        Parcel pout = Parcel.obtain();
        pin.writeInt(36865);
        pin.writeInt(SourceType);
        pin.writeInt(cal.getrGain());
        pin.writeInt(cal.getgGain());
        pin.writeInt(cal.getbGain());
        pin.writeInt(cal.getrOffset());
        pin.writeInt(cal.getgOffset());
        pin.writeInt(cal.getbOffset());
        ret = HitvManager.getInstance().invoke(pin, pout);
        Log.i(TAG, "setADCGainOffset, " + cal.toString() + retStatu(ret));
        pin.recycle();
        pout.recycle();
        return ret;
    }

    @Override
    public int setATVIniChn(int number) {
        int ret = HitvManager.getInstance().excuteCommandSet(36900, number);
        Log.i(TAG, "setATVIniChn, number:" + number + retStatu(ret));
        return ret;
    }

    @Override
    public int setAVCThreshold(int level) {
        int ret = HitvManager.getInstance().excuteCommandSet(36916, level);
        Log.i(TAG, "setAVCThreshold, level:" + level + retStatu(ret));
        return ret;
    }

    /**
     * Writes luminance, hue, saturation and reserved in the order getAcmGain reads them.
     * acmGainInfo must be non-null.
     */
    @Override
    public int setAcmGain(AcmGainInfo acmGainInfo) {
        int ret = -1;
        Parcel pin = Parcel.obtain();
        Parcel pout = Parcel.obtain();
        pin.writeInt(36979);
        pin.writeInt(acmGainInfo.getLumGain());
        pin.writeInt(acmGainInfo.getHueGain());
        pin.writeInt(acmGainInfo.getSatGain());
        pin.writeInt(acmGainInfo.getReserved());
        ret = HitvManager.getInstance().invoke(pin, pout);
        Log.i(TAG, "setAcmGain, " + acmGainInfo.toString() + retStatu(ret));
        pin.recycle();
        pout.recycle();
        return ret;
    }

    @Override
    public int setAudioOutputDelay(int Type, int DelayMs) {
        // Type comes before DelayMs. getAudioOutputDelay reads back using the same Type.
        int ret = HitvManager.getInstance().excuteCommandSet(37010, Type, DelayMs);
        Log.i(TAG, "setAudioOutputDelay, Type:" + Type + ", DelayMs:" + DelayMs + retStatu(ret));
        return ret;
    }

    @Override
    public int setBriGain(int SourceType, int gain) {
        int ret = HitvManager.getInstance().excuteCommandSet(36987, SourceType, gain);
        Log.i(TAG, "setBriGain, type:" + SourceType + ", gain:" + gain + retStatu(ret));
        return ret;
    }

    /**
     * ColorTempType comes before the six values, so each colour-temperature preset is set
     * independently. The value order must match what getColorTemp reads back.
     */
    @Override
    public int setColorTemp(int ColorTempType, ColorTempInfo colorTempInfo) {
        int ret = -1;
        Parcel pin = Parcel.obtain();
        Parcel pout = Parcel.obtain();
        pin.writeInt(36867);
        pin.writeInt(ColorTempType);
        pin.writeInt(colorTempInfo.getrGain());
        pin.writeInt(colorTempInfo.getgGain());
        pin.writeInt(colorTempInfo.getbGain());
        pin.writeInt(colorTempInfo.getrOffset());
        pin.writeInt(colorTempInfo.getgOffset());
        pin.writeInt(colorTempInfo.getbOffset());
        ret = HitvManager.getInstance().invoke(pin, pout);
        Log.i(TAG, "setColorTemp, " + colorTempInfo.toString() + retStatu(ret));
        pin.recycle();
        pout.recycle();
        return ret;
    }

    @Override
    public int setCtiGain(int gain) {
        int ret = HitvManager.getInstance().excuteCommandSet(36991, gain);
        Log.i(TAG, "setCtiGain, gain:" + gain + retStatu(ret));
        return ret;
    }

    /**
     * The four ints follow the same low, middle, high, reserved order that getDciGain reads. The
     * log label says setSaturation, but the data is the DCI gain set.
     */
    @Override
    public int setDciGain(DciGainInfo dciGainInfo) {
        int ret = -1;
        Parcel pin = Parcel.obtain();
        Parcel pout = Parcel.obtain();
        pin.writeInt(36981);
        pin.writeInt(dciGainInfo.getLowGain());
        pin.writeInt(dciGainInfo.getMiddleGain());
        pin.writeInt(dciGainInfo.getHighGain());
        pin.writeInt(dciGainInfo.getReserved());
        ret = HitvManager.getInstance().invoke(pin, pout);
        Log.i(TAG, "setSaturation: " + dciGainInfo.toString() + retStatu(ret));
        pin.recycle();
        pout.recycle();
        return ret;
    }

    @Override
    public int setDdrSpreadFreq(int freq) {
        int ret = HitvManager.getInstance()
                .excuteCommandSet(36889, freq);
        Log.i(TAG, "setDdrSpreadFreq, freq:" + freq + retStatu(ret));
        return ret;
    }

    @Override
    public int setDdrSpreadRatio(int ratio) {
        int ret = HitvManager.getInstance().excuteCommandSet(
                36887, ratio);
        Log.i(TAG, "setDdrSpreadRatio, ratio:" + ratio + retStatu(ret));
        return ret;
    }

    @Override
    public int setEDIDType(int type) {
        int ret = HitvManager.getInstance().excuteCommandSet(36967, type);
        return ret;
    }

    @Override
    public int setEmmcSpreadFreq(int freq) {
        int ret = HitvManager.getInstance()
                .excuteCommandSet(37022, freq);
        Log.i(TAG, "setEmmcSpreadFreq, freq:" + freq + retStatu(ret));
        return ret;
    }

    @Override
    public int setEmmcSpreadRatio(int ratio) {
        int ret = HitvManager.getInstance().excuteCommandSet(
                37020, ratio);
        Log.i(TAG, "setEmmcSpreadRatio, ratio:" + ratio + retStatu(ret));
        return ret;
    }

    @Override
    public int setFrequencyOffset(int offSet) {
        int ret = HitvManager.getInstance().excuteCommandSet(36910, offSet);
        Log.i(TAG, "setFrequencyOffset, offSet:" + offSet + retStatu(ret));
        return ret;
    }

    @Override
    public int setGamma(int gamma) {
        int ret = HitvManager.getInstance().excuteCommandSet(36891, gamma);
        Log.i(TAG, "setGamma, gamma:" + gamma + retStatu(ret));
        return ret;
    }

    @Override
    public int setGmacDrvCur(int cur) {
        int ret = HitvManager.getInstance().excuteCommandSet(36948, cur);
        return ret;
    }

    @Override
    public int setGmacSpreadFreq(int freq) {
        int ret = HitvManager.getInstance().excuteCommandSet(36946, freq);
        return ret;
    }

    @Override
    public int setGmacSpreadRadio(int radio) {
        int ret = HitvManager.getInstance()
                .excuteCommandSet(36944, radio);
        return ret;
    }

    @Override
    public int setHueGain(int SatType, int gain) {
        int ret = HitvManager.getInstance().excuteCommandSet(36985, SatType, gain);
        Log.i(TAG, "setHueGain, type:" + SatType + ", gain:" + gain + retStatu(ret));
        return ret;
    }

    @Override
    public int setLvdsComVoltage(int voltage) {
        int ret = HitvManager.getInstance().excuteCommandSet(36883, voltage);
        Log.i(TAG, "setLvdsComVoltage, voltage:" + voltage + retStatu(ret));
        return ret;
    }

    @Override
    public int setLvdsDrvCurrent(int DrvCurrent) {
        int ret = HitvManager.getInstance().excuteCommandSet(36881, DrvCurrent);
        Log.i(TAG, "setLvdsSpreadFreq, DrvCurrent:" + DrvCurrent + retStatu(ret));
        return ret;
    }

    @Override
    public int setLvdsSpreadFreq(int SpreadFreq) {
        int ret = HitvManager.getInstance().excuteCommandSet(36879, SpreadFreq);
        Log.i(TAG, "setLvdsSpreadFreq, SpreadFreq:" + SpreadFreq + retStatu(ret));
        return ret;
    }

    @Override
    public int setLvdsSpreadRatio(int ratio) {
        int ret = HitvManager.getInstance().excuteCommandSet(
                36877, ratio);
        Log.i(TAG, "setLvdsSpreadRatio, ratio:" + ratio + retStatu(ret));
        return ret;
    }

    @Override
    public int setMacAddress(String macAddress) {
        // The string is passed through as given; this method checks neither its format nor null.
        int ret = HitvManager.getInstance().excuteCommandSetStr(36975, macAddress);
        return ret;
    }

    @Override
    public int setMplusMode(int Mode) {
        int ret = HitvManager.getInstance().excuteCommandSet(37012, Mode);
        Log.i(TAG, "setMplusMode, Mode:" + Mode + ret);
        return ret;
    }

    @Override
    public int setNLAItem(int NLAItem) {
        int ret = HitvManager.getInstance().excuteCommandSet(36972, NLAItem);
        Log.i(TAG, "setNLAItem, NLAItem:" + NLAItem + retStatu(ret));
        return ret;
    }

    /**
     * NLAType first selects the curve, then the five points X0 through X100 are written in
     * ascending order. getNLAPoint expects the same layout.
     */
    @Override
    public int setNLAPoint(int NLAType, NLAPointInfo nlaPointInfo) {
        int ret = -1;
        Parcel pin = Parcel.obtain();
        Parcel pout = Parcel.obtain();
        pin.writeInt(36869);
        pin.writeInt(NLAType);
        pin.writeInt(nlaPointInfo.getX0());
        pin.writeInt(nlaPointInfo.getX25());
        pin.writeInt(nlaPointInfo.getX50());
        pin.writeInt(nlaPointInfo.getX75());
        pin.writeInt(nlaPointInfo.getX100());
        ret = HitvManager.getInstance().invoke(pin, pout);
        Log.i(TAG, "setNLAPoint, " + nlaPointInfo.toString() + retStatu(ret));
        pin.recycle();
        pout.recycle();
        return ret;
    }

    @Override
    public int setNRThreshold(int level) {
        int ret = HitvManager.getInstance().excuteCommandSet(36914, level);
        Log.i(TAG, "setNRThreshold, level:" + level + retStatu(ret));
        return ret;
    }

    @Override
    public int setNrGain(int SaturationType, int gain) {
        int ret = HitvManager.getInstance().excuteCommandSet(36989, SaturationType, gain);
        Log.i(TAG, "setNrGain, type:" + SaturationType + ", gain" + gain + retStatu(ret));
        return ret;
    }

    @Override
    public int setOverModulation(int OverModulation) {
        int ret = HitvManager.getInstance().excuteCommandSet(
                36908, OverModulation);
        Log.i(TAG, "setOverModulation, OverModulation:" + OverModulation + retStatu(ret));
        return ret;
    }

    /**
     * Writes x, y, width and height after the code. No range check happens here, so any validation
     * is up to the native side.
     */
    @Override
    public int setOverscan(RectInfo rectInfo) {
        int ret = -1;
        Parcel pin = Parcel.obtain();
        Parcel pout = Parcel.obtain();
        pin.writeInt(36871);
        pin.writeInt(rectInfo.getX());
        pin.writeInt(rectInfo.getY());
        pin.writeInt(rectInfo.getW());
        pin.writeInt(rectInfo.getH());
        ret = HitvManager.getInstance().invoke(pin, pout);
        Log.i(TAG, "setOverscan, " + rectInfo.toString() + retStatu(ret));
        pin.recycle();
        pout.recycle();
        return ret;
    }

    @Override
    public int setPanelComVoltage(int voltage) {
        int ret = HitvManager.getInstance().excuteCommandSet(36997, voltage);
        Log.i(TAG, "setPanelComVoltage, voltage:" + voltage + retStatu(ret));
        return ret;
    }

    @Override
    public int setPanelDrvCurrent(int DrvCurrent) {
        int ret = HitvManager.getInstance().excuteCommandSet(36999, DrvCurrent);
        Log.i(TAG, "setPanelDrvCurrent, DrvCurrent:" + DrvCurrent + retStatu(ret));
        return ret;
    }

    @Override
    public int setPanelEmphasis(int Emphasis) {
        int ret = HitvManager.getInstance().excuteCommandSet(37001, Emphasis);
        Log.i(TAG, "setPanelEmphasis, Emphasis:" + Emphasis + retStatu(ret));
        return ret;
    }

    @Override
    public int setPanelFlipMirror(int mirrormode) {
        int ret = HitvManager.getInstance().excuteCommandSet(36902, mirrormode);
        Log.i(TAG, "setPanelFlipMirror, mirrormode:" + mirrormode + retStatu(ret));
        return ret;
    }

    /**
     * Sends only the index. getPanelIndex returns the index together with the total, which can be
     * used to pick a value within range.
     */
    @Override
    public int setPanelIndex(int index) {
        int ret = HitvManager.getInstance().excuteCommandSet(36898, index);
        Log.i(TAG, "setPanelIndex, index:" + index + retStatu(ret));
        return ret;
    }

    @Override
    public int setPanelSpreadFreq(int FreqValue) {
        int ret = HitvManager.getInstance().excuteCommandSet(37005,
                FreqValue);
        Log.i(TAG, "setPanelSpreadFreq, FreqValue:" + FreqValue + retStatu(ret));
        return ret;
    }

    @Override
    public int setPanelSpreadRatio(int RatioValue) {
        int ret = HitvManager.getInstance().excuteCommandSet(37003,
                RatioValue);
        Log.i(TAG, "setPanelSpreadRatio, RatioValue:" + RatioValue + retStatu(ret));
        return ret;
    }

    @Override
    public int setPowerMusicNo(int no) {
        int ret = HitvManager.getInstance().excuteCommandSet(36924, no);
        Log.i(TAG, "setPowerMusicNo, no:" + no + retStatu(ret));
        return ret;
    }

    @Override
    public int setPowerMusicVol(int val) {
        int ret = HitvManager.getInstance().excuteCommandSet(36922, val);
        Log.i(TAG, "setPowerMusicVol, val:" + val + retStatu(ret));
        return ret;
    }

    @Override
    public int setPoweronMode(int mode) {
        int ret = HitvManager.getInstance().excuteCommandSet(36918, mode);
        Log.i(TAG, "setPoweronMode, mode:" + mode + retStatu(ret));
        return ret;
    }

    @Override
    public int setSatGain(int SatType, int SatGain) {
        int ret = HitvManager.getInstance().excuteCommandSet(36983, SatType, SatGain);
        Log.i(TAG, "setSatGain, SatType:" + SatType + ", SatGain:" + SatGain + retStatu(ret));
        return ret;
    }

    /**
     * LTI gain first, then the horizontal, vertical and diagonal peak ratios, the same order
     * getSharpGain reads.
     */
    @Override
    public int setSharpGain(SharpGainInfo sharpGainInfo) {
        int ret = -1;
        Parcel pin = Parcel.obtain();
        Parcel pout = Parcel.obtain();
        pin.writeInt(36977);
        pin.writeInt(sharpGainInfo.getLtiGain());
        pin.writeInt(sharpGainInfo.gethPeakRatio());
        pin.writeInt(sharpGainInfo.getvPeakRatio());
        pin.writeInt(sharpGainInfo.getdPeakRatio());
        ret = HitvManager.getInstance().invoke(pin, pout);
        Log.i(TAG, "setSharpGain, " + sharpGainInfo.toString() + retStatu(ret));
        pin.recycle();
        pout.recycle();
        return ret;
    }

    @Override
    public int setSinkDelay(int u32DelayMs) {
        int ret = HitvManager.getInstance().excuteCommandSet(37024, u32DelayMs);
        Log.i(TAG, "setSinkDelay, u32DelayMs:" + u32DelayMs + retStatu(ret));
        return ret;
    }

    @Override
    public int setSuspendMode(int mode) {
        int ret = HitvManager.getInstance().excuteCommandSet(36926, mode);
        Log.i(TAG, "setSuspendMode, mode:" + mode + retStatu(ret));
        return ret;
    }

    @Override
    public int setTestPattern(int index) {
        int ret = HitvManager.getInstance().excuteCommandSet(36893, index);
        Log.i(TAG, "setTestPattern, index:" + index + retStatu(ret));
        return ret;
    }

    @Override
    public int setTunerBandwidth(int bandwidth) {
        int ret = HitvManager.getInstance().excuteCommandSet(
                36912, bandwidth);
        Log.i(TAG, "setTunerBandwidth, bandwidth:" + bandwidth + retStatu(ret));
        return ret;
    }

    @Override
    public int setUSB3DrvCur(int radio) {
        int ret = HitvManager.getInstance().excuteCommandSet(36956, radio);
        return ret;
    }

    @Override
    public int setUSB3SpreadFreq(int radio) {
        int ret = HitvManager.getInstance().excuteCommandSet(36954,
                radio);
        return ret;
    }

    @Override
    public int setUSB3SpreadRadio(int radio) {
        int ret = HitvManager.getInstance().excuteCommandSet(
                36952, radio);
        return ret;
    }

    /**
     * Writes the code, then size, then one int per byte. Each byte widens with sign extension, so
     * 0xF0 goes out as -16, and getUartData's byteValue turns -16 back into 0xF0. data must hold
     * at least size elements. The reply is ignored apart from invoke's status.
     */
    @Override
    public int setUartData(byte[] data, int size) {
        int ret = -1;
        Parcel pin = Parcel.obtain();
        Parcel pout = Parcel.obtain();
        pin.writeInt(36969);
        pin.writeInt(size);
        for (int ind = 0; ind < size; ind++) {
            pin.writeInt(data[ind]);
        }
        ret = HitvManager.getInstance().invoke(pin, pout);
        pin.recycle();
        pout.recycle();
        return ret;
    }

    @Override
    public int setUartVgaDdcMode(int mode) {
        int ret = HitvManager.getInstance().excuteCommandSet(37016, mode);
        Log.i(TAG, "setUartVgaDdcMode, mode:" + mode + retStatu(ret));
        return ret;
    }

    @Override
    public int setVBODrvCur(int DrvCur) {
        int ret = HitvManager.getInstance().excuteCommandSet(36936, DrvCur);
        // The log label says setVBOSpreadFreq, but the value sent is the VBO drive current, whose
        // getter is getVBODrvCur at 36937.
        Log.i(TAG, "setVBOSpreadFreq, DrvCur:" + DrvCur + retStatu(ret));
        return ret;
    }

    @Override
    public int setVBOEmphasis(int emphasis) {
        int ret = HitvManager.getInstance().excuteCommandSet(36938, emphasis);
        Log.i(TAG, "setVBOEmphasis, emphasis:" + emphasis + retStatu(ret));
        return ret;
    }

    @Override
    public int setVBOSpreadFreq(int freq) {
        int ret = HitvManager.getInstance().excuteCommandSet(36934, freq);
        Log.i(TAG, "setVBOSpreadFreq, freq:" + freq + retStatu(ret));
        return ret;
    }

    @Override
    public int setVBOSpreadRadio(int ratio) {
        int ret = HitvManager.getInstance()
                .excuteCommandSet(36932, ratio);
        Log.i(TAG, "setVBOSpreadRatio, ratio:" + ratio + retStatu(ret));
        return ret;
    }

    @Override
    public int setWindowRotation(int Rotation) {
        int ret = HitvManager.getInstance().excuteCommandSet(36994, Rotation);
        Log.i(TAG, "setWindowRotation, Rotation:" + Rotation + retStatu(ret));
        return ret;
    }

    @Override
    public int setWolMode(int mode) {
        int ret = HitvManager.getInstance().excuteCommandSet(37026, mode);
        Log.i(TAG, "setWolMode, mode:" + mode + retStatu(ret));
        return ret;
    }

    /**
     * The request is the code, Type, the Path string and then ByteNum, and the native reader must
     * consume them in that order. The log labels ByteNum as FlashAddr.
     */
    @Override
    public int upgradeExtChip(int Type, String Path, int ByteNum) {

        int ret = -1;
        Parcel pin = Parcel.obtain();
        Parcel pout = Parcel.obtain();
        pin.writeInt(36996);
        pin.writeInt(Type);
        pin.writeString(Path);
        pin.writeInt(ByteNum);
        ret = HitvManager.getInstance().invoke(pin, pout);
        pin.recycle();
        pout.recycle();
        // Logging after recycle uses only the Java arguments and ret, never the parcels.
        Log.i(TAG, "File package Type:" + Type + ", Path:" + Path + ", FlashAddr" + ByteNum
                + retStatu(ret));
        return ret;
    }
}
