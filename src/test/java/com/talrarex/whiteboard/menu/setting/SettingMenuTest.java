package com.talrarex.whiteboard.menu.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemProperties;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talrarex.whiteboard.Fingers;
import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.ShadowScreenSurface;
import com.talrarex.whiteboard.bean.MessageEvent;
import com.talrarex.whiteboard.main.presenter.DrawContract;
import com.talrarex.whiteboard.main.presenter.MainPresenter;
import com.talrarex.whiteboard.menu.navigation.MenuNavigator;
import com.talrarex.whiteboard.util.AppConfig;
import com.talrarex.whiteboard.util.ConfigUtils;
import com.talrarex.whiteboard.weight.DrawSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

/**
 * The settings jobs of the main menu through their pages as the menu shows them, on a board
 * (DrawSurfaceView with its MainPresenter). The test does the board screen's part: it hands a
 * picked picture to the presenter and the loaded picture to the background page.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingMenuTest implements DrawContract.ViewCallback {
	private static final int BACKGROUND_4 = 0xffe3f2fd;
	private Activity activity;
	private MainPresenter presenter;
	private DrawSurfaceView surface;
	private ShadowScreenSurface screen;
	private FrameLayout root;
	private SettingBgSetView backgroundPage;
	private final List<Integer> events = new ArrayList<>();
	private long time;

	@Subscribe
	public void onMessageEvent(MessageEvent event) {
		events.add(event.getMsgId());
	}

	public void onInsertPictureFinished(boolean result, Bitmap bitmap, String status) {}
	public void onLoadingStateChanged(boolean show, String title) {}
	public void onLoadFileFinished(boolean result, String status) {}

	@Override
	public void onLoadPictureFinished(boolean result, String status) {
		backgroundPage.refreshCustomBg();
	}

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		AppConfig.reset();
		ConfigUtils.setWriteMode(WriteMode.STANDARD);
		board();
		root = new FrameLayout(activity);
		activity.setContentView(root);
		EventBus.getDefault().register(this);
	}

	@After
	public void tearDown() {
		EventBus.getDefault().unregister(this);
		MainPresenter.touchPointCount = AppConfig.maxTouchPoints;
		SystemProperties.set("persist.sis.hide.class_mode", "false");
	}

	/** The board as the screen makes it at start. */
	private void board() {
		surface = new DrawSurfaceView(activity);
		presenter = new MainPresenter(surface, activity, this);
		surface.setPresenter(presenter);
		screen = Shadow.extract(surface);
		screen.getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, AppConfig.screenWidth, AppConfig.screenHeight);
	}

	private View show(View page) {
		root.removeAllViews();
		root.addView(page);
		idle();
		events.clear();
		return page;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void click(View page, int... ids) {
		for (int id : ids) {
			page.findViewById(id).performClick();
			idle();
		}
	}

	private View tile(int position) {
		return ((RecyclerView) backgroundPage.findViewById(R.id.rvCanvasBgList)).getChildAt(position);
	}

	private void touch(int action, float... xy) {
		time += 20;
		surface.onTouchEvent(Fingers.at(time, action, xy));
	}

	/** Two fingers drawn from x 100 to 700 at the two heights. */
	private void twoFingers(float y1, float y2) {
		touch(MotionEvent.ACTION_DOWN, 100, y1);
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, y1, 100, y2);
		for (int x = 160; x <= 700; x += 60) {
			touch(MotionEvent.ACTION_MOVE, x, y1, x, y2);
		}
		touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 700, y1, 700, y2);
		touch(MotionEvent.ACTION_UP, 700, y1);
	}

	@Test
	public void tenTouchPointsDrawTwoFingersOneTakesOne() {
		presenter.setDrawMode(8);
		presenter.setToolType(1);
		presenter.setPenColor("#0000ff");
		presenter.setPenSize(10);
		click(show(new SettingSecondView(activity, presenter)), R.id.rbTenPoint, R.id.btnOk);
		assertEquals("10", SystemProperties.get("persist.sys.std_touch.point"));
		twoFingers(200, 400);
		assertEquals(Color.BLUE, screen.screen.getPixel(400, 200));
		assertEquals(Color.BLUE, screen.screen.getPixel(400, 400));

		click(show(new SettingSecondView(activity, presenter)), R.id.rbSinglePoint, R.id.btnOk);
		twoFingers(600, 800);
		assertEquals(Color.WHITE, screen.screen.getPixel(400, 800));
	}

	@Test
	public void writeModeSwitchesTheBoardSavingFirstWhenItHasStrokes() {
		presenter.setCanvasBg(3);
		click(show(new SettingSecondView(activity, presenter)), R.id.rbSimpleMode, R.id.btnOk);
		assertEquals(List.of(1004, 1009), events);
		// The board screen's part of 1009: the presenter takes the mode, then the board is reset.
		presenter.setWriteMode(AppConfig.pendingWriteMode);
		presenter.resetBoard();
		assertEquals(WriteMode.SIMPLE, ConfigUtils.getWriteMode());
		assertEquals(Color.WHITE, screen.screen.getPixel(5, 5));

		AppConfig.hasUndo = true;
		click(show(new SettingSecondView(activity, presenter)), R.id.rbStandardMode, R.id.btnOk);
		assertEquals(List.of(1021), events);
		click(show(new SettingWriteModeView(activity, presenter)), R.id.btnOk);
		assertEquals(List.of(1005), events);
		MenuNavigator.onDialogDismissed();
		assertEquals(List.of(1005, 1009), events);
		assertEquals(WriteMode.STANDARD, AppConfig.pendingWriteMode);

		SystemProperties.set("persist.sis.hide.class_mode", "true");
		assertEquals(View.GONE, show(new SettingSecondView(activity, presenter)).findViewById(R.id.rbSimpleMode).getVisibility());
	}

	@Test
	public void backgroundTileAppliesAtOnceAndStaysAfterARestart() {
		backgroundPage = (SettingBgSetView) show(new SettingBgSetView(activity, presenter));
		click(tile(3), R.id.ivThumbBg);
		assertEquals(BACKGROUND_4, screen.screen.getPixel(5, 5));

		board();
		assertEquals(BACKGROUND_4, screen.screen.getPixel(5, 5));
		backgroundPage = (SettingBgSetView) show(new SettingBgSetView(activity, presenter));
		assertEquals(View.VISIBLE, tile(3).findViewById(R.id.ivThumbFrame).getVisibility());
	}

	@Test
	public void customTileOpensThePickerAndThePictureBecomesBoardAndThumbnail() throws Exception {
		backgroundPage = (SettingBgSetView) show(new SettingBgSetView(activity, presenter));
		click(tile(9), R.id.ivThumbBg);
		assertEquals(List.of(1007), events);
		assertNull(((ImageView) tile(9).findViewById(R.id.ivThumbBg)).getDrawable());

		Bitmap picture = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		File file = new File(activity.getCacheDir(), "red.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		presenter.loadBackground(new Intent().setData(Uri.fromFile(file)));
		for (int i = 0; i < 100 && ((ImageView) tile(9).findViewById(R.id.ivThumbBg)).getDrawable() == null; i++) {
			Thread.sleep(20);
			idle();
		}
		assertEquals(Color.RED, screen.screen.getPixel(5, 5));
		assertNotNull(((ImageView) tile(9).findViewById(R.id.ivThumbBg)).getDrawable());
		assertEquals(View.GONE, tile(9).findViewById(R.id.ivAddBg).getVisibility());
		board();
		assertEquals(Color.RED, screen.screen.getPixel(5, 5));
	}

	@Test
	public void okKeepsTheWriteModeOrTheTouchCountThatWasNotChanged() {
		MainPresenter.touchPointCount = 10;
		click(show(new SettingSecondView(activity, presenter)), R.id.rbSinglePoint, R.id.btnOk);
		assertEquals(List.of(1004), events);
		assertNull(AppConfig.pendingWriteMode);
		assertEquals(1, MainPresenter.touchPointCount);

		click(show(new SettingSecondView(activity, presenter)), R.id.rbSimpleMode, R.id.btnOk);
		assertEquals(1, MainPresenter.touchPointCount);
		assertEquals(WriteMode.SIMPLE, AppConfig.pendingWriteMode);
	}
}
