package com.talrarex.whiteboard.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * The app's log calls; debug output only in debuggable builds once init has run.
 */
public class LogUtils {
	/** The one prefix of the app's log tags. */
	public static final String TAG_PREFIX = "WB-";
	private static boolean debuggable = true;

	public static void init(Context context) {
		debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public static void debug(String tag, String msg) {
		if (debuggable) {
			Log.d(tag, msg);
		}
	}

	public static void log(String tag, String msg) {
		debug(tag, msg);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}
}
