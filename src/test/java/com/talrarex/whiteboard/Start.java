package com.talrarex.whiteboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The program's start, as the platform runs it (README): the host creates the Application named
 * in the manifest with the middleware stand-in bindable, then opens the launcher activity that
 * the manifest names, and saves a screenshot of what shows to target/start/. With
 * -Dstart.service=true it also starts the annotation overlay service with the platform's extras.
 * Run: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Application: " + context.getClass().getSuperclass().getName());
		System.out.println("middleware stand-in received: " + HostApplication.middleware.getCalls());

		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher;
		try {
			launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			System.out.println("launcher activity not in the build yet: " + e.getMessage());
			startOverlay(context);
			return;
		}
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("launcher activity: " + activity.getClass().getName());
		save("board.png", Arrays.asList(activity.getWindow().getDecorView()));
		startOverlay(context);
	}

	/** The overlay service, started as the platform starts it; its windows saved to overlay.png. */
	private static void startOverlay(Context context) throws Exception {
		if (Boolean.getBoolean("start.service")) {
			@SuppressWarnings("unchecked")
			Class<? extends Service> overlay = (Class<? extends Service>)
					Class.forName("com.talrarex.whiteboard.annotation.service.SuspendService");
			Intent intent = new Intent(context, overlay)
					.putExtra("show", true)
					.putExtra("xPosition", new float[] {200f})
					.putExtra("yPosition", new float[] {500f});
			Robolectric.buildService(overlay, intent).create().startCommand(0, 1);
			List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE))).getViews();
			for (int i = 0; i < 300 && windows.size() < 3; i++) {
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idle();
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			System.out.println("overlay service started; middleware stand-in received: "
					+ HostApplication.middleware.getCalls());
			save("overlay.png", windows);
		}
	}

	/** The windows drawn one over the other, each on its own layer as the screen composes them. */
	private static void save(String name, List<View> windows) throws Exception {
		View first = windows.get(0);
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, first.getWidth()), Math.max(1, first.getHeight()),
				Bitmap.Config.ARGB_8888);
		for (View window : windows) {
			Bitmap layer = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			window.draw(new Canvas(layer));
			new Canvas(bitmap).drawBitmap(layer, 0, 0, null);
		}
		File dir = new File("target/start");
		dir.mkdirs();
		File file = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + file.getPath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
	}
}
