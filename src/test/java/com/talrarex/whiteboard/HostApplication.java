package com.talrarex.whiteboard;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Process;
import android.os.SystemProperties;
import android.os.storage.StorageManager;
import android.print.IPrintManager;

import com.external.share.ShareServerStandIn;
import com.talrarex.whiteboard.provider.ContentProviderImpl;

import host.print.PrintSystemStandIn;

import java.io.File;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;

import xbh.platform.middleware.MiddlewareStandIn;
import xbh.platform.middleware.contentprovider.XBHContentProvider;

/**
 * The host's part at process start: before the app's Application runs, the platform's
 * middleware service (here its stand-in) is made bindable, and the print system (its stand-in,
 * which writes each job's document under target/print) is the "print" system service, and the
 * platform's content provider (its stand-in, user_code) answers under its authority. The app's
 * own onCreate then runs unchanged. The share server (its stand-in) runs on this machine:
 * UpLoadClient is pointed at it by whiteboard.share.host and this process trusts its certificate.
 * On Android, Retrofit hands its callbacks to the main thread; it does so when it finds the VM is
 * Dalvik, as the host's is.
 * The panel is a 3840x2160 screen (persist.sys.display.4k2k) with its internal storage mounted,
 * 32 GB of which 16 GB are free.
 */
public class HostApplication extends WhiteBoardApplication {
	public static MiddlewareStandIn middleware;
	public static PrintSystemStandIn print;
	public static ShareServerStandIn shareServer;

	@Override
	public void onCreate() {
		if (shareServer == null) {
			try {
				shareServer = new ShareServerStandIn(new File("target/share-server"));
				String vm = System.getProperty("java.vm.name");
				System.setProperty("java.vm.name", "Dalvik");
				Class.forName("retrofit2.Platform", true, getClassLoader());
				System.setProperty("java.vm.name", vm);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			System.setProperty("whiteboard.share.host", shareServer.getHost());
			System.setProperty("javax.net.ssl.trustStore", shareServer.getKeyStore().getPath());
			System.setProperty("javax.net.ssl.trustStorePassword", ShareServerStandIn.KEYSTORE_PASSWORD);
		}
		SystemProperties.set("persist.sys.display.4k2k", "true");
		RuntimeEnvironment.setQualifiers("w3840dp-h2160dp-land-mdpi");
		Robolectric.buildContentProvider(XBHContentProvider.class).create(ContentProviderImpl.AUTOHORITY);
		shadowOf(getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder("primary",
				Environment.getExternalStorageDirectory(), "Internal storage", Process.myUserHandle(), Environment.MEDIA_MOUNTED).build());
		ShadowStatFs.registerStats("/", 1 << 23, 1 << 22, 1 << 22);
		middleware = new MiddlewareStandIn();
		shadowOf(this).setComponentNameAndServiceForBindService(MiddlewareStandIn.COMPONENT, middleware);
		print = new PrintSystemStandIn(this, new File("target/print"));
		shadowOf(getPackageManager()).setSystemFeature(PackageManager.FEATURE_PRINTING, true);
		ShadowServiceManager.addBinderService(Context.PRINT_SERVICE, IPrintManager.class, print);
		super.onCreate();
	}
}
