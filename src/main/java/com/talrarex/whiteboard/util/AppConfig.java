package com.talrarex.whiteboard.util;

/**
 * The app's shared settings and flags.
 */
public class AppConfig {
	/** Panel size, set by the Application at start from persist.sys.display.4k2k. */
	public static int screenWidth;
	public static int screenHeight;
}
