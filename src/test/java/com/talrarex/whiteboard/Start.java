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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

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
			return;
		}
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("launcher activity: " + activity.getClass().getName());
		save(activity.getWindow().getDecorView(), "board.png");

		if (Boolean.getBoolean("start.service")) {
			@SuppressWarnings("unchecked")
			Class<? extends Service> overlay = (Class<? extends Service>)
					Class.forName("com.talrarex.whiteboard.annotation.service.SuspendService");
			Intent intent = new Intent(context, overlay)
					.putExtra("show", true)
					.putExtra("xPosition", new float[] {200f})
					.putExtra("yPosition", new float[] {500f});
			Robolectric.buildService(overlay, intent).create().startCommand(0, 1);
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("overlay service started; middleware stand-in received: "
					+ HostApplication.middleware.getCalls());
		}
	}

	private static void save(View view, String name) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File dir = new File("target/start");
		dir.mkdirs();
		File file = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + file.getPath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
	}
}
