package com.talrarex.whiteboard.state;

/**
 * The app's process-wide state: whether the board screen is in the foreground, whether the
 * board is active (false while the annotation overlay runs) and the drawing surface state
 * (3 once the surface is gone).
 */
public class AppStateManager {
	public static final int STATE_SURFACE_GONE = 3;

	private static final AppStateManager INSTANCE = new AppStateManager();

	private boolean foreground;
	private boolean active;
	private int state;

	public static AppStateManager getInstance() {
		return INSTANCE;
	}

	public synchronized void reset() {
		foreground = false;
		active = true;
		state = 0;
	}

	public synchronized void setForeground(boolean foreground) {
		this.foreground = foreground;
	}

	public synchronized boolean isForeground() {
		return foreground;
	}

	public synchronized void setActive(boolean active) {
		this.active = active;
	}

	public synchronized void setState(int state) {
		this.state = state;
	}

	public synchronized int getState() {
		return state;
	}
}
