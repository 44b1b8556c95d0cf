package com.talrarex.whiteboard.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import java.io.File;

/**
 * Opens the system screens the board hands over to: network settings and a folder.
 */
public class DrawBoardUtil {
	private static final String TAG = LogUtils.TAG_PREFIX + "DrawBoardUtil";

	/** leftSide tells on which side of the screen the board's menu is. */
	public static void openNetworkSettings(Context context, boolean leftSide) {
		start(context, new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	}

	public static void openDirectory(Context context, String dir, boolean leftSide) {
		start(context, new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(dir)), "resource/folder"));
	}

	private static void start(Context context, Intent intent) {
		try {
			context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} catch (ActivityNotFoundException e) {
			LogUtils.warn(TAG, "nothing opens " + intent);
		}
	}
}
