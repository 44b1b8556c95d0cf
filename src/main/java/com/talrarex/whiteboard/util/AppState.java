package com.talrarex.whiteboard.util;

/**
 * What the app does once the board is saved.
 */
public class AppState {
	/** Exit after the save (the save was asked for by exit). */
	public static boolean exitAfterSave;
}
