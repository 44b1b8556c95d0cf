package com.external.init;

import android.app.Application;

/**
 * Stand-in for an outside start-up library that the Application hands itself to at start.
 * Nothing in the app says what it does, so it does nothing here.
 */
public final class AppInitializer {
	private AppInitializer() {
	}

	public static void initialize(Application application) {
	}
}
