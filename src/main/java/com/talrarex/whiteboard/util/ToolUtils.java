package com.talrarex.whiteboard.util;

import android.graphics.Color;
import android.os.SystemProperties;
import android.graphics.drawable.Drawable;

import com.talrarex.whiteboard.WhiteBoardApplication;
import com.talrarex.whiteboard.bean.PenWidth;
import com.talrarex.whiteboard.menu.setting.WriteMode;

/**
 * The board pen: its type (0 highlighter, 1 pencil, pref "penType"), its width grade, and the
 * colours of the pencil and the highlighters ("#rrggbb", set by the pen popup).
 */
public class ToolUtils {
	/** Stroke width of each PenWidth grade. */
	private static final float[] PEN_SIZES = {4f, 8f, 12f, 16f, 20f};
	private static final String DEFAULT_COLOR = "#ff0000";
	private static PenWidth penWidth = PenWidth.GRADE3;

	public static void setPenWidth(PenWidth width) {
		penWidth = width;
	}

	public static PenWidth getPenWidth() {
		return penWidth;
	}

	public static float getPenSize() {
		return PEN_SIZES[penWidth.ordinal()];
	}

	public static void setPenType(int type) {
		PreferenceUtils.put(WhiteBoardApplication.appContext2, "penType", type);
	}

	/** The pen type of the given mode; both modes share it. */
	public static int getPenType(WriteMode writeMode) {
		return penType();
	}

	private static int penType() {
		return PreferenceUtils.getInt(WhiteBoardApplication.appContext2, "penType", 1);
	}

	public static String getPencilColor() {
		return PreferenceUtils.getString(WhiteBoardApplication.appContext2, "pencilColor", DEFAULT_COLOR);
	}

	public static String getHighlighterColor() {
		return PreferenceUtils.getString(WhiteBoardApplication.appContext2, "highlighterColor", DEFAULT_COLOR);
	}

	public static String getStandardHighlighterColor() {
		return PreferenceUtils.getString(WhiteBoardApplication.appContext2, "standardHighlighterColor", DEFAULT_COLOR);
	}

	/**
	 * The colour of the current pen: the pencil's, or the highlighter's that the toolbar shows
	 * (the standard one in standard mode unless big_small is on).
	 */
	public static String getPenColorString() {
		return PreferenceUtils.getString(WhiteBoardApplication.appContext2, penColorKey(), DEFAULT_COLOR);
	}

	public static void setPenColor(String color) {
		PreferenceUtils.put(WhiteBoardApplication.appContext2, penColorKey(), color);
	}

	private static String penColorKey() {
		if (penType() == 1) {
			return "pencilColor";
		}
		return ConfigUtils.getWriteMode() == WriteMode.SIMPLE
				|| SystemProperties.getBoolean("persist.sys.standard.big_small.enable", false)
				? "highlighterColor" : "standardHighlighterColor";
	}

	/** The colour of the current pen type, as an int. */
	public static int getPenColor() {
		return Color.parseColor(getPenColorString());
	}

	public static Drawable tintDrawable(Drawable drawable, String color) {
		Drawable tinted = drawable.mutate();
		tinted.setTint(Color.parseColor(color));
		return tinted;
	}
}
