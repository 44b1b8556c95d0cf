/*
 * Sets up app-wide preference storage once when the process starts, before any activity runs, and
 * exposes it through public fields for other components.
 */
package com.talrarex.whiteboard.activity;

import android.app.Application;
import android.content.SharedPreferences;

import com.talrarex.whiteboard.util.PreferenceStore;

public class DrawBoardApplication extends Application{
	private static final String SHAREDPREFERENCES_NAME = "com.talrarex.whiteboard" + ".PREFERENCE_FILE_KEY";
	private static final String VIEWDATA_NAME = "com.talrarex.whiteboard" + ".PREFERENCE_DATA_KEY";
	public SharedPreferences preferences;				// 存储数据持久化
	public SharedPreferences.Editor sEditor;
	public PreferenceStore mPreferenceStore;
	@Override
	public void onCreate() {
		super.onCreate();
		//由于Application类本身已含有Context，相当于一个Context了，所以此处初始化时就不需要传递参数了。
		preferences = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
		// One editor is kept for reuse, and its edits are saved only when commit or apply is
		// called on it.
		sEditor = preferences.edit();
		mPreferenceStore = new PreferenceStore(getApplicationContext(), VIEWDATA_NAME);
	}
}
