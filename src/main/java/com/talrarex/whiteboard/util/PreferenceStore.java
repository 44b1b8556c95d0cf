/*
 * Opens a private SharedPreferences file under the given name once, at construction, and hands out
 * that same instance.
 */
package com.talrarex.whiteboard.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named preferences file.
 */
public class PreferenceStore {
	private final SharedPreferences preferences;

	public PreferenceStore(Context context, String name) {
		preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public SharedPreferences getPreferences() {
		return preferences;
	}
}
