/*
 * Formats the current time for the toolbar clock and reports whether the system setting asks for
 * the 24-hour form.
 */
package com.talrarex.whiteboard.util;

import android.content.Context;
import android.text.format.DateFormat;

import com.talrarex.whiteboard.WhiteBoardApplication;

import java.util.Date;

/**
 * The toolbar clock, in the system's 12- or 24-hour form,.
 */
public class ClockUtils {
	public static boolean is24HourFormat() {
		return DateFormat.is24HourFormat(WhiteBoardApplication.appContext2);
	}

	public static String get24HourTime(Context context) {
		return DateFormat.format("HH:mm", new Date()).toString();
	}

	public static String get12HourTime(Context context) {
		// The a pattern adds the locale's AM/PM marker, so in English 14:05 becomes 02:05 PM.
		return DateFormat.format("hh:mm a", new Date()).toString();
	}
}
