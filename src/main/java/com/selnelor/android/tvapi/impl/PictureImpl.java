/*
 * Exposes TV picture-quality controls through one shared instance that hands every call to
 * HitvManager. Single-value settings call excuteCommandGet or excuteCommandSet with a fixed
 * integer command code. In every set/get pair shown, the reading code is the writing code plus
 * one. Structured settings build a request Parcel whose first int is the command code, followed by
 * the arguments, and pass it with an empty reply Parcel to invoke. They then decode the reply by
 * reading ints in a fixed order that must match the writer. Booleans travel as 1 or 0, and setters
 * return HitvManager's status, where only zero counts as success.
 */
package com.selnelor.android.tvapi.impl;

import android.os.Parcel;
import android.util.Log;

import com.selnelor.android.tvapi.HitvManager;
import com.selnelor.android.tvapi.Picture;
import com.selnelor.android.tvapi.capture.CaptureInfo;
import com.selnelor.android.tvapi.vo.AmbiLightInfo;
import com.selnelor.android.tvapi.vo.ColorRGBInfo;
import com.selnelor.android.tvapi.vo.ColorTempInfo;
import com.selnelor.android.tvapi.vo.DimStrengthInfo;
import com.selnelor.android.tvapi.vo.DisplayInkAttr;
import com.selnelor.android.tvapi.vo.EuropeAmbiLightInfo;
import com.selnelor.android.tvapi.vo.EuropeColorRGBInfo;
import com.selnelor.android.tvapi.vo.HdrFixModeInfo;
import com.selnelor.android.tvapi.vo.HdrInfo;
import com.selnelor.android.tvapi.vo.ScopeInfo;

import java.util.ArrayList;

/**
 * Holds no picture settings of its own, so each getter reports whatever HitvManager returns at the
 * moment of the call. Repeated reads can differ if something else changes the device in between.
 */
public class PictureImpl extends Picture {
    private static final boolean DEBUG = false;
    /**
     * Tag shared by every log line from this class; all messages go out at info level whether or
     * not a call succeeds.
     */
    private static final String TAG = "HiMW@PictureImpl";
    /**
     * Created on first use; volatile so a thread that finds it non-null in the unlocked check also
     * sees the constructor's work finished.
     */
    private static volatile PictureImpl pictureImplinstance;
    /**
     * Native handle copied once from HitvManager when the single instance is built. The methods
     * below reach the device through HitvManager.getInstance() on each call.
     */
    private long mNativeContext;

    private PictureImpl() {
        this.mNativeContext = HitvManager.getInstance().getNativeContext();
    }

    /**
     * Double-checked locking. The outer null test skips the lock once the instance exists. The
     * inner test, made while holding the class lock, stops two threads that both saw null from
     * each building an instance.
     */
    public static PictureImpl getInstance() {
        if (pictureImplinstance == null) {
            synchronized (PictureImpl.class) {
                if (pictureImplinstance == null) {
                    pictureImplinstance = new PictureImpl();
                }
            }
        }
        return pictureImplinstance;
    }

    /**
     * Builds the suffix that setter log lines end with, treating only 0 as success. For example,
     * retStatu(0) gives ", execute successed   ret = 0" and retStatu(-1) gives ", execute failed
     * ret = -1".
     */
    private String retStatu(int i) {
        boolean result = false;
        StringBuilder append = new StringBuilder().append(", execute ");
        if (i == 0) {
            result = true;
        }
        return append.append(result ? "successed" : "failed").append("   ret = ").append(i).toString();
    }

    public int getPictureMode() {
        // The value from HitvManager is logged and returned as is; nothing here checks it against
        // a range or tells a stored mode apart from an error result.
        int mode = HitvManager.getInstance().excuteCommandGet(4097);
        Log.i(TAG, "getPictureMode, Mode:" + mode);
        return mode;
    }

    public int setPictureMode(int Mode) {
        // Returns the status from excuteCommandSet unchanged, so callers must test for zero
        // themselves; the log line alone does not stop a failed write.
        int ret = HitvManager.getInstance().excuteCommandSet(4096, Mode);
        Log.i(TAG, "setPictureMode, Mode:" + Mode + retStatu(ret));
        return ret;
    }

    public int getBrightness() {
        // Unlike most getters here, this one and getContrast and getBacklight return without
        // logging, so a read of these values leaves no trace in the log.
        return HitvManager.getInstance().excuteCommandGet(4099);
    }

    public int setBrightness(int brightness) {
        int ret = HitvManager.getInstance().excuteCommandSet(4098, brightness);
        Log.i(TAG, "setBrightness, brightness:" + brightness + retStatu(ret));
        return ret;
    }

    public int getContrast() {
        return HitvManager.getInstance().excuteCommandGet(4101);
    }

    public int setContrast(int contrast) {
        int ret = HitvManager.getInstance().excuteCommandSet(4100, contrast);
        Log.i(TAG, "setContrast, contrast:" + contrast + retStatu(ret));
        return ret;
    }

    public int getSaturation() {
        int saturation = HitvManager.getInstance().excuteCommandGet(4103);
        Log.i(TAG, "getSaturation, saturation:" + saturation);
        return saturation;
    }

    public int setSaturation(int saturation) {
        int ret = HitvManager.getInstance().excuteCommandSet(4102, saturation);
        Log.i(TAG, "setSaturation, saturation:" + saturation + retStatu(ret));
        return ret;
    }

    public int getSharpness() {
        int sharpness = HitvManager.getInstance().excuteCommandGet(4105);
        Log.i(TAG, "getSharpness, sharpness:" + sharpness);
        return sharpness;
    }

    public int setSharpness(int sharpness) {
        int ret = HitvManager.getInstance().excuteCommandSet(4104, sharpness);
        Log.i(TAG, "setSharpness, sharpness:" + sharpness + retStatu(ret));
        return ret;
    }

    public int getHue() {
        int hue = HitvManager.getInstance().excuteCommandGet(4107);
        Log.i(TAG, "getHue, hue:" + hue);
        return hue;
    }

    public int setHue(int hue) {
        int ret = HitvManager.getInstance().excuteCommandSet(4106, hue);
        Log.i(TAG, "setHue, hue:" + hue + retStatu(ret));
        return ret;
    }

    public int getBacklight() {
        return HitvManager.getInstance().excuteCommandGet(4109);
    }

    public int setBacklight(int backlight) {
        int ret = HitvManager.getInstance().excuteCommandSet(4108, backlight);
        Log.i(TAG, "setBacklight, backlight:" + backlight + retStatu(ret));
        return ret;
    }

    public int setBacklightCustomer(int backlight) {
        // Uses its own command code rather than setBacklight's, and no getter in this class reads
        // this code back; getBacklight reads only the code paired with setBacklight.
        int ret = HitvManager.getInstance().excuteCommandSet(61764, backlight);
        Log.i(TAG, "setBacklightCustomer, backlight:" + backlight + retStatu(ret));
        return ret;
    }

    public int enableBacklight(boolean enable) {
        // The flag goes out as 1 for true and 0 for false. isBacklightEnable maps only a reply of
        // exactly 1 back to true, so a reply of 2 or a negative status reads as false.
        int ret = HitvManager.getInstance().excuteCommandSet(4110, enable ? 1 : 0);
        Log.i(TAG, "enableBacklight, enable:" + enable + retStatu(ret));
        return ret;
    }

    public boolean isBacklightEnable() {
        int enable = HitvManager.getInstance().excuteCommandGet(4111);
        // The log shows the converted boolean rather than the raw reply, so an unexpected value
        // such as -1 appears only as false.
        Log.i(TAG, "isBacklightEnable, enable:" + (enable == 1));
        return enable == 1;
    }

    public int getColorTemp() {
        int colorTemp = HitvManager.getInstance().excuteCommandGet(4113);
        Log.i(TAG, "getColorTemp, colortemp:" + colorTemp);
        return colorTemp;
    }

    public int setColorTemp(int colorTemp) {
        int ret = HitvManager.getInstance().excuteCommandSet(4112, colorTemp);
        Log.i(TAG, "setColorTemp, colortemp:" + colorTemp + retStatu(ret));
        return ret;
    }

    /**
     * Writes three gains and then three offsets, in red, green, blue order after the command code.
     * getColorTempPara reads the reply in that same order, so reordering one side without the
     * other swaps fields.
     */
    public int setColorTempPara(ColorTempInfo mColorTemp) {
        Parcel p_in = Parcel.obtain();
        Parcel p_out = Parcel.obtain();
        p_in.writeInt(4114);
        p_in.writeInt(mColorTemp.getrGain());
        p_in.writeInt(mColorTemp.getgGain());
        p_in.writeInt(mColorTemp.getbGain());
        p_in.writeInt(mColorTemp.getrOffset());
        p_in.writeInt(mColorTemp.getgOffset());
        p_in.writeInt(mColorTemp.getbOffset());
        // invoke consumes the whole request Parcel; its return value is the status handed back to
        // the caller.
        int ret = HitvManager.getInstance().invoke(p_in, p_out);
        Log.i(TAG, "setColorTempPara," + mColorTemp.toString() + retStatu(ret));
        // Both parcels came from the shared pool through obtain and are returned here. They must
        // not be touched after recycle, so every read or write has to come first.
        p_in.recycle();
        p_out.recycle();
        return ret;
    }

    public ColorTempInfo getColorTempPara() {
        Parcel p_in = Parcel.obtain();
        Parcel p_out = Parcel.obtain();
        p_in.writeInt(4115);
        int ret = HitvManager.getInstance().invoke(p_in, p_out);
        // The -1 placeholders never survive, because each of the six fields is overwritten by a
        // read below whatever invoke returned. A failed call shows only in the status part of the
        // log line.
        ColorTempInfo mColorTempInfo = new ColorTempInfo(-1, -1, -1, -1, -1, -1);
        // Reads follow the order setColorTempPara writes: red, green, blue gain, then red, green,
        // blue offset.
        mColorTempInfo.setrGain(p_out.readInt());
        mColorTempInfo.setgGain(p_out.readInt());
        mColorTempInfo.setbGain(p_out.readInt());
        mColorTempInfo.setrOffset(p_out.readInt());
        mColorTempInfo.setgOffset(p_out.readInt());
        mColorTempInfo.setbOffset(p_out.readInt());
        Log.i(TAG, "getColorTempPara, " + mColorTempInfo.toString() + retStatu(ret));
        p_in.recycle();
        p_out.recycle();
        return mColorTempInfo;
    }

    public int getColorSystem() {
        int getColorSys = HitvManager.getInstance().excuteCommandGet(4117);
        Log.i(TAG, "getColorSystem, colorSys:" + getColorSys);
        return getColorSys;
    }

    public int setColorSystem(int colorSystem) {
        int ret = HitvManager.getInstance().excuteCommandSet(4116, colorSystem);
        Log.i(TAG, "setColorSystem, colorSys:" + colorSystem + retStatu(ret));
        return ret;
    }

    public int getColorGain() {
        int getColorGain = HitvManager.getInstance().excuteCommandGet(4119);
        Log.i(TAG, "getColorGain, colorgain:" + getColorGain);
        return getColorGain;
    }

    public int setColorGain(int colorgain) {
        int ret = HitvManager.getInstance().excuteCommandSet(4118, colorgain);
        Log.i(TAG, "setColorGain, colorgain:" + colorgain + retStatu(ret));
        return ret;
    }

    public int setFilmMode(int filmmode) {
        int ret = HitvManager.getInstance().excuteCommandSet(4120, filmmode);
        Log.i(TAG, "setFilmMode, filmmode:" + filmmode + retStatu(ret));
        return ret;
    }

    public int getFilmMode() {
        int getFilmMode = HitvManager.getInstance().excuteCommandGet(4121);
        Log.i(TAG, "getFilmMode, filmmode:" + getFilmMode);
        return getFilmMode;
    }

    public int setDeBlocking(int dbLevel) {
        int ret = HitvManager.getInstance().excuteCommandSet(4122, dbLevel);
        Log.i(TAG, "setDeBlocking, dbLevel:" + dbLevel + retStatu(ret));
        return ret;
    }

    public int getDeBlocking() {
        int getDeBlocking = HitvManager.getInstance().excuteCommandGet(4123);
        Log.i(TAG, "getDeBlocking, dbLevel:" + getDeBlocking);
        return getDeBlocking;
    }

    public int setDeRinging(int level) {
        int ret = HitvManager.getInstance().excuteCommandSet(4124, level);
        Log.i(TAG, "setDeRinging, drLlevel:" + level + retStatu(ret));
        return ret;
    }

    public int getDeRinging() {
        int getDeRinging = HitvManager.getInstance().excuteCommandGet(4125);
        Log.i(TAG, "getDeRinging, drLlevel:" + getDeRinging);
        return getDeRinging;
    }

    public int setFleshTone(int mode) {
        int ret = HitvManager.getInstance().excuteCommandSet(4126, mode);
        Log.i(TAG, "setFleshTone, fleshtone:" + mode + retStatu(ret));
        return ret;
    }

    public int getFleshTone() {
        int getFleshTone = HitvManager.getInstance().excuteCommandGet(4127);
        Log.i(TAG, "getFleshTone, fleshtone:" + getFleshTone);
        return getFleshTone;
    }

    public int setNR(int nr) {
        int ret = HitvManager.getInstance().excuteCommandSet(4128, nr);
        Log.i(TAG, "setNR, nr:" + nr + retStatu(ret));
        return ret;
    }

    public int getNR() {
        int getNR = HitvManager.getInstance().excuteCommandGet(4129);
        Log.i(TAG, "getNR, nr:" + getNR);
        return getNR;
    }

    public int enableOverscan(boolean enable) {
        int ret = HitvManager.getInstance().excuteCommandSet(4142, enable ? 1 : 0);
        Log.i(TAG, "enableOverscan, enable:" + enable + retStatu(ret));
        return ret;
    }

    public boolean isOverscanEnable() {
        int isOverscanEnable = HitvManager.getInstance().excuteCommandGet(4143);
        Log.i(TAG, "isOverscanEnable, enable:" + isOverscanEnable);
        return isOverscanEnable == 1;
    }

    public int setDemoMode(int demomode, boolean enable) {
        // Sends two arguments: the demo mode number and the enable flag as 1 or 0. getDemoMode
        // passes the same mode number as its argument when reading back.
        int ret = HitvManager.getInstance().excuteCommandSet(4140, demomode, enable ? 1 : 0);
        Log.i(TAG, "setDemoMode, demomode:" + demomode + ", enable:" + enable + retStatu(ret));
        return ret;
    }

    public boolean getDemoMode(int demomode) {
        // The mode is passed as an argument to the read, so one command code serves every demo
        // mode; only a reply of 1 is reported as enabled.
        int enable = HitvManager.getInstance().excuteCommandGet(4141, demomode);
        Log.i(TAG, "getDemoMode, demomode:" + demomode + ", enable:" + enable);
        return enable == 1;
    }

    public int enableDCI(boolean enable) {
        int ret = HitvManager.getInstance().excuteCommandSet(4134, enable ? 1 : 0);
        Log.i(TAG, "enableDCI, enable:" + enable + retStatu(ret));
        return ret;
    }

    public boolean isDCIEnable() {
        int enable = HitvManager.getInstance().excuteCommandGet(4135);
        Log.i(TAG, "isDCIEnable, enable:" + (enable == 1));
        // The ternary yields a boxed 1 when enable is 1 and null otherwise. Testing that against
        // null gives the same answer as enable == 1, so any other reply, an error status included,
        // reads as false.
        return (enable == 1 ? 1 : null) != null;
    }

    public int enableDynamicBL(boolean enable) {
        int ret = HitvManager.getInstance().excuteCommandSet(4136, enable ? 1 : 0);
        Log.i(TAG, "enableDynamicBL, enable:" + enable + retStatu(ret));
        return ret;
    }

    public boolean isDynamicBLEnable() {
        int enable = HitvManager.getInstance().excuteCommandGet(4137);
        Log.i(TAG, "isDynamicBLEnable, enable:" + (enable == 1));
        return (enable == 1 ? 1 : null) != null;
    }

    public int enableBlueExtend(boolean enable) {
        int ret = HitvManager.getInstance().excuteCommandSet(4138, enable ? 1 : 0);
        Log.i(TAG, "enableBlueExtend, enable:" + enable + retStatu(ret));
        return ret;
    }

    public boolean isBlueExtendEnable() {
        int enable = HitvManager.getInstance().excuteCommandGet(4139);
        Log.i(TAG, "isBlueExtendEnable, enable:" + (enable == 1));
        return (enable == 1 ? 1 : null) != null;
    }

    public int enableGameMode(boolean enable) {
        int ret = HitvManager.getInstance().excuteCommandSet(4144, enable ? 1 : 0);
        Log.i(TAG, "enableGameMode, enable:" + enable + retStatu(ret));
        return ret;
    }

    public boolean isGameModeEnable() {
        int enable = HitvManager.getInstance().excuteCommandGet(4145);
        Log.i(TAG, "isGameModeEnable, enable:" + (enable == 1));
        return (enable == 1 ? 1 : null) != null;
    }

    public int setPcMode(int mode) {
        int ret = HitvManager.getInstance().excuteCommandSet(4146, mode);
        Log.i(TAG, "setPcMode, mode:" + mode + retStatu(ret));
        return ret;
    }

    public int getPcMode() {
        int getPcMode = HitvManager.getInstance().excuteCommandGet(4147);
        Log.i(TAG, "getPcMode, mode:" + getPcMode);
        return getPcMode;
    }

    public int setGraphicsMode(boolean enable) {
        // Writes through the same command code as setPcMode, sending 1 or 0. isGraphicsMode
        // likewise reads the code getPcMode uses, so both pairs act on one value.
        int ret = HitvManager.getInstance().excuteCommandSet(4146, enable ? 1 : 0);
        Log.i(TAG, "setGraphicsMode, enable:" + enable + retStatu(ret));
        return ret;
    }

    public boolean isGraphicsMode() {
        int enable = HitvManager.getInstance().excuteCommandGet(4147);
        Log.i(TAG, "isGraphicsMode, enable:" + (enable == 1));
        return enable == 1;
    }

    public int setAspect(int aspect, boolean mute) {
        // The aspect value and the mute flag, as 1 or 0, go in one two-argument command. getAspect
        // returns only the aspect, not the mute flag.
        int ret = HitvManager.getInstance().excuteCommandSet(4148, aspect, mute ? 1 : 0);
        Log.i(TAG, "setAspect, aspect:" + aspect + ", mute:" + mute + retStatu(ret));
        return ret;
    }

    public int getAspect() {
        int getAspect = HitvManager.getInstance().excuteCommandGet(4149);
        Log.i(TAG, "getAspect, aspect:" + getAspect);
        return getAspect;
    }

    public ArrayList<Integer> getAvailAspectList() {
        ArrayList<Integer> AvailAspectList = new ArrayList();
        Parcel p_in = Parcel.obtain();
        Parcel p_out = Parcel.obtain();
        // Counts entries only to label each log line; the list index and i always agree because
        // each loop pass adds exactly one item.
        int i = 0;
        p_in.writeInt(4150);
        // The status from invoke is not kept; the list is built only from whatever the reply
        // holds.
        HitvManager.getInstance().invoke(p_in, p_out);
        // dataAvail reports unread bytes, so the loop takes ints until the reply is used up. An
        // empty reply gives an empty list, and the list length is set by the sender, not by this
        // code.
        while (p_out.dataAvail() != 0) {
            int AvailAspect = p_out.readInt();
            AvailAspectList.add(Integer.valueOf(AvailAspect));
            Log.i(TAG, "getAvailAspectList, aspect[" + i + "]:" + AvailAspect);
            i++;
        }
        p_in.recycle();
        p_out.recycle();
        return AvailAspectList;
    }

    public int enableFreeze(boolean freeze) {
        int ret = HitvManager.getInstance().excuteCommandSet(4151, freeze ? 1 : 0);
        Log.i(TAG, "enableFreeze, enable:" + freeze + retStatu(ret));
        return ret;
    }

    public boolean isFreezeEnable() {
        int enable = HitvManager.getInstance().excuteCommandGet(4152);
        Log.i(TAG, "isFreezeEnable, enable:" + (enable == 1));
        return (enable == 1 ? 1 : null) != null;
    }

    public int getLSADCChannelValue(int channel) {
        int value = HitvManager.getInstance().excuteCommandGet(4155, channel);
        Log.i(TAG, "getLSADCChannelValue, channel:" + channel + ", value:" + value);
        return value;
    }

    public int setHDMIColorRange(int val) {
        int ret = HitvManager.getInstance().excuteCommandSet(4153, val);
        Log.i(TAG, "setHDMIColorRange, val:" + val + retStatu(ret));
        return ret;
    }

    public int getHDMIColorRange() {
        int val = HitvManager.getInstance().excuteCommandGet(4154);
        Log.i(TAG, "getHDMIColorRange, val:" + val);
        return val;
    }

    public ArrayList<Integer> getBrightnessHistogram() {
        ArrayList<Integer> BrightnessHistogram = new ArrayList();
        Parcel p_in = Parcel.obtain();
        Parcel p_out = Parcel.obtain();
        p_in.writeInt(4156);
        HitvManager.getInstance().invoke(p_in, p_out);
        // Unlike the dataAvail loops, this reply starts with a count followed by that many values.
        // A count of 3 leads to three more reads, and a count of zero or less leaves the list
        // empty.
        int count = p_out.readInt();
        for (int i = 0; i < count; i++) {
            BrightnessHistogram.add(Integer.valueOf(p_out.readInt()));
        }
        p_in.recycle();
        p_out.recycle();
        return BrightnessHistogram;
    }

    public ArrayList<Integer> getPixNumDistr() {
        ArrayList<Integer> PixNumDistr = new ArrayList();
        Parcel p_in = Parcel.obtain();
        Parcel p_out = Parcel.obtain();
        p_in.writeInt(4157);
        HitvManager.getInstance().invoke(p_in, p_out);
        // Same layout as getBrightnessHistogram: a leading count, then one int per entry, each of
        // which is also logged with its index.
        int count = p_out.readInt();
        for (int i = 0; i < count; i++) {
            int num = p_out.readInt();
            PixNumDistr.add(Integer.valueOf(num));
            Log.i(TAG, "getPixNumDistr, pixnumdistr[" + i + "]:" + num);
        }
        p_in.recycle();
        p_out.recycle();
        return PixNumDistr;
    }

    public int getAvrBrightness() {
        int AvrBrightness = HitvManager.getInstance().excuteCommandGet(4158);
        Log.i(TAG, "getAvrBrightness, brightness:" + AvrBrightness);
        return AvrBrightness;
    }

    public boolean getMatrixBacklight() {
        int enable = HitvManager.getInstance().excuteCommandGet(4160);
        Log.i(TAG, "getMatrixBacklight, enable:" + (enable == 1));
        // Same boxed-ternary test as isDCIEnable: true only when the reply is exactly 1.
        return (enable == 1 ? 1 : null) != null;
    }

    public int setMatrixBacklight(boolean enable) {
        int ret = HitvManager.getInstance().excuteCommandSet(4159, enable ? 1 : 0);
        Log.i(TAG, "setMatrixBacklight, enable:" + enable + retStatu(ret));
        return ret;
    }

    public int getSRLevel() {
        int SRLevel = HitvManager.getInstance().excuteCommandGet(4162);
        Log.i(TAG, "getSRLevel, srlevel:" + SRLevel);
        return SRLevel;
    }

    public int setSRLevel(int srLevel) {
        int ret = HitvManager.getInstance().excuteCommandSet(4161, srLevel);
        Log.i(TAG, "setSaturation, srlevel:" + srLevel + retStatu(ret));
        return ret;
    }

    /**
     * Request order after the command code is horizontal position, vertical position, horizontal
     * range, vertical range. getScope expects the reply in that same order.
     */
    public int setScope(ScopeInfo scope) {
        Parcel p_in = Parcel.obtain();
        Parcel p_out = Parcel.obtain();
        p_in.writeInt(4163);
        p_in.writeInt(scope.getHorPos());
        p_in.writeInt(scope.getVerPos());
        p_in.writeInt(scope.getHorRange());
        p_in.writeInt(scope.getVerRange());
        int ret = HitvManager.getInstance().invoke(p_in, p_out);
        Log.i(TAG, "setScope," + scope.toString() + retStatu(ret));
        p_in.recycle();
        p_out.recycle();
        return ret;
    }

    public ScopeInfo getScope() {
        Parcel p_in = Parcel.obtain();
        Parcel p_out = Parcel.obtain();
        p_in.writeInt(4164);
        int ret = HitvManager.getInstance().invoke(p_in, p_out);
        // Java evaluates constructor arguments left to right, so the four reads fill the ScopeInfo
        // parameters in reply order. The object is built even if invoke reported a failure.
        ScopeInfo scope = new ScopeInfo(p_out.readInt(), p_out.readInt(), p_out.readInt(), p_out.readInt());
        Log.i(TAG, "getScope," + scope.toString() + retStatu(ret));
        p_in.recycle();
        p_out.recycle();
        return scope;
    }

    public int setHdrFixMode(HdrFixModeInfo hdrFixMode) {
        Parcel p_in = Parcel.obtain();
        Parcel p_out = Parcel.obtain();
        p_in.writeInt(4165);
        // Writes the fixed flag as 1 or 0, then colour space and gamma type from the nested
        // HdrInfo. getHdrInfo() must return non-null, since it is dereferenced twice here and
        // again in the log line.
        p_in.writeInt(hdrFixMode.getFixed() ? 1 : 0);
        p_in.writeInt(hdrFixMode.getHdrInfo().getColorSpace());
        p_in.writeInt(hdrFixMode.getHdrInfo().getGammaType());
        int ret = HitvManager.getInstance().invoke(p_in, p_out);
        Log.i(TAG, "setHdrFixMode " + hdrFixMode.toString() + ",  " + hdrFixMode.getHdrInfo().toString() + retStatu(ret));
        p_in.recycle();
        p_out.recycle();
        return ret;
    }

    public HdrFixModeInfo getHdrFixMode() {
        Parcel p_in = Parcel.obtain();
        Parcel p_out = Parcel.obtain();
        p_in.writeInt(4166);
        int ret = HitvManager.getInstance().invoke(p_in, p_out);
        // The first reply int becomes the fixed flag, true only for 1. The next two, read left to
        // right, fill the new HdrInfo in the order setHdrFixMode writes colour space and gamma
        // type.
        HdrFixModeInfo hdrFixModeInfo = new HdrFixModeInfo(p_out.readInt() == 1, new HdrInfo(p_out.readInt(), p_out.readInt()));
        Log.i(TAG, "getHdrFixMode" + hdrFixModeInfo.toString() + retStatu(ret));
        p_in.recycle();
        p_out.recycle();
        return hdrFixModeInfo;
    }

    public HdrInfo getSrcHdrInfo() {
        Parcel p_in = Parcel.obtain();
        Parcel p_out = Parcel.obtain();
        p_in.writeInt(4167);
        int ret = HitvManager.getInstance().invoke(p_in, p_out);
        // Two reply ints map to HdrInfo in the same colour space, gamma type order used by the HDR
        // fix-mode methods.
        HdrInfo hdrInfo = new HdrInfo(p_out.readInt(), p_out.readInt());
        Log.i(TAG, "getSrcHdrInfo " + hdrInfo.toString() + retStatu(ret));
        p_in.recycle();
        p_out.recycle();
        return hdrInfo;
    }

    public int getHdrType() {
        int type = HitvManager.getInstance().excuteCommandGet(4168);
        Log.i(TAG, "get hdr type , Type:" + type);
        return type;
    }

    public int setHdrEnable(boolean enable) {
        int ret = HitvManager.getInstance().excuteCommandSet(4169, enable ? 1 : 0);
        Log.i(TAG, "setHdrEnable, enable:" + enable + retStatu(ret));
        return ret;
    }

    public boolean getHdrEnable() {
        int enable = HitvManager.getInstance().excuteCommandGet(4170);
        Log.i(TAG, "getHdrEnable, enable:" + (enable == 1));
        return enable == 1;
    }

    public int setCaptureEn(boolean isEnable) {
        int ret = HitvManager.getInstance().excuteCommandSet(4171, isEnable ? 1 : 0);
        Log.i(TAG, "setCaptureEn, enable:" + isEnable + retStatu(ret));
        return ret;
    }

    public int setCapture(CaptureInfo pstCaptureInfo) {
        Parcel p_in = Parcel.obtain();
        Parcel p_out = Parcel.obtain();
        p_in.writeInt(4172);
        // Sends type, width, height and physical address as four ints after the command code; the
        // reply Parcel is not read.
        p_in.writeInt(pstCaptureInfo.gettype());
        p_in.writeInt(pstCaptureInfo.getW());
        p_in.writeInt(pstCaptureInfo.getH());
        p_in.writeInt(pstCaptureInfo.getphyaddr());
        int ret = HitvManager.getInstance().invoke(p_in, p_out);
        Log.i(TAG, "setCapture, " + pstCaptureInfo.toString() + retStatu(ret));
        p_in.recycle();
        p_out.recycle();
        return ret;
    }

    public int setPixelPicture(boolean enable, int mode, int red, int green, int blue) {
        Parcel p_in = Parcel.obtain();
        Parcel p_out = Parcel.obtain();
        p_in.writeInt(4173);
        // Puts the enable flag as 1 or 0 ahead of the mode and the three colour values; all six
        // ints share one request.
        p_in.writeInt(enable ? 1 : 0);
        p_in.writeInt(mode);
        p_in.writeInt(red);
        p_in.writeInt(green);
        p_in.writeInt(blue);
        int ret = HitvManager.getInstance().invoke(p_in, p_out);
        Log.i(TAG, "setPixelPicture, type:" + mode + ", red:" + red + ", green:" + green + ", blue:" + blue + retStatu(ret));
        p_in.recycle();
        p_out.recycle();
        return ret;
    }

    public int setPQModule(int pqmodule, boolean enable) {
        // The module number and the enable flag travel together, and getPQModule passes the module
        // number back to read the flag for that one module.
        int ret = HitvManager.getInstance().excuteCommandSet(4174, pqmodule, enable ? 1 : 0);
        Log.i(TAG, "setPQModule, pqmodule:" + pqmodule + ", enable:" + enable + retStatu(ret));
        return ret;
    }

    public boolean getPQModule(int pqModule) {
        int enable = HitvManager.getInstance().excuteCommandGet(4175, pqModule);
        Log.i(TAG, "getPQModule, pqmodule:" + pqModule + ", enable:" + (enable == 1));
        return enable == 1;
    }

    public int getRealColorSystem() {
        int realColorSys = HitvManager.getInstance().excuteCommandGet(4176);
        Log.i(TAG, "getRealColorSystem, realColorSys:" + realColorSys);
        return realColorSys;
    }

    public DimStrengthInfo getDimStrengthInfo() {
        Parcel p_in = Parcel.obtain();
        Parcel p_out = Parcel.obtain();
        p_in.writeInt(4177);
        int ret = HitvManager.getInstance().invoke(p_in, p_out);
        // Reads exactly three ints from the reply into DimStrengthInfo, in constructor parameter
        // order, regardless of the status invoke returned.
        DimStrengthInfo Info = new DimStrengthInfo(p_out.readInt(), p_out.readInt(), p_out.readInt());
        Log.i(TAG, "getDimStrengthInfo " + Info.toString() + retStatu(ret));
        p_in.recycle();
        p_out.recycle();
        return Info;
    }

    public int setDimStrengthLevel(int level) {
        int ret = HitvManager.getInstance().excuteCommandSet(4178, level);
        Log.i(TAG, "setDimStrengthLevel , level:" + level + retStatu(ret));
        return ret;
    }

    public int getDimStrengthLevel() {
        int level = HitvManager.getInstance().excuteCommandGet(4179);
        Log.i(TAG, "getDimStrengthLevel , level:" + level);
        return level;
    }

    public int enableLocalDimming(boolean enable) {
        int ret = HitvManager.getInstance().excuteCommandSet(4180, enable ? 1 : 0);
        Log.i(TAG, "enableLocalDimming , enable:" + enable + retStatu(ret));
        return ret;
    }

    public boolean isLocalDimmingEnable() {
        boolean z = false;
        int enable = HitvManager.getInstance().excuteCommandGet(4181);
        Log.i(TAG, "isLocalDimmingEnable , enable:" + (enable == 1));
        // Same rule as the other boolean getters: only a reply of exactly 1 becomes true, and the
        // default false covers every other value.
        if (enable == 1) {
            z = true;
        }
        return z;
    }

    public int setLocalDimmingDemoMode(int mode) {
        int ret = HitvManager.getInstance().excuteCommandSet(4182, mode);
        Log.i(TAG, "setLocalDimmingDemoMode, mode:" + mode + retStatu(ret));
        return ret;
    }

    public int getLocalDimmingDemoMode() {
        int ret = HitvManager.getInstance().excuteCommandGet(4183);
        Log.i(TAG, "getLocalDimmingDemoMode , mode:" + ret);
        return ret;
    }

    public int setInputCscType(int type) {
        int ret = HitvManager.getInstance().excuteCommandSet(4185, type);
        Log.i(TAG, "setInputCscType, type:" + type + retStatu(ret));
        return ret;
    }

    public ColorRGBInfo getPixelRgbInfo(DisplayInkAttr attr) {
        Parcel p_in = Parcel.obtain();
        Parcel p_out = Parcel.obtain();
        p_in.writeInt(4186);
        // The request carries the ink position, then x, then y. The reply's three ints go to
        // ColorRGBInfo in order.
        p_in.writeInt(attr.getInkPos());
        p_in.writeInt(attr.getX());
        p_in.writeInt(attr.getY());
        int ret = HitvManager.getInstance().invoke(p_in, p_out);
        ColorRGBInfo Info = new ColorRGBInfo(p_out.readInt(), p_out.readInt(), p_out.readInt());
        Log.i(TAG, "getPixelRgbInfo " + Info.toString() + retStatu(ret));
        p_in.recycle();
        p_out.recycle();
        return Info;
    }

    public ArrayList<Integer> getLocalDimmingData() {
        ArrayList<Integer> localDimmingData = new ArrayList();
        Parcel p_in = Parcel.obtain();
        Parcel p_out = Parcel.obtain();
        int i = 0;
        p_in.writeInt(4184);
        HitvManager.getInstance().invoke(p_in, p_out);
        // Reads until the reply has no bytes left, so the amount of data is set by the native
        // side. The log uses get(i), which is valid because i is always the index of the item just
        // added.
        while (p_out.dataAvail() != 0) {
            localDimmingData.add(Integer.valueOf(p_out.readInt()));
            Log.i(TAG, "getLocalDimmingData, data[" + i + "]:" + localDimmingData.get(i));
            i++;
        }
        p_in.recycle();
        p_out.recycle();
        return localDimmingData;
    }

    public int setMEMCLevel(int memcLevel) {
        int ret = HitvManager.getInstance().excuteCommandSet(4132, memcLevel);
        Log.i(TAG, "setMEMCLevel, memclevel:" + memcLevel + retStatu(ret));
        return ret;
    }

    public int getMEMCLevel() {
        int MEMCLevel = HitvManager.getInstance().excuteCommandGet(4133);
        Log.i(TAG, "getMEMCLevel, memclevel:" + MEMCLevel);
        return MEMCLevel;
    }

    public int enableOd(boolean enable) {
        int ret = HitvManager.getInstance().excuteCommandSet(4199, enable ? 1 : 0);
        Log.i(TAG, "enableOd, enable:" + enable + retStatu(ret));
        return ret;
    }

    public boolean isOdEnable() {
        boolean z = false;
        int enable = HitvManager.getInstance().excuteCommandGet(4200);
        Log.i(TAG, "isOdEnable, enable:" + (enable == 1));
        if (enable == 1) {
            // Same 1-only rule as the other flags; an error status comes back as false, not as a
            // failure.
            z = true;
        }
        return z;
    }

    public ArrayList<Integer> getHistgram() {
        ArrayList<Integer> Histgram = new ArrayList();
        Parcel p_in = Parcel.obtain();
        Parcel p_out = Parcel.obtain();
        int i = 0;
        p_in.writeInt(4201);
        HitvManager.getInstance().invoke(p_in, p_out);
        while (p_out.dataAvail() != 0) {
            int record = p_out.readInt();
            Histgram.add(Integer.valueOf(record));
            Log.i(TAG, "getHistgram, Histgram[" + i + "]:" + record);
            i++;
        }
        p_in.recycle();
        p_out.recycle();
        return Histgram;
    }

    public int enableWss(boolean enable) {
        int ret = HitvManager.getInstance().excuteCommandSet(4194, enable ? 1 : 0);
        Log.i(TAG, "enableWss, enable:" + enable + retStatu(ret));
        return ret;
    }

    public boolean isWssEnable() {
        boolean z = false;
        int enable = HitvManager.getInstance().excuteCommandGet(4195);
        Log.i(TAG, "isWssEnable, enable:" + (enable == 1));
        if (enable == 1) {
            z = true;
        }
        return z;
    }

    public int setDisplayOffset(int XOffset, int YOffset) {
        Parcel p_in = Parcel.obtain();
        Parcel p_out = Parcel.obtain();
        p_in.writeInt(4192);
        p_in.writeInt(XOffset);
        p_in.writeInt(YOffset);
        // Both offsets go in one invoke request rather than through excuteCommandSet, so they are
        // applied together as a single command.
        int ret = HitvManager.getInstance().invoke(p_in, p_out);
        Log.i(TAG, "setDisplayOffset, XOffset:" + XOffset + ", YOffset:" + YOffset + retStatu(ret));
        p_in.recycle();
        p_out.recycle();
        return ret;
    }

    public ArrayList<Integer> getMicroDimmingData(int microdimlevel, int xdetail) {
        ArrayList<Integer> microDimmingData = new ArrayList();
        Parcel p_in = Parcel.obtain();
        Parcel p_out = Parcel.obtain();
        int i = 0;
        // Two request arguments follow the command code. The reply is open-ended and read until
        // empty, as in getLocalDimmingData.
        p_in.writeInt(4193);
        p_in.writeInt(microdimlevel);
        p_in.writeInt(xdetail);
        HitvManager.getInstance().invoke(p_in, p_out);
        while (p_out.dataAvail() != 0) {
            microDimmingData.add(Integer.valueOf(p_out.readInt()));
            Log.i(TAG, "getMicroDimmingData, data[" + i + "]:" + microDimmingData.get(i));
            i++;
        }
        p_in.recycle();
        p_out.recycle();
        return microDimmingData;
    }

    public EuropeColorRGBInfo getEuropeRegionAvrRgb(int detail) {
        Parcel p_in = Parcel.obtain();
        Parcel p_out = Parcel.obtain();
        p_in.writeInt(4198);
        p_in.writeInt(detail);
        // The status from invoke is not kept, so a failed call is not visible to the caller of
        // this method.
        HitvManager.getInstance().invoke(p_in, p_out);
        EuropeColorRGBInfo info = new EuropeColorRGBInfo();
        // Reads a fixed 20 by 32 grid with three ints per cell, 1920 ints in all. The inner index
        // k is passed first to setEuropeColorInfo, and the reply is expected to supply every one
        // of those values in that order.
        for (int i = 0; i < 20; i++) {
            for (int k = 0; k < 32; k++) {
                info.setEuropeColorInfo(k, i, p_out.readInt(), p_out.readInt(), p_out.readInt());
            }
        }
        p_in.recycle();
        p_out.recycle();
        return info;
    }

    public int setEuropeAmbiLight(int mode, EuropeAmbiLightInfo info) {
        Parcel p_in = Parcel.obtain();
        Parcel p_out = Parcel.obtain();
        p_in.writeInt(4196);
        p_in.writeInt(mode);
        // Same layout as setAmbiLight, with the fields from getHnum and getVnum added after
        // height. getEuropeAmbiLight reads seven ints back in that order.
        p_in.writeInt(info.getEnable() ? 1 : 0);
        p_in.writeInt(info.getX());
        p_in.writeInt(info.getY());
        p_in.writeInt(info.getWidth());
        p_in.writeInt(info.getHeight());
        p_in.writeInt(info.getHnum());
        p_in.writeInt(info.getVnum());
        int ret = HitvManager.getInstance().invoke(p_in, p_out);
        // The log text says setAmbiLight although this is the Europe variant; the region argument
        // is logged as mode.
        Log.i(TAG, "setAmbiLight, Region:" + mode + info.toString() + retStatu(ret));
        p_in.recycle();
        p_out.recycle();
        return ret;
    }

    public EuropeAmbiLightInfo getEuropeAmbiLight(int mode) {
        Parcel p_in = Parcel.obtain();
        Parcel p_out = Parcel.obtain();
        p_in.writeInt(4197);
        p_in.writeInt(mode);
        int ret = HitvManager.getInstance().invoke(p_in, p_out);
        // The first reply int becomes the enable flag, true only for 1. The remaining six, read
        // left to right, fill x, y, width, height and the two count fields in the order
        // setEuropeAmbiLight writes them.
        EuropeAmbiLightInfo Info = new EuropeAmbiLightInfo(p_out.readInt() == 1 ? true : false, p_out.readInt(), p_out.readInt(), p_out.readInt(), p_out.readInt(), p_out.readInt(), p_out.readInt());
        Log.i(TAG, "getAmbiLight " + Info.toString() + retStatu(ret));
        p_in.recycle();
        p_out.recycle();
        return Info;
    }

    public AmbiLightInfo getAmbiLight(int mode) {
        Parcel p_in = Parcel.obtain();
        Parcel p_out = Parcel.obtain();
        p_in.writeInt(4190);
        p_in.writeInt(mode);
        int ret = HitvManager.getInstance().invoke(p_in, p_out);
        // Five ints: the enable flag, where only 1 is true, then x, y, width and height, matching
        // what setAmbiLight writes for the same mode argument.
        AmbiLightInfo Info = new AmbiLightInfo(p_out.readInt() == 1 ? true : false, p_out.readInt(), p_out.readInt(), p_out.readInt(), p_out.readInt());
        Log.i(TAG, "getAmbiLight " + Info.toString() + retStatu(ret));
        p_in.recycle();
        p_out.recycle();
        return Info;
    }

    public ArrayList<Integer> getDciCfHeBsCurve() {
        ArrayList<Integer> DciCfHeBsCurve = new ArrayList();
        Parcel p_in = Parcel.obtain();
        Parcel p_out = Parcel.obtain();
        int i = 0;
        p_in.writeInt(4208);
        HitvManager.getInstance().invoke(p_in, p_out);
        // Reads ints until the reply is exhausted; i only numbers the log lines, and an empty
        // reply returns an empty list.
        while (p_out.dataAvail() != 0) {
            int curve = p_out.readInt();
            DciCfHeBsCurve.add(Integer.valueOf(curve));
            Log.i(TAG, "getDciCfHeBsCurve, DciCfHeBsCurve[" + i + "]:" + curve);
            i++;
        }
        p_in.recycle();
        p_out.recycle();
        return DciCfHeBsCurve;
    }

    public ArrayList<Integer> getDynamicCurveData() {
        ArrayList<Integer> DynamicCurveData = new ArrayList();
        Parcel p_in = Parcel.obtain();
        Parcel p_out = Parcel.obtain();
        int i = 0;
        p_in.writeInt(4209);
        HitvManager.getInstance().invoke(p_in, p_out);
        // Same read-until-empty pattern as getDciCfHeBsCurve, under its own command code; invoke's
        // status is not kept.
        while (p_out.dataAvail() != 0) {
            int curve = p_out.readInt();
            DynamicCurveData.add(Integer.valueOf(curve));
            Log.i(TAG, "getDynamicCurveData, DynamicCurveData[" + i + "]:" + curve);
            i++;
        }
        p_in.recycle();
        p_out.recycle();
        return DynamicCurveData;
    }

    public int getMemcDelay() {
        // The raw value from excuteCommandGet is returned; nothing here distinguishes a delay
        // value from an error result.
        int ret = HitvManager.getInstance().excuteCommandGet(4188);
        Log.i(TAG, "getMemcDelay , time:" + ret);
        return ret;
    }

    public int setMemcDelay(int value) {
        int ret = HitvManager.getInstance().excuteCommandSet(4187, value);
        Log.i(TAG, "setMemcDelay , time:" + value + retStatu(ret));
        return ret;
    }

    public int setAmbiLight(int mode, AmbiLightInfo info) {
        Parcel p_in = Parcel.obtain();
        Parcel p_out = Parcel.obtain();
        // After the command code come the region mode, the enable flag as 1 or 0, then x, y, width
        // and height. getAmbiLight reads the last five back in that order.
        p_in.writeInt(4189);
        p_in.writeInt(mode);
        p_in.writeInt(info.getEnable() ? 1 : 0);
        p_in.writeInt(info.getX());
        p_in.writeInt(info.getY());
        p_in.writeInt(info.getWidth());
        p_in.writeInt(info.getHeight());
        int ret = HitvManager.getInstance().invoke(p_in, p_out);
        Log.i(TAG, "setAmbiLight, Region:" + mode + info.toString() + retStatu(ret));
        p_in.recycle();
        p_out.recycle();
        return ret;
    }

    public ColorRGBInfo getRegionAvrRgb(int REGION_INDEX) {
        Parcel p_in = Parcel.obtain();
        Parcel p_out = Parcel.obtain();
        p_in.writeInt(4191);
        // The region index goes into the request; the reply's three ints become a ColorRGBInfo
        // even when invoke reports a failure, which shows only in the log.
        p_in.writeInt(REGION_INDEX);
        int ret = HitvManager.getInstance().invoke(p_in, p_out);
        ColorRGBInfo Info = new ColorRGBInfo(p_out.readInt(), p_out.readInt(), p_out.readInt());
        Log.i(TAG, "getRegionAvrRgb , Region:" + REGION_INDEX + Info.toString() + retStatu(ret));
        p_in.recycle();
        p_out.recycle();
        return Info;
    }
}
