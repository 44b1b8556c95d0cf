/*
 * Wraps numbered commands sent through the shared HitvManager singleton behind one lazily created
 * instance of this class. Most setters turn a boolean into 1 or 0 and pass it with a fixed command
 * id to excuteCommandSet, returning the raw code, which retStatu turns into a log suffix where 0
 * means success. Getters call excuteCommandGet and treat only 1 as true. Methods that move several
 * values build a request Parcel that starts with the command id, call invoke, read the reply in a
 * fixed order and recycle both parcels. Touch, USB and OPS methods go through CusEx shell, GPIO
 * and routing calls and a status file instead.
 */
package com.selnelor.android.tvapi.impl;

import android.os.Parcel;
import android.util.Log;

import com.selnelor.android.tvapi.CusEx;
import com.selnelor.android.tvapi.HitvManager;
import com.selnelor.android.tvapi.SystemSetting;
import com.selnelor.android.tvapi.vo.Wakeup;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Every public method is independent and holds no state of its own between calls, so callers may
 * use them in any order once getInstance has returned.
 */
public class SystemSettingImpl extends SystemSetting {
    private static final boolean DEBUG = false;
    private static final String TAG = "HiMW@SystemSettingImpl";
    /**
     * Marked volatile so that the double-checked locking in getInstance never hands another thread
     * a reference to a partly constructed instance.
     */
    private static volatile SystemSettingImpl systemSettingImplinstance;
    /**
     * Taken from HitvManager once, when the singleton is built, and never refreshed afterwards.
     */
    private long mNativeContext = 0;

    private SystemSettingImpl() {
        this.mNativeContext = HitvManager.getInstance().getNativeContext();
    }

    /**
     * The first null check skips the lock on every call after creation, and the second check
     * inside the lock stops two racing threads from both constructing an instance.
     */
    public static SystemSettingImpl getInstance() {
        if (systemSettingImplinstance == null) {
            synchronized (SystemSettingImpl.class) {
                if (systemSettingImplinstance == null) {
                    systemSettingImplinstance = new SystemSettingImpl();
                }
            }
        }
        return systemSettingImplinstance;
    }

    /**
     * Builds the suffix appended to setter log lines, for example ret = -1 gives ", execute failed
     * ret = -1"; any non-zero value counts as failure.
     */
    private String retStatu(int ret) {
        String sucess;
        if (ret == 0) {
            sucess = "successed";
        } else {
            sucess = "failed";
        }
        return ", execute " + sucess + "   ret = " + ret;
    }

    /**
     * The boolean becomes 1 or 0 before it is sent, and the raw command result is returned
     * unchanged, so callers compare it with 0 as retStatu does.
     */
    public int enablePowerOnPanel(boolean onOff) {
        int onOffInt = onOff ? 1 : 0;
        int ret = HitvManager.getInstance().excuteCommandSet(32774, onOffInt);
        Log.i(TAG, "enablePowerOnPanel, enable:" + onOff + retStatu(ret));
        return ret;
    }

    public int suspend() {
        int ret = HitvManager.getInstance().excuteCommandSet(32772);
        Log.i(TAG, "suspend" + retStatu(ret));
        return ret;
    }

    public int resume(int onOff) {
        int ret = HitvManager.getInstance().excuteCommandSet(32773, onOff);
        Log.i(TAG, "resume, powerType:" + onOff + retStatu(ret));
        return ret;
    }

    public int shutdown() {
        int ret = HitvManager.getInstance().excuteCommandSet(32771);
        Log.i(TAG, "shutdown" + retStatu(ret));
        return ret;
    }

    public int enableAPStandby(boolean enable) {
        int status = enable ? 1 : 0;
        int ret = HitvManager.getInstance().excuteCommandSet(32802, status);
        Log.i(TAG, "enableAPStandby, enable:" + enable + retStatu(ret));
        return ret;
    }

    public boolean isAPStandbyEnable() {
        boolean enable;
        // Only a status of exactly 1 gives true; 0, negative error codes and any other value all
        // read as disabled.
        int status = HitvManager.getInstance().excuteCommandGet(32803);
        if (status == 1) {
            enable = true;
        } else {
            enable = false;
        }
        Log.i(TAG, "isAPStandbyEnable, enable:" + enable);
        return enable;
    }

    public int enableScreenBlue(boolean enable) {
        int status = enable ? 1 : 0;
        int ret = HitvManager.getInstance().excuteCommandSet(32769, status);
        Log.i(TAG, "enableScreenBlue, enable:" + enable + retStatu(ret));
        return ret;
    }

    public boolean isScreenBlueEnable() {
        int status = HitvManager.getInstance().excuteCommandGet(32770);
        boolean enable = status == 1;
        Log.i(TAG, "isScreenBlueEnable, enable:" + enable);
        return enable;
    }

    public boolean isPowerOnPanelEnable() {
        int status = HitvManager.getInstance().excuteCommandGet(32775);
        boolean enable = status == 1;
        Log.i(TAG, "isPowerOnPanelEnable, enable:" + enable);
        return enable;
    }

    public int enableLSADCKey(boolean enable) {
        int status = enable ? 1 : 0;
        int ret = HitvManager.getInstance().excuteCommandSet(32776, status);
        Log.i(TAG, "enableLSADCKey, enable:" + enable + retStatu(ret));
        return ret;
    }

    public boolean isLSADCKeyEnable() {
        int status = HitvManager.getInstance().excuteCommandGet(32777);
        boolean enable = status == 1;
        Log.i(TAG, "isLSADCKeyEnable, enable:" + enable);
        return enable;
    }

    public int setCountry(int Country) {
        int ret = HitvManager.getInstance().excuteCommandSet(32783, Country);
        Log.i(TAG, "setCountry, country:" + Country + retStatu(ret));
        return ret;
    }

    /**
     * The command result is returned as the country value itself, with no separate success code to
     * check.
     */
    public int getCountry() {
        int Country = HitvManager.getInstance().excuteCommandGet(32784);
        Log.i(TAG, "setCountry, country:" + Country);
        return Country;
    }

    public int restoreDefault() {
        int ret = HitvManager.getInstance().excuteCommandSet(32768);
        Log.i(TAG, "restoreDefault" + retStatu(ret));
        return ret;
    }

    public int restorePic() {
        int ret = HitvManager.getInstance().excuteCommandSet(32797);
        Log.i(TAG, "restorePic" + retStatu(ret));
        return ret;
    }

    public int restoreAud() {
        int ret = HitvManager.getInstance().excuteCommandSet(32798);
        Log.i(TAG, "restoreAud" + retStatu(ret));
        return ret;
    }

    public int restoreSys() {
        int ret = HitvManager.getInstance().excuteCommandSet(32799);
        Log.i(TAG, "restoreSys" + retStatu(ret));
        return ret;
    }

    public int setHdmirxEdidType(int hdmirxEdidType) {
        int ret = HitvManager.getInstance().excuteCommandSet(32781, hdmirxEdidType);
        Log.i(TAG, "setHdmirxEdidType, edidType:" + hdmirxEdidType + retStatu(ret));
        return ret;
    }

    public int getHdmirxEdidType() {
        int edidType = HitvManager.getInstance().excuteCommandGet(32782);
        Log.i(TAG, "getHdmirxEdidType, edidType:" + edidType);
        return edidType;
    }

    public int setDispFixOutRate(int fmt) {
        int ret = HitvManager.getInstance().excuteCommandSet(32779, fmt);
        Log.i(TAG, "setDispFixOutRate, fixFrmRate:" + fmt + retStatu(ret));
        return ret;
    }

    /**
     * The number of seconds is passed through without range checking, so 0 or negative values
     * reach the command as given.
     */
    public int setResumeTimer(int second) {
        int ret = HitvManager.getInstance().excuteCommandSet(32780, second);
        Log.i(TAG, "setResumeTimer, second:" + second + retStatu(ret));
        return ret;
    }

    /**
     * The value returned by the get command is handed back as the EEPROM data, with no status
     * check in between.
     */
    public int getEepromData(int addr) {
        int data = HitvManager.getInstance().excuteCommandGet(32801, addr);
        Log.i(TAG, "getEepromData, addr:" + addr + ", data:" + data);
        return data;
    }

    /**
     * Address goes before data in the argument list, and the command receives them in that order.
     */
    public int setEepromData(int addr, int data) {
        int ret = HitvManager.getInstance().excuteCommandSet(32800, addr, data);
        Log.i(TAG, "setEepromData, addr:" + addr + ", data:" + data + retStatu(ret));
        return ret;
    }

    public String getBootVersion() {
        String version = HitvManager.getInstance().excuteCommandGetStr(32778);
        Log.i(TAG, "getBootVersion, version:" + version);
        return version;
    }

    /**
     * The invoke result is only logged, so a Wakeup is returned even when the call fails, holding
     * whatever the reply parcel yields.
     */
    public Wakeup getWakeup() {
        Parcel p1 = Parcel.obtain();
        Parcel p2 = Parcel.obtain();
        p1.writeInt(32785);
        int ret = HitvManager.getInstance().invoke(p1, p2);
        Wakeup wakeup = new Wakeup();
        // The reply is read as three ints in a fixed order, mode then source then value;
        // reordering these reads would swap the fields.
        wakeup.SetWakeupMode(p2.readInt());
        wakeup.SetWakeupSource(p2.readInt());
        wakeup.SetWakeupValue(p2.readInt());
        Log.i(TAG, "getWakeup " + wakeup.toString() + retStatu(ret));
        // Both parcels come from Parcel.obtain and are recycled only after every read from the
        // reply is finished.
        p1.recycle();
        p2.recycle();
        return wakeup;
    }

    /**
     * The capability number is sent as the command argument, and only a reply of 1 reports
     * support.
     */
    public boolean isCapabilitySupport(int Capability) {
        boolean enable;
        int status = HitvManager.getInstance().excuteCommandGet(32805, Capability);
        if (status == 1) {
            enable = true;
        } else {
            enable = false;
        }
        Log.i(TAG, "isCapabilitySupport, capability:" + Capability + ", enable:" + enable);
        return enable;
    }

    public int setSrcWakeupEnable(int src, boolean enable) {
        // The source comes first and the enable flag, as 1 or 0, second; the matching getter sends
        // only the source.
        int ret = HitvManager.getInstance().excuteCommandSet(32807, src, enable ? 1 : 0);
        Log.i(TAG, "setSrcWakeupEnable, source:" + src + ", enable:" + enable + retStatu(ret));
        return ret;
    }

    public boolean getSrcWakeupEnable(int src) {
        boolean enable;
        int status = HitvManager.getInstance().excuteCommandGet(32806, src);
        if (status == 1) {
            enable = true;
        } else {
            enable = false;
        }
        Log.i(TAG, "getSrcWakeupEnable, source:" + src + ", enable:" + enable);
        return enable;
    }

    public int setNoSignalSuspend(int src) {
        int ret = HitvManager.getInstance().excuteCommandSet(32808, src);
        Log.i(TAG, "setNoSignalSuspend, source:" + src + retStatu(ret));
        return ret;
    }

    /**
     * The lock type and the flag as 1 or 0 go to the command, and getPwdStatus reads the same
     * state back per lock type.
     */
    public int setPwdStatus(int lockType, boolean enable) {
        int ret = HitvManager.getInstance().excuteCommandSet(32789, lockType, enable ? 1 : 0);
        Log.i(TAG, "setPwdStatus, lockMode:" + lockType + ", enable:" + enable + retStatu(ret));
        return ret;
    }

    public boolean getPwdStatus(int lockType) {
        boolean enable;
        int status = HitvManager.getInstance().excuteCommandGet(32790, lockType);
        if (status == 1) {
            enable = true;
        } else {
            enable = false;
        }
        Log.i(TAG, "getPwdStatus, lockMode:" + lockType + ", enable:" + enable);
        return enable;
    }

    public int setSrcLockEnable(int src, boolean enable) {
        int ret = HitvManager.getInstance().excuteCommandSet(32791, src, enable ? 1 : 0);
        Log.i(TAG, "setSrcLockEnable, source:" + src + ", enable:" + enable + retStatu(ret));
        return ret;
    }

    public boolean getSrcLockEnable(int src) {
        boolean enable;
        int status = HitvManager.getInstance().excuteCommandGet(32792, src);
        if (status == 1) {
            enable = true;
        } else {
            enable = false;
        }
        Log.i(TAG, "getSrcLockEnable, source:" + src + ", enable:" + enable);
        return enable;
    }

    public int setLockEnable(int lockType, boolean enable) {
        int ret = HitvManager.getInstance().excuteCommandSet(32787, lockType, enable ? 1 : 0);
        Log.i(TAG, "setLockEnable, lockType:" + lockType + ", enable:" + enable + retStatu(ret));
        return ret;
    }

    public boolean getLockEnable(int lockType) {
        boolean enable;
        int status = HitvManager.getInstance().excuteCommandGet(32788, lockType);
        if (status == 1) {
            enable = true;
        } else {
            enable = false;
        }
        Log.i(TAG, "getLockEnable, lockType:" + lockType + ", enable:" + enable);
        return enable;
    }

    public int setParentUnRating(boolean Limit) {
        int ret = HitvManager.getInstance().excuteCommandSet(32795, Limit ? 1 : 0);
        Log.i(TAG, "setParentUnRating, Limit:" + Limit + retStatu(ret));
        return ret;
    }

    public boolean getParentUnRating() {
        boolean enable;
        int status = HitvManager.getInstance().excuteCommandGet(32796);
        if (status == 1) {
            enable = true;
        } else {
            enable = false;
        }
        Log.i(TAG, "getParentUnRating, enable:" + enable);
        return enable;
    }

    /**
     * The request parcel holds the command id, then ParentSupport, then each list element in list
     * order; no element count is written, so the number of ints after the first two is the list
     * length.
     */
    public int setParentLock(int ParentSupport, ArrayList<Integer> list) {
        Parcel p1 = Parcel.obtain();
        Parcel p2 = Parcel.obtain();
        p1.writeInt(32793);
        p1.writeInt(ParentSupport);
        // A null list throws here, and a null element throws when it is unboxed below.
        int length = list.size();
        for (int i = 0; i < length; i++) {
            p1.writeInt(((Integer) list.get(i)).intValue());
            Log.i(TAG, "list[" + i + "]:" + list.get(i));
        }
        // The parcels are recycled and the code returned whether or not the call succeeded.
        int ret = HitvManager.getInstance().invoke(p1, p2);
        p1.recycle();
        p2.recycle();
        Log.i(TAG, "setParentLock" + retStatu(ret));
        return ret;
    }

    /**
     * The reply is read as a run of ints until the parcel has no data left, so an empty reply
     * yields an empty list rather than null.
     */
    public ArrayList<Integer> getParentLock(int ParentSupport) {
        int i = 0;
        ArrayList<Integer> arrayList = new ArrayList();
        Parcel p1 = Parcel.obtain();
        Parcel p2 = Parcel.obtain();
        p1.writeInt(32794);
        p1.writeInt(ParentSupport);
        int ret = HitvManager.getInstance().invoke(p1, p2);
        // Each readInt moves the position by four bytes, which shrinks dataAvail and ends the
        // loop.
        while (p2.dataAvail() != 0) {
            arrayList.add(Integer.valueOf(p2.readInt()));
            Log.i(TAG, "parentLock[" + i + "]:" + arrayList.get(i));
            i++;
        }
        p1.recycle();
        p2.recycle();
        Log.i(TAG, "getParentLock" + retStatu(ret));
        return arrayList;
    }

    /**
     * The list always holds three entries in order, source lock, channel lock and parent lock, as
     * the log labels them; the invoke result is discarded.
     */
    public ArrayList<Integer> isCurrentLocked() {
        ArrayList<Integer> arrayList = new ArrayList();
        Parcel p1 = Parcel.obtain();
        Parcel p2 = Parcel.obtain();
        p1.writeInt(32786);
        HitvManager.getInstance().invoke(p1, p2);
        arrayList.add(Integer.valueOf(p2.readInt()));
        arrayList.add(Integer.valueOf(p2.readInt()));
        arrayList.add(Integer.valueOf(p2.readInt()));
        Log.i(TAG, "isCurrentLocked, SrcLock:" + arrayList.get(0) + ", ChannelLock:" + arrayList.get(1) + "ParentLock" + arrayList.get(2));
        p1.recycle();
        p2.recycle();
        return arrayList;
    }

    /**
     * Returns true only when the command yields exactly 1, so a result of 0 gives false here,
     * unlike the int setters that return the raw code.
     */
    public boolean setWOLStatus(boolean enable) {
        int status = enable ? 1 : 0;
        int ret = HitvManager.getInstance().excuteCommandSet(32809, status);
        Log.i(TAG, "setWOLStatus, value:" + enable);
        return 1 == ret;
    }

    public boolean getWOLStatus() {
        boolean enable;
        int status = HitvManager.getInstance().excuteCommandGet(32810);
        if (status == 1) {
            enable = true;
        } else {
            enable = false;
        }
        Log.i(TAG, "getWOLStatus, enable:" + enable);
        return enable;
    }

    /**
     * As in setWOLStatus, only a result of exactly 1 maps to true.
     */
    public boolean setWOLMode(int mode) {
        int wolmode = HitvManager.getInstance().excuteCommandSet(32811, mode);
        Log.i(TAG, "setWOLMode, value:" + mode);
        return 1 == wolmode;
    }

    public int getWOLMode() {
        int wolmode = HitvManager.getInstance().excuteCommandGet(32812);
        Log.i(TAG, "getWOLMode, ret:" + wolmode);
        return wolmode;
    }

    /**
     * Reads only the first line of /data/status: a line containing "1" gives 1, otherwise one
     * containing "2" gives 2, otherwise 0. A line such as "12" gives 1 because "1" is tested
     * first.
     */
    public int _getTouchStatus() {
        try {
            BufferedReader br1 = new BufferedReader(new FileReader("/data/status"));
            String bufferRead = br1.readLine();
            br1.close();
            Log.d(TAG, "bufferRead: " + bufferRead);
            // An empty file makes readLine return null, which falls through both tests to 0.
            if (bufferRead == null || !bufferRead.contains("1")) {
                if (bufferRead == null || !bufferRead.contains("2")) {
                    return 0;
                }
                return 2;
            }
            return 1;
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Only types 0 and 4 are handled; any other type returns false without running a command.
     */
    public boolean getTouchState(int type) {
        boolean z = false;
        switch (type) {
            case 0:
                // Dump the touch controller status to /data/status, then read it back
                HitvManager.getInstance().getCusEx().cus_set_extra_shellexcute("echo Status > /proc/zmsg_proc");
                HitvManager.getInstance().getCusEx().cus_set_extra_shellexcute("cat /proc/zmsg_proc > /data/status");
                HitvManager.getInstance().getCusEx().cus_set_extra_shellexcute("su");
                HitvManager.getInstance().getCusEx().cus_set_extra_shellexcute("chmod 666 /data/status");
                // Type 0 returns true for any status other than 1, including the 0 that a missing
                // file produces.
                z = _getTouchStatus() != 1;
                break;
            case 4:
                HitvManager.getInstance().getCusEx().cus_set_extra_shellexcute("echo Status > /proc/zmsg_proc");
                HitvManager.getInstance().getCusEx().cus_set_extra_shellexcute("cat /proc/zmsg_proc > /data/status");
                HitvManager.getInstance().getCusEx().cus_set_extra_shellexcute("su");
                HitvManager.getInstance().getCusEx().cus_set_extra_shellexcute("chmod 666 /data/status");
                int touchStatus = _getTouchStatus();
                // Type 4 returns true only when the status is neither 1 nor 2.
                z = touchStatus != 1 && touchStatus != 2;
                break;
        }
        
        return z;
    }

    /**
     * Each supported type sends a command word and then reads the proc file back; other types
     * leave touchresult at -1 and return false.
     */
    public boolean setTouchState(int type, boolean enable) {
        int touchresult = -1;
        switch (type) {
            case 0:
                if (enable) {
                    // The two results are combined with a bitwise OR, so the total is 0 only when
                    // both calls return 0; for example 0 | 1 gives 1, which makes the method
                    // return false.
                    touchresult = HitvManager.getInstance().getCusEx().cus_set_extra_shellexcute("echo Enable > /proc/zmsg_proc") | HitvManager.getInstance().getCusEx().cus_set_extra_shellexcute("cat /proc/zmsg_proc");
                    break;
                }
                touchresult = HitvManager.getInstance().getCusEx().cus_set_extra_shellexcute("echo Disable > /proc/zmsg_proc") | HitvManager.getInstance().getCusEx().cus_set_extra_shellexcute("cat /proc/zmsg_proc");
                break;
                
            case 4:
                if (enable) {
                    touchresult = HitvManager.getInstance().getCusEx().cus_set_extra_shellexcute("echo Start_Usb_Data > /proc/zmsg_proc") |
                        HitvManager.getInstance().getCusEx().cus_set_extra_shellexcute("cat /proc/zmsg_proc");
                } else {
                    touchresult = HitvManager.getInstance().getCusEx().cus_set_extra_shellexcute("echo Stop_Usb_Data > /proc/zmsg_proc") |
                        HitvManager.getInstance().getCusEx().cus_set_extra_shellexcute("cat /proc/zmsg_proc");
                }
                break;
        }
        return touchresult == 0;
    }

    /**
     * Reads two GPIO lines: both 0 gives 0, both 1 gives 1, and a mixed pair gives 2. These match
     * the values 0 and 1 that setUSBSource accepts.
     */
    public int getUSBSource() {
      
        CusEx mCusEx = HitvManager.getInstance().getCusEx();
      int gpio82 = 0;
      int gpio77 = 0;
      // If CusEx is null both values stay 0 and the method reports 0.
      if (mCusEx != null) {
        
        gpio82 = mCusEx.cus_get_gpio_value(8,2);
        gpio77 = mCusEx.cus_get_gpio_value(7,7);
      }
      
      if(gpio77 == 0 && gpio82 == 0) return 0;
      if(gpio77 == 1 && gpio82 == 1) return 1;
      
      return 2;
      
    }

    /**
     * Value 0 routes camera, external USB and touch to Android's side, value 1 routes all three to
     * OPS; any other value changes nothing and returns false.
     */
    public boolean setUSBSource(int value) {
      
      CusEx mCusEx = HitvManager.getInstance().getCusEx();
      boolean ret = true;

      switch(value) {
        case 0: 					//Android
          if (mCusEx != null) {
            // A failed step marks the result false but does not stop the later routing steps from
            // running.
            if (mCusEx.cus_set_usb_camera_to_android() != 0) {
              ret = false;
              Log.d(TAG, "error!!! cus_set_usb_camera_to_android");
            }
            if (mCusEx.cus_set_ext_usb_to_android() != 0) {
              ret = false;
              Log.d(TAG, "error!!! cus_set_ext_usb_to_android");
            }
            if (mCusEx.cus_set_usb_tp_to_extend() != 0) {
              ret = false;
              Log.d(TAG, "error!!! cus_set_usb_tp_to_extend");
              // This is the last step, so returning here gives the same false that ret already
              // holds.
              return false;
            }
          } else {
            return false;
          }
          break;

        case 1:						//OPS
          if (mCusEx != null) {
            if (mCusEx.cus_set_usb_camera_to_ops() != 0) {
              ret = false;
              Log.d(TAG, "error!!! cus_set_usb_camera_to_ops");
            }
            if (mCusEx.cus_set_ext_usb_to_ops() != 0) {
              ret = false;
              Log.d(TAG, "error!!! cus_set_ext_usb_to_ops");
            }
            if (mCusEx.cus_set_usb_tp_to_ops() != 0) {
              ret = false;
              Log.d(TAG, "error!!! cus_set_usb_tp_to_ops");
              return false;
            }
          } else {
            return false;
          }
          break;

        // An unknown value logs a warning and returns false without touching CusEx.
        default:
          ret = false;
          Log.d(TAG, "warning!!! setUSBSource,value:" + value);
      }

      return ret;
     }

     /**
      * Returns 3 when detect and power are both 0, 0 when detect is 0 and power is 1, and -1 for
      * every other pair.
      */
     public int getPCState() {
      
      CusEx mCusEx = HitvManager.getInstance().getCusEx();
      // Detect starts at 1 so that a null CusEx leads to -1 rather than a detected state.
      int detect = 1;
      int power = 0;
      if (mCusEx != null) {
        power = mCusEx.cus_get_ops_power_status();
        detect = mCusEx.cus_get_ops_det_status();
      }
      
      if (detect == 0 && power == 0)
        return 3;
      else if(detect == 0 && power == 1)
        return 0;
			else
        return -1;
    }

}
