/*
 * Drives SuspendService through the windows it adds to the window manager. start() launches it
 * with show and two-point position extras, waits for the MenuView window, then reports the
 * annotation surface's size so the surface has a bitmap to draw into. The tests then click menu
 * items, touch the surface or popups, and read the result from that bitmap, preferences, files,
 * the share server and HostApplication.middleware's recorded calls. await pumps the main looper
 * while background threads finish io. top() is the newest window, where popups open.
 */
package com.talrarex.whiteboard.annotation.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talrarex.whiteboard.HostApplication;
import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.ShadowScreenSurface;
import com.talrarex.whiteboard.annotation.views.MenuView;
import com.talrarex.whiteboard.util.PreferenceUtils;
import com.talrarex.whiteboard.util.Util;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import xbh.platform.capture.SurfaceControl;

/**
 * The annotation overlay, started as the platform starts it (show, xPosition, yPosition), on the
 * 3840x2160 panel; the test reports the drawing surface's size as the host does, and touches and
 * clicks as a user.
 */
@RunWith(RobolectricTestRunner.class)
public class SuspendServiceTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private ServiceController<SuspendService> controller;
	private MenuView menu;
	private View surface;
	private ShadowScreenSurface screen;
	/**
	 * Event time for drag and the eraser swipe, raised 20 ms per event so times increase. It
	 * starts at 0 for each test.
	 */
	private long time;

	/**
	 * Robolectric's window manager lists added views in the order they were added, so index 0 is
	 * the oldest.
	 */
	private static List<View> windows() {
		return ((ShadowWindowManagerImpl) Shadow.extract(RuntimeEnvironment.getApplication()
				.getSystemService(Context.WINDOW_SERVICE))).getViews();
	}

	/**
	 * The newest window, where a menu click's popup appears. It throws when no window is present.
	 */
	private static View top() {
		List<View> windows = windows();
		return windows.get(windows.size() - 1);
	}

	/** Runs the main looper until done, while the service's io work goes on. */
	private static void await(BooleanSupplier done) throws InterruptedException {
		// At most 500 rounds, each a 10 ms sleep that lets background threads run plus 50 ms of
		// looper time: about 5 s of wall time and 25 s of looper time.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		// Fails here instead of letting a later assertion fail for an unclear reason.
		assertTrue(done.getAsBoolean());
		// Lets delayed work posted after the condition became true run before the test reads
		// state.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private void start(float x) throws Exception {
		// Two points per axis, (x, 900) and (x + 10, 910). With x 200 the menu takes the left
		// side, with x 1920 the right.
		Intent intent = new Intent(context, SuspendService.class).putExtra("show", true)
				.putExtra("xPosition", new float[] {x, x + 10}).putExtra("yPosition", new float[] {900, 910});
		controller = Robolectric.buildService(SuspendService.class, intent).create().startCommand(0, 1);
		// The menu window exists only after the looper has run the service's posted work.
		await(() -> windows().stream().anyMatch(w -> w instanceof MenuView));
		menu = (MenuView) windows().stream().filter(w -> w instanceof MenuView).findFirst().get();
		surface = menu.findViewById(R.id.mAnnotationSurfaceView);
		screen = Shadow.extract(surface);
		// Until this runs, screen.screen is null and lockCanvas returns null, so nothing drawn
		// would land anywhere. The size comes from the surface's layout.
		screen.getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, surface.getWidth(), surface.getHeight());
	}

	private void click(int id) throws InterruptedException {
		menu.findViewById(id).performClick();
		// Half a second of looper time lets the popup or the action the click posts take effect.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private static void touch(View view) {
		// A lone ACTION_DOWN at (0, 0). The colour swatches and pen types are chosen by touch
		// here, not by click.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	/**
	 * Eleven events, x advancing in tenths. drag(1000, 1000, 2000) sends DOWN at 1000, MOVE at
	 * 1100 through 1900, then UP at 2000, all at y 1000.
	 */
	private void drag(float x0, float y, float x1) {
		for (int step = 0; step <= 10; step++) {
			int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			time += 20;
			surface.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x0 + (x1 - x0) * step / 10, y, 0));
		}
	}

	private int pixel(int x, int y) {
		// Valid only after start() has reported the surface size.
		return screen.screen.getPixel(x, y);
	}

	/** A new process on the panel. */
	@Before
	public void newProcessOnThePanel() {
		// touchService is static and would otherwise carry over from the previous test.
		SuspendService.touchService = null;
	}

	@Test
	public void showFreezesTheScreenUnderTheMenuOnTheTouchedSideAndTakesTouch() throws Exception {
		start(200);
		List<View> windows = windows();
		// The frozen screen image comes first, and the menu is added above it.
		assertEquals(2, windows.size());
		Bitmap frozen = ((BitmapDrawable) ((ImageView) windows.get(0)).getDrawable()).getBitmap();
		assertEquals(3840, frozen.getWidth());
		// The centre of the frozen bitmap holds SurfaceControl.SCREEN_COLOR, so the bitmap is the
		// captured screen.
		assertEquals(SurfaceControl.SCREEN_COLOR, frozen.getPixel(1920, 1080));
		assertEquals(menu, windows.get(1));
		// A touch at x 200 falls in the left half, so the left pen button is selected.
		assertTrue(menu.findViewById(R.id.pen_annotation_left).isSelected());
		List<String> calls = HostApplication.middleware.getCalls();
		// Showing the overlay records setSourceTouch(3, 1) last, and exit records
		// setSourceTouch(3, 0).
		assertEquals("setSourceTouch(3, 1)", calls.get(calls.size() - 1));
	}

	@Test
	public void penColourAndSizeDrawTheStrokeEraserCutsItSlideClearsAll() throws Exception {
		start(200);
		click(R.id.pen_annotation_left);
		touch(top().findViewById(R.id.select_pen_color_blue));
		((SeekBar) top().findViewById(R.id.adjust_pen_size)).setProgress(40);
		// Touching the swatch stores its colour string in preferences at once.
		assertEquals("#0b00ff", PreferenceUtils.getString(context, "notePencilColor", ""));
		drag(1000, 1000, 2000);
		// The stroke along y 1000 at size 40 covers y 1004 but not y 1012, which bounds its width.
		assertEquals(0xff0b00ff, pixel(1500, 1004));
		assertEquals(Color.TRANSPARENT, pixel(1500, 1012));

		click(R.id.eraser_annotation_left);
		for (int y = 900; y <= 1100; y += 20) {
			// A vertical swipe at x 1500 from y 900 to 1100 in steps of 20. Actions 0, 1 and 2 are
			// DOWN, UP and MOVE.
			surface.dispatchTouchEvent(MotionEvent.obtain(0, time += 20, y == 900 ? 0 : y == 1100 ? 1 : 2, 1500, y, 0));
		}
		// The erased pixel shows only after the looper runs, hence await rather than a direct
		// read.
		await(() -> pixel(1500, 1004) == Color.TRANSPARENT);
		// x 1200 lies off the eraser's path, so the stroke stays there.
		assertEquals(0xff0b00ff, pixel(1200, 1000));

		click(R.id.eraser_annotation_left);
		SeekBar slide = top().findViewById(R.id.eraserall_seekbar);
		// setProgress alone clears nothing. The listener on eraser_clean_all is called as if the
		// user released the slider at 100.
		slide.setProgress(100);
		((SeekBar.OnSeekBarChangeListener) top().findViewById(R.id.eraser_clean_all)).onStopTrackingTouch(slide);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(Color.TRANSPARENT, pixel(1200, 1000));
		// After clearing everything, the pen is selected again.
		assertTrue(menu.findViewById(R.id.pen_annotation_left).isSelected());
	}

	@Test
	public void saveListsTheStorageWritesTheScreenThereThenTellsSuccessOrFailure() throws Exception {
		start(200);
		click(R.id.save_annotation_left);
		// The OK button appears only once the storage list is ready, so the test awaits it before
		// clicking.
		await(() -> top().findViewById(R.id.note_save_ok) != null);
		top().findViewById(R.id.note_save_ok).performClick();
		await(() -> top().findViewById(R.id.note_save_path) != null);
		// Exactly one file lands in the folder named by note_save_name under external storage.
		File[] saved = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.note_save_name)).listFiles();
		assertEquals(1, saved.length);
		assertEquals(3840, BitmapFactory.decodeFile(saved[0].getPath()).getWidth());
		// The path text names the storage volume by its description.
		assertTrue(((TextView) top().findViewById(R.id.note_save_path)).getText().toString().contains("Internal storage"));

		top().findViewById(R.id.note_save_goon).performClick();
		click(R.id.save_annotation_left);
		await(() -> top().findViewById(R.id.note_save_ok) != null);
		// With this bmp deleted before OK, the save fails, and the dialog shows the
		// unknown-failure tip.
		new File(Util.NOTE_SCREEN_PATH + Util.NOTE_SCREEN_NAME + ".bmp").delete();
		top().findViewById(R.id.note_save_ok).performClick();
		assertEquals(context.getString(R.string.note_save_fail_tip_unknown),
				((TextView) top().findViewById(R.id.note_save_failed_context)).getText().toString());
	}

	@Test
	public void qrCodeUploadsTheAnnotationToTheShareServerAndOpensLarge() throws Exception {
		start(200);
		// A stroke is drawn first, so the upload can be shown to hold the captured screen rather
		// than the stroke.
		drag(1000, 1000, 2000);
		click(R.id.qrcode_annotation_left);
		await(() -> top().findViewById(R.id.note_qrcode_show_button) != null
				&& top().findViewById(R.id.note_qrcode_show_button).getVisibility() == View.VISIBLE);
		top().findViewById(R.id.note_qrcode_show_button).performClick();
		String url = ((TextView) top().findViewById(R.id.tvQrcodeTitle)).getText().toString();
		// The last path segment of the URL in the title is the key the share server keeps the
		// upload under.
		File upload = HostApplication.shareServer.getUpload(url.substring(url.lastIndexOf('/') + 1));
		java.util.zip.ZipFile zip = new java.util.zip.ZipFile(upload);
		// The captured screen (the stand-in's one colour), not the strokes on a blank page.
		int shared = BitmapFactory.decodeStream(zip.getInputStream(zip.entries().nextElement())).getPixel(600, 600);
		// Each channel may differ from the expected value by up to 3.
		assertEquals(0x60, Color.red(shared), 3);
		assertEquals(0x7D, Color.green(shared), 3);
		assertEquals(0x8B, Color.blue(shared), 3);
		// Clicking the show button fills the large QR image.
		assertNotNull(((ImageView) top().findViewById(R.id.ivQrcodeLarge)).getDrawable());
	}

	@Test
	public void exitGivesTouchBackStopsTheServiceAndTheOverlayGoes() throws Exception {
		start(200);
		click(R.id.exit_annotation_left);
		List<String> calls = HostApplication.middleware.getCalls();
		assertEquals("setSourceTouch(3, 0)", calls.get(calls.size() - 1));
		// The service stopped itself on exit, but its windows stay until destroy runs.
		assertTrue(shadowOf(controller.get()).isStoppedBySelf());
		controller.destroy();
		await(() -> windows().isEmpty());
	}

	@Test
	public void aTouchFromTheRightHalfPutsTheMenuAndPopupsRight() throws Exception {
		// x 1920 counts as the right half, so the right pen button is selected, not the left.
		start(1920);
		assertTrue(menu.findViewById(R.id.pen_annotation_right).isSelected());
		assertFalse(menu.findViewById(R.id.pen_annotation_left).isSelected());
		click(R.id.pen_annotation_right);
		assertEquals(3172, ((android.view.WindowManager.LayoutParams) top().getLayoutParams()).x);
	}

	@Test
	public void penSizeStaysWhenSwitchingToTheHighlighterAndBack() throws Exception {
		start(200);
		click(R.id.pen_annotation_left);
		View pen = top();
		SeekBar size = pen.findViewById(R.id.adjust_pen_size);
		// For each of the 91 progress values from 0 to 90, switching to the highlighter and back
		// must leave the slider where it was.
		for (int progress = 0; progress <= 90; progress++) {
			size.setProgress(progress);
			touch(pen.findViewById(R.id.pen_highlighter));
			touch(pen.findViewById(R.id.pen_pencil));
			assertEquals(progress, size.getProgress());
		}
	}
}
