package xbh.platform.capture;

import android.graphics.Bitmap;

/**
 * Stand-in for the panel system's hidden screen capture, android.view.SurfaceControl.screenshot(int,
 * int), which the device's framework gives the app and android-all 15 (which the build compiles
 * against) lacks. The overlay service calls it under this name. Here it gives a capture of the
 * screen's size in one plain colour: this host has no screen to read.
 */
public class SurfaceControl {
	public static final int SCREEN_COLOR = 0xFF607D8B;

	public static Bitmap screenshot(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(SCREEN_COLOR);
		return bitmap;
	}
}
