package com.talrarex.whiteboard;

import static org.robolectric.Shadows.shadowOf;

import xbh.platform.middleware.MiddlewareStandIn;

/**
 * The host's part at process start: before the app's Application runs, the platform's
 * middleware service (here its stand-in) is made bindable. The app's own onCreate then runs
 * unchanged.
 */
public class HostApplication extends WhiteBoardApplication {
	public static MiddlewareStandIn middleware;

	@Override
	public void onCreate() {
		middleware = new MiddlewareStandIn();
		shadowOf(this).setComponentNameAndServiceForBindService(MiddlewareStandIn.COMPONENT, middleware);
		super.onCreate();
	}
}
