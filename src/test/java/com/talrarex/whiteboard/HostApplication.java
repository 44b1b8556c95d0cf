package com.talrarex.whiteboard;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.print.IPrintManager;

import host.print.PrintSystemStandIn;

import java.io.File;

import org.robolectric.shadows.ShadowServiceManager;

import xbh.platform.middleware.MiddlewareStandIn;

/**
 * The host's part at process start: before the app's Application runs, the platform's
 * middleware service (here its stand-in) is made bindable, and the print system (its stand-in,
 * which writes each job's document under target/print) is the "print" system service. The app's
 * own onCreate then runs unchanged.
 */
public class HostApplication extends WhiteBoardApplication {
	public static MiddlewareStandIn middleware;
	public static PrintSystemStandIn print;

	@Override
	public void onCreate() {
		middleware = new MiddlewareStandIn();
		shadowOf(this).setComponentNameAndServiceForBindService(MiddlewareStandIn.COMPONENT, middleware);
		print = new PrintSystemStandIn(this, new File("target/print"));
		shadowOf(getPackageManager()).setSystemFeature(PackageManager.FEATURE_PRINTING, true);
		ShadowServiceManager.addBinderService(Context.PRINT_SERVICE, IPrintManager.class, print);
		super.onCreate();
	}
}
