package com.talrarex.whiteboard.util;

import android.graphics.Bitmap;
import android.util.Patterns;

import com.talrarex.whiteboard.menu.setting.WriteMode;

/**
 * The app's shared settings and flags.
 */
public class AppConfig {
	/** Panel size, set by the Application at start from persist.sys.display.4k2k. */
	public static int screenWidth;
	public static int screenHeight;

	/** Default canvas backgrounds (pref "canvasBackground" / "canvasSimpleBackground"). */
	public static final int DEFAULT_CANVAS_BG_INDEX = 0;
	public static final int DEFAULT_SIMPLE_CANVAS_BG_INDEX = 0;
	public static final int defaultBackground = DEFAULT_CANVAS_BG_INDEX;
	public static final int defaultSimpleBackground = DEFAULT_SIMPLE_CANVAS_BG_INDEX;
	/** Pages a board can hold. */
	public static final int maxPageCount = 20;
	public static final int maxPages = maxPageCount;
	/** Touch points of multi-point writing; touchTrackMode 1 keeps one track per point. */
	public static int maxTouchPoints = 20;
	public static int touchTrackMode;

	public static boolean touchEnabled = true;
	public static boolean forwardTouchToSurface;
	public static boolean isTouching;
	public static boolean isLoading;
	public static boolean hasUndo;
	public static boolean hasUnsavedChanges;
	public static boolean boardSaved;
	public static boolean pictureInserted;
	public static boolean backgroundChanged;
	public static boolean fileImported;
	public static boolean pageChanged;
	public static boolean pageNavigated;
	public static String boardFilePath = "";
	public static String wbFilePath = "";
	public static String exportFilePath = "";

	/** Menu state: which menu shows, what is to follow a save, and the write-mode change. */
	public static boolean isExitMenuShowing;
	public static boolean isPopupShowing;
	public static boolean isSubMenuShowing;
	public static boolean isSaveOnExit;
	public static boolean isOverwriteOriginal;
	public static boolean overwriteOriginalFile;
	public static boolean saveBeforeExit;
	public static boolean saveBeforeOpenFile;
	public static boolean saveBeforeNewFile;
	public static boolean saveBeforeSwitch;
	public static boolean pendingNewFile;
	public static boolean pendingSaveFile;
	public static boolean pendingOpenFile;
	public static boolean pendingExit;
	public static boolean isSimpleMode;
	public static boolean isRefreshMode;
	public static boolean needSave;
	public static boolean needClear;
	public static boolean needExit;
	public static boolean needWriteModeChange;
	public static WriteMode pendingWriteMode;

	/** Back to the start state, when the board screen closes. */
	public static void reset() {
		touchEnabled = true;
		forwardTouchToSurface = isTouching = isLoading = hasUndo = hasUnsavedChanges = false;
		boardSaved = pictureInserted = backgroundChanged = fileImported = pageChanged = pageNavigated = false;
		pendingNewFile = pendingSaveFile = pendingOpenFile = pendingExit = false;
		needSave = needClear = needExit = needWriteModeChange = false;
		boardFilePath = wbFilePath = exportFilePath = "";
		pendingWriteMode = null;
	}

	/** A soft copy of the bitmap: shrunk by radius and scaled back with filtering. */
	public static Bitmap blurBitmap(Bitmap bitmap, float radius) {
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (w / radius)), Math.max(1, (int) (h / radius)), true);
		return Bitmap.createScaledBitmap(small, w, h, true);
	}

	public static boolean isEmail(String text) {
		return text != null && Patterns.EMAIL_ADDRESS.matcher(text).matches();
	}
}
