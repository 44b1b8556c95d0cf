package com.talrarex.whiteboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.talrarex.whiteboard.provider.ContentProviderImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The program's start, as the platform runs it (README): the host creates the Application named
 * in the manifest with the middleware stand-in bindable and the platform's content provider in
 * place, runs the services that the Application started, then opens the launcher activity that
 * the manifest names, and saves a screenshot of what shows to target/start/. With
 * -Dstart.service=true it also starts the annotation overlay
 * service with the platform's extras. -Dstart.userCode=SMART gives the platform's provider that
 * user code first, as a SMART device has it.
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
		// The platform runs each service that the app started by its class (the middleware, started
		// by its action, is the host's stand-in).
		List<Service> services = new ArrayList<>();
		for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
			if (started.getComponent() != null) {
				services.add(Robolectric.buildService(Class.forName(started.getComponent().getClassName())
						.asSubclass(Service.class), started).create().startCommand(0, 1).get());
			}
		}

		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		if (System.getProperty("start.userCode") != null) {
			ContentProviderImpl.setUsercode(context, System.getProperty("start.userCode"));
		}
		// The panel's screen, which makes each surface once laid out.
		ActivityController<? extends Activity> board = Robolectric.buildActivity(launcher, launch).setup();
		Activity activity = board.get();
		for (SurfaceView surface : surfaces(activity.getWindow().getDecorView(), new ArrayList<>())) {
			((ShadowScreenSurface) Shadow.extract(surface)).getFakeSurfaceHolder()
					.emitSurfaceChanged(PixelFormat.RGBA_8888, surface.getWidth(), surface.getHeight());
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		System.out.println("launcher activity: " + activity.getClass().getName());
		save("board.png", Arrays.asList(activity.getWindow().getDecorView()));
		startOverlay(context);
		for (Service service : services) {
			System.out.println("service started by the app: " + service.getClass().getName()
					+ (shadowOf(service).isStoppedBySelf() ? ", stopped" : ", running"));
		}
		// Closed as the user leaves it, so that no board stays subscribed to the app's messages.
		board.pause().stop().destroy();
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
			ShadowWindowManagerImpl windowManager = Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE));
			for (int i = 0; i < 300 && windowManager.getViews().size() < 3; i++) {
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idle();
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			List<View> windows = windowManager.getViews();
			System.out.println("overlay service started; middleware stand-in received: "
					+ HostApplication.middleware.getCalls());
			save("overlay.png", windows);
		}
	}

	private static List<SurfaceView> surfaces(View view, List<SurfaceView> found) {
		if (view instanceof SurfaceView) {
			found.add((SurfaceView) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				surfaces(((ViewGroup) view).getChildAt(i), found);
			}
		}
		return found;
	}

	/**
	 * The windows drawn one over the other, each on its own layer as the screen composes them: a
	 * window's background, its surfaces through the holes they make in it, then its views.
	 */
	private static void save(String name, List<View> windows) throws Exception {
		View first = windows.get(0);
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, first.getWidth()), Math.max(1, first.getHeight()),
				Bitmap.Config.ARGB_8888);
		for (View window : windows) {
			Bitmap layer = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(layer);
			Drawable background = window.getBackground();
			if (background != null) {
				background.setBounds(0, 0, window.getWidth(), window.getHeight());
				background.draw(canvas);
			}
			for (SurfaceView surface : surfaces(window, new ArrayList<>())) {
				Bitmap screen = ((ShadowScreenSurface) Shadow.extract(surface)).screen;
				int[] at = new int[2];
				surface.getLocationInWindow(at);
				if (screen != null) {
					canvas.drawBitmap(screen, at[0], at[1], null);
				}
			}
			window.setBackground(null);
			window.draw(canvas);
			window.setBackground(background);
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
