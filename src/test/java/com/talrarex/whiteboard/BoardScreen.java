package com.talrarex.whiteboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talrarex.whiteboard.main.view.DrawBoardActivity;
import com.talrarex.whiteboard.util.AppConfig;
import com.talrarex.whiteboard.weight.customdialog.NotificationDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;


/**
 * The launcher activity opened from the launch intent on the host's panel, driven as a user
 * drives it: the menu button, the menu's items and pages, touches on the board, and the pickers
 * that the board starts, answered while the board is stopped under them.
 */
public class BoardScreen {
	public final ActivityController<DrawBoardActivity> controller;
	public final DrawBoardActivity activity;
	public final ShadowScreenSurface screen;
	private long time;

	/** waitForTouch lets the board's first second pass, after which it takes touch. */
	public BoardScreen(boolean waitForTouch) {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		controller = Robolectric.buildActivity(DrawBoardActivity.class, launch).setup();
		activity = controller.get();
		View surface = activity.findViewById(R.id.drawview);
		screen = Shadow.extract(surface);
		screen.getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, surface.getWidth(), surface.getHeight());
		idle(waitForTouch ? 1100 : 0);
	}

	/** The user leaves the screen, its menu closed. */
	public void close() {
		PopupWindow popup = popup();
		if (popup != null) {
			popup.dismiss();
		}
		idle(0);
		controller.pause().stop().destroy();
	}

	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main looper until done, while background work goes on. */
	public static void until(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle(0);
		}
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Taps outside an open popup, then the menu button and the item; answers the menu's view. */
	public View menu(int item) {
		PopupWindow open = popup();
		if (open != null && open.isShowing()) {
			open.dismiss();
		}
		click(activity.getWindow().getDecorView(), R.id.btLeftMainMenu);
		View menu = popup().getContentView();
		click(menu, item);
		return menu;
	}

	public static void click(View root, int... ids) {
		for (int id : ids) {
			root.findViewById(id).performClick();
			idle(0);
		}
	}

	public static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	public String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public int pixel(int x, int y) {
		return screen.screen.getPixel(x, y);
	}

	public void drag(float x0, float y0, float x1, float y1) {
		for (int step = 0; step <= 10; step++) {
			int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			time += 20;
			activity.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x0 + (x1 - x0) * step / 10, y0 + (y1 - y0) * step / 10, 0));
		}
		idle(0);
	}

	/** One event with a finger at each (x, y) pair, as the panel sends it. */
	public void touch(int action, float... xy) {
		time += 20;
		activity.dispatchTouchEvent(Fingers.at(time, action, xy));
	}

	/** Fills in the save page that the menu shows and saves; answers the result's notice. */
	public String save(View menu, String name, int type) throws InterruptedException {
		((RadioGroup) menu.findViewById(R.id.radio_group_file_tye)).check(type);
		((EditText) menu.findViewById(R.id.etFileName)).setText(name);
		click(menu, R.id.btn_common_save);
		return result();
	}

	/** The notice of the save's result dialog, which then closes as its timer closes it. */
	public static String result() throws InterruptedException {
		until(() -> ShadowDialog.getLatestDialog() instanceof NotificationDialog && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		String notice = ((TextView) dialog.findViewById(R.id.tvNotice)).getText().toString();
		dialog.dismiss();
		idle(0);
		return notice;
	}

	/** The picker that the board started answers with the file, as the platform returns to the board. */
	public void pick(File file) throws InterruptedException {
		ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
		controller.pause().stop().restart();
		shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		controller.resume();
		until(() -> !AppConfig.isLoading);
	}

	/** A picture file of one colour. */
	public File picture(String name, int color) throws IOException {
		return picture(name, color, 200, 100);
	}

	public File picture(String name, int color, int width, int height) throws IOException {
		Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		picture.eraseColor(color);
		File file = new File(activity.getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
