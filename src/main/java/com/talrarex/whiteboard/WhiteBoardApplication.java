/*
 * Adds the whiteboard's own startup to the middleware client setup of ApiApplication. After the
 * base class looks up or binds the middleware, onCreate initialises logging, publishes the
 * application context in static fields, picks the screen size from a system property and runs an
 * external initializer. It then creates the preference store, writes default tool preferences and
 * starts the background service.
 */
package com.talrarex.whiteboard;

import android.content.Context;
import android.content.Intent;
import android.os.SystemProperties;

import com.talrarex.sdk.client.ApiApplication;
import com.talrarex.whiteboard.service.BgService;
import com.talrarex.whiteboard.state.AppStateManager;
import com.talrarex.whiteboard.util.AppConfig;
import com.talrarex.whiteboard.util.LogUtils;
import com.talrarex.whiteboard.util.PreferenceStore;
import com.talrarex.whiteboard.util.PreferenceUtils;

public class WhiteBoardApplication extends ApiApplication {
	private static WhiteBoardApplication instance;
	/**
	 * Read by setDefaultValues, so it must be set before that runs; initAppContext sets it early
	 * and the later assignment stores the same context.
	 */
	public static Context appContext2;
	/** The same context as appContext2, under the name that the screens read. */
	public static Context appContext;
	public PreferenceStore preferences;

	@Override
	public void onCreate() 
	{
		// Must come first: the base class sets its context and starts the middleware lookup that
		// getApi relies on.
		super.onCreate();
		initCore();
		initAppContext();
		com.external.init.AppInitializer.initialize(this);
		appContext2 = getApplicationContext();
		instance = this;
		preferences = new PreferenceStore(getApplicationContext(), "com.talrarex.whiteboard.PREFERENCE_DATA_KEY");
		// Each call resets the state manager and overwrites the same four preferences with fixed
		// values, so anything previously saved under those keys is replaced on every start.
		setDefaultValues();
		startService(new Intent(this, BgService.class));
	}


	private void initCore() {
		LogUtils.init(this);
	}

	private void initAppContext() {
		appContext = appContext2 = getApplicationContext();
		initScreenSize();
	}

	private void initScreenSize() {
		// When the property is true the size is 3840 by 2160; a missing or false property gives
		// 1920 by 1080.
		if (SystemProperties.getBoolean("persist.sys.display.4k2k", false)) {
			AppConfig.screenWidth = 3840;
			AppConfig.screenHeight = 2160;
		} else {
			AppConfig.screenWidth = 1920;
			AppConfig.screenHeight = 1080;
		}
	}

	public static void setDefaultValues() {
		AppStateManager.getInstance().reset();

		PreferenceUtils.put(appContext2, "penType",
				Integer.valueOf(1));
		PreferenceUtils.put(appContext2, "eraserType",
				Integer.valueOf(11));
		PreferenceUtils.put(appContext2,
				"eraserViewId",
				Integer.valueOf(R.id.eraser_path));
		PreferenceUtils.put(appContext2,
				"graphical_type",
				Integer.valueOf(590));
	}
}
