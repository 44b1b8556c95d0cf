/*
 * Started service that polls the drawing surface once a second on a background thread. When
 * AccelerateDraw reports -1 from getSurfacePost, it marks the app state as surface gone and stops
 * itself. onCreate starts the thread, and onDestroy stops it by interrupting it and clearing the
 * running flag.
 */
package com.talrarex.whiteboard.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.talrarex.whiteboard.AccelerateDraw;
import com.talrarex.whiteboard.state.AppStateManager;
import com.talrarex.whiteboard.util.LogUtils;

public class BgService extends Service {
	private static final String TAG = LogUtils.TAG_PREFIX + BgService.class.getSimpleName();

	private AccelerateDraw accelerateDraw = AccelerateDraw.getInstatnce();
	/**
	 * Written on the main thread in onCreate and onDestroy and read by CheckThread, hence
	 * volatile.
	 */
	private volatile boolean running = false;
	private CheckThread checkThread;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null gives binding clients no interface to call.
		return null;
	}

	@Override
	public void onCreate() {
		LogUtils.debug(TAG, "BgService onCreate");
		running = true;
		checkThread = new CheckThread();
		checkThread.start();
		super.onCreate();
	}
	@Override
	public void onDestroy() {
		if (running) {
			if (checkThread != null && checkThread.isAlive()) {
				checkThread.interrupt();
				checkThread = null;
			}
			running = false;
		}
		LogUtils.debug(TAG, "BgService onDestroy");
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtils.debug(TAG, "BgService onStartCommand");
		return super.onStartCommand(intent, flags, startId);
	}
	private class CheckThread extends Thread {
		@Override
		public void run() {
			LogUtils.debug(TAG, "CheckAppRunning start = " + running);
			while (running) {
				// An interrupt only cuts the sleep short; the surface is still checked, and the
				// loop ends at the next test that finds running false.
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The drawing surface is gone: report the state and stop the service
				if (accelerateDraw.getSurfacePost() == -1) {
					AppStateManager.getInstance().setState(AppStateManager.STATE_SURFACE_GONE);
					stopSelf();
					LogUtils.debug(TAG, "CheckAppRunning stopSelf");
					return;
				}
			}
			LogUtils.debug(TAG, "CheckAppRunning end");
		}
	}
}
