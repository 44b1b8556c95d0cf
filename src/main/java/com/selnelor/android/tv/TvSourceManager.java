/*
 * Wraps the source binder interface in plain methods that log each call and keep RemoteException
 * away from callers. Every method fetches the interface again through TvManager, so after the
 * service dies and TvManager reconnects, the next call reaches the new service. Int methods return
 * -1 when no service is reachable and 0 when the remote call throws. Array methods return null in
 * both cases, and boolean methods return false. Otherwise the service's value is returned
 * unchanged.
 */
package com.selnelor.android.tv;

import android.os.RemoteException;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.android.tv.vo.HSRectInfo;
import com.selnelor.android.tvapi.vo.RectInfo;

public class TvSourceManager {
  private static final String TAG = "TvSourceManager";
  /**
   * volatile for the double-checked lock in getInstance. The instance holds no state of its own,
   * so every caller shares the same service lookups.
   */
  volatile static TvSourceManager mInstance = null;

  private TvSourceManager() {
  }

  public static TvSourceManager getInstance() {
    if (mInstance == null)
      synchronized (TvSourceManager.class) {
        if (mInstance == null)
          mInstance = new TvSourceManager();
      }
    return mInstance;
  }

  /**
   * Returns null when TvManager cannot reach the tv service or when fetching the source interface
   * fails. Callers turn that null into their "unavailable" result.
   */
  private static ITvSource getService() {
    TvManager manager = TvManager.getInstance();
    if (manager == null)
      return null;
    return manager.getTvSource();
  }

  public int deselectSource(int sourceId, boolean flag) {
    LogHelper.d(TAG, "deselectSource source = " + sourceId);
    try {
      ITvSource service = getService();
      // A null service gives -1, which differs from the 0 returned after a RemoteException below.
      if (service == null)
        return -1;
      int result = service.deselectSource(sourceId, flag);
      return result;
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    // Reached only after a RemoteException, since both other paths return inside the try.
    return 0;
  }

  public int[] getAvailSourceList() {
    LogHelper.d(TAG, "getAvailSourceList");
    try {
      ITvSource service = getService();
      // Arrays carry no error code, so an unreachable service, a failed call and a null list from
      // the service all give null.
      if (service == null)
        return null;
      int[] sourceList = service.getAvailSourceList();
      return sourceList;
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return null;
  }

  public int getBootSource() {
    LogHelper.d(TAG, "getBootSource");
    try {
      ITvSource service = getService();
      if (service == null)
        return -1;
      int result = service.getBootSource();
      return result;
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return 0;
  }

  public int getCurSourceId(int windowId) {
    LogHelper.d(TAG, "getCurSourceId");
    try {
      ITvSource service = getService();
      if (service == null)
        return -1;
      int result = service.getCurSourceId(windowId);
      return result;
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return 0;
  }

  public int getPreSourceId() {
    LogHelper.d(TAG, "getPreSourceId");
    try {
      ITvSource service = getService();
      if (service == null)
        return -1;
      int result = service.getPreSourceId();
      return result;
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return 0;
  }

  public int getSelectSourceId() {
    LogHelper.d(TAG, "getSelectSourceId");
    try {
      ITvSource service = getService();
      if (service == null)
        return -1;
      int result = service.getSelectSourceId();
      return result;
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return 0;
  }

  public int getSignalStatus() {
    LogHelper.d(TAG, "getSignalStatus");
    try {
      ITvSource service = getService();
      if (service == null)
        return -1;
      int result = service.getSignalStatus();
      return result;
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return 0;
  }

  public int[] getSourceList() {
    LogHelper.d(TAG, "getSourceList");
    try {
      ITvSource service = getService();
      if (service == null)
        return null;
      int[] sourceList = service.getSourceList();
      return sourceList;
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return null;
  }

  public boolean isFullWindow() {
    LogHelper.d(TAG, "isFullScreen");
    try {
      ITvSource service = getService();
      // A false result here cannot be told apart from a service that is not in full-window mode.
      if (service == null)
        return false;
      boolean fullWindow = service.isFullWindow();
      return fullWindow;
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * This two-argument form sends -1 as atvChannelId, which is the same as calling the
   * three-argument overload with -1.
   */
  public int selectSource(int sourceId, int windowId) {
    LogHelper.d(TAG, "selectSource source = " + sourceId);
    try {
      ITvSource service = getService();
      if (service == null)
        return -1;
      int result = service.selectSource(sourceId, windowId, -1);
      return result;
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return 0;
  }

  /**
   * atvChannelId is passed through unchanged, with no range check in this wrapper.
   */
  public int selectSource(int sourceId, int windowId, int atvChannelId) {
    LogHelper.d(TAG, "selectSource source = " + sourceId + ", atvChannelId = "
        + atvChannelId);
    try {
      ITvSource service = getService();
      if (service == null)
        return -1;
      int result = service.selectSource(sourceId, windowId, atvChannelId);
      return result;
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return 0;
  }

  public int setBootSource(int sourceId) {
    LogHelper.d(TAG, "setBootSource source = " + sourceId);
    try {
      ITvSource service = getService();
      if (service == null)
        return -1;
      int result = service.setBootSource(sourceId);
      return result;
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return 0;
  }

  public int setFocusWindow(int windowId) {
    LogHelper.d(TAG, "setFocusWindow");
    try {
      ITvSource service = getService();
      if (service == null)
        return -1;
      int result = service.setFocusWindow(windowId);
      return result;
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return 0;
  }

  public int setFullWindow(boolean fullWindow) {
    LogHelper.d(TAG, "setFullWindow isFullScreen" + fullWindow);
    try {
      ITvSource service = getService();
      if (service == null)
        return -1;
      int result = service.setFullWindow(fullWindow);
      return result;
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return 0;
  }

  public int setSourceHolder(String holder) {
    LogHelper.d(TAG, "setSourceHolder holder = " + holder);
    try {
      ITvSource service = getService();
      if (service == null)
        return -1;
      int result = service.setSourceHolder(holder);
      return result;
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return 0;
  }

  /**
   * rect must not be null: its getters are called before the service check, so a null rect throws
   * NullPointerException whether or not a service is reachable.
   */
  public int setWindowRect(RectInfo rect, int windowId) {
    LogHelper.d(TAG, "setWindowRect");
    try {
      ITvSource service = getService();
      // The caller's RectInfo is converted field by field into the HSRectInfo type the binder
      // interface carries. For example, x=0, y=0, w=1920, h=1080 are copied as those same four
      // values.
      HSRectInfo hsRect = new HSRectInfo();
      hsRect.setX(rect.getX());
      hsRect.setY(rect.getY());
      hsRect.setW(rect.getW());
      hsRect.setH(rect.getH());
      // The check comes after the copy, so getService has already run, but nothing is sent when it
      // returned null.
      if (service == null)
        return -1;
      int result = service.setWindowRect(hsRect, windowId);
      return result;
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return 0;
  }
}
