/*
 * Provides one shared handle to the binder service registered as "tv" and caches the listener and
 * source interfaces obtained from it. getInstance looks the service up, waiting briefly if it is
 * not yet published, registers a death recipient and wraps the binder. The two getters then fetch
 * the sub-interfaces and keep them in static fields. When the service process dies, the death
 * recipient clears the instance and both caches, so the next getInstance call connects afresh.
 */
package com.selnelor.android.tv;

import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;

import com.selnelor.android.tv.util.LogHelper;

public class TvManager {
  private static final String TAG = "TvManager";
  private static ITvListener mListenerService = null;
  private static ITvSource mSourceService = null;
  /**
   * volatile so that the double-checked lock in getInstance never sees a partly built instance.
   */
  volatile static TvManager mInstance = null;
  ITvService mService = null;

  /**
   * Clearing all three fields forces getInstance and both getters to look everything up again once
   * the service is back.
   */
  static IBinder.DeathRecipient mDeathRecipient = new IBinder.DeathRecipient() {
    @Override
    public void binderDied() {
      LogHelper.w(TvManager.TAG, "Tv service dead");
      TvManager.mInstance = null;
      TvManager.mListenerService = null;
      TvManager.mSourceService = null;
    }
  };

  private TvManager(ITvService service) {
    this.mService = service;
  }

  public static TvManager getInstance() {
    if (mInstance == null)
      synchronized (TvManager.class) {
        if (mInstance == null) {
          IBinder binder = ServiceManager.getService("tv");
          LogHelper.d(TAG, "Tv Manager check binder = " + binder);
          int i = 0;
          // Wait up to 60 tries for the "tv" service to be published
          while ((binder == null) && (i < 60)) {
            try {
              Thread.currentThread();
              // Each retry sleeps 10 ms, so a service that never appears costs roughly 600 ms
              // before getInstance returns null.
              Thread.sleep(10L);
            } catch (InterruptedException e) {
              // Restores the interrupt flag and stops waiting. binder is still null, so
              // getInstance returns null.
              Thread.currentThread().interrupt();
              break;
            }
            binder = ServiceManager.getService("tv");
            i += 1;
          }
          if (binder == null)
            return mInstance;
          try {
            LogHelper.d(TAG, "Tv Manager linkToDeath");
            // If the binder is already dead, linkToDeath throws RemoteException and mInstance
            // stays null.
            binder.linkToDeath(mDeathRecipient, 0);
            mInstance = new TvManager(
                ITvService.Stub.asInterface(binder));
          } catch (RemoteException e) {
            e.printStackTrace();
          }
        }
      }
    return mInstance;
  }

  public ITvListener getTvListener() {
    // The result is cached only on success. After a RemoteException, null is returned and the next
    // call tries again.
    if (mListenerService == null)
      try {
        mListenerService = this.mService.getTvListener();
      } catch (RemoteException e) {
        e.printStackTrace();
        return null;
      }
    return mListenerService;
  }

  public ITvSource getTvSource() {
    if (mSourceService == null)
      try {
        mSourceService = this.mService.getTvSource();
      } catch (RemoteException e) {
        e.printStackTrace();
        return null;
      }
    return mSourceService;
  }
}
