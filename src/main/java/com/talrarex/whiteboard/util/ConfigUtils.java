package com.talrarex.whiteboard.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.talrarex.whiteboard.WhiteBoardApplication;
import com.talrarex.whiteboard.menu.setting.WriteMode;

/**
 * The write mode the board runs in, kept in the app's settings (standard, the full board, unless
 * simple was chosen), and the file path behind a picked Uri.
 */
public class ConfigUtils {
	private static final String KEY_WRITE_MODE = "writeMode";

	public static WriteMode getWriteMode() {
		return WriteMode.valueOf(PreferenceUtils.getString(WhiteBoardApplication.appContext2, KEY_WRITE_MODE, WriteMode.STANDARD.name()));
	}

	public static void setWriteMode(WriteMode writeMode) {
		PreferenceUtils.put(WhiteBoardApplication.appContext2, KEY_WRITE_MODE, writeMode.name());
	}

	/** Standard (full) mode: every tool, and the full canvas backgrounds. */
	public static boolean isStandardMode() {
		return getWriteMode() == WriteMode.STANDARD;
	}

	public static boolean isFullMode() {
		return isStandardMode();
	}

	public static String getPathFromUri(Context context, Uri uri) {
		if ("content".equals(uri.getScheme())) {
			try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
				if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
					return cursor.getString(0);
				}
			} catch (RuntimeException e) {
				LogUtils.warn("ConfigUtils", "no path for " + uri + ": " + e);
			}
		}
		return uri.getPath();
	}
}
