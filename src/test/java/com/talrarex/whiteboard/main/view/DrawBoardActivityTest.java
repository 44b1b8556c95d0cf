/*
 * Exercises DrawBoardActivity end to end. start builds it through BoardScreen, and the test then
 * clicks the activity's own views and popups and sends strokes to the activity as single-finger
 * MotionEvents. Results are read from the surface's pixels, from the views' text and state, and
 * from the presenter's shape list, reached by reflection. Event times rise by 20 ms, and the main
 * looper is idled after clicks and drags so posted work runs before the asserts. close tears the
 * activity down and puts back the static fields and the system property that tests change, so
 * later tests start from the defaults.
 */
package com.talrarex.whiteboard.main.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemProperties;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talrarex.whiteboard.BoardScreen;
import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.ShadowScreenSurface;
import com.talrarex.whiteboard.bean.MessageEvent;
import com.talrarex.whiteboard.main.presenter.MainPresenter;
import com.talrarex.whiteboard.menu.setting.WriteMode;
import com.talrarex.whiteboard.shape.shapeimpl.Shape;
import com.talrarex.whiteboard.util.AppConfig;

import java.time.Duration;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The board screen as the launcher opens it: the test clicks the screen's own views, draws on its
 * surface with MotionEvents through the activity, and reads what the surface shows.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawBoardActivityTest {
	private ActivityController<DrawBoardActivity> controller;
	private DrawBoardActivity activity;
	private ShadowScreenSurface screen;
	private long time;

	/** Opens the launcher activity on the host's panel; waitForTouch lets its first second pass. */
	private void start(boolean waitForTouch) {
		BoardScreen board = new BoardScreen(waitForTouch);
		controller = board.controller;
		activity = board.activity;
		screen = board.screen;
	}

	@After
	public void close() {
		// Pending main-thread work runs before the activity is destroyed.
		idle(0);
		controller.pause().stop().destroy();
		// menuRight and touchPointCount are static and the property is system-wide, so each one is
		// put back for the next test.
		DrawBoardActivity.menuRight = false;
		MainPresenter.touchPointCount = AppConfig.maxTouchPoints;
		SystemProperties.set("persist.sys.std_touch.point", "");
	}

	private void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private View view(int id) {
		return activity.findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	private void click(int id) {
		view(id).performClick();
		idle(0);
	}

	private static View child(View root, int id) {
		return root.findViewById(id);
	}

	private void touch(int action, float x, float y) {
		time += 20;
		// A one-finger event sent through the activity's dispatchTouchEvent, as the platform would
		// deliver it.
		activity.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, y, 0));
	}

	private void drag(float x0, float y0, float x1, float y1) {
		touch(MotionEvent.ACTION_DOWN, x0, y0);
		for (int step = 1; step <= 10; step++) {
			// The same ten-step linear path used elsewhere: from x 300 to 800, step 4 is at 500.
			touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * step / 10, y0 + (y1 - y0) * step / 10);
		}
		touch(MotionEvent.ACTION_UP, x1, y1);
		// Idling afterwards lets anything the up event posted finish before the asserts.
		idle(0);
	}

	private int pixel(int x, int y) {
		return screen.screen.getPixel(x, y);
	}

	private List<Shape> shapes() {
		return presenterOf().getCurrentSketch().getShapeList();
	}

	private MainPresenter presenterOf() {
		try {
			java.lang.reflect.Field field = DrawBoardActivity.class.getDeclaredField("presenter");
			field.setAccessible(true);
			return (MainPresenter) field.get(activity);
		} catch (ReflectiveOperationException e) {
			// Turns reflection failures into a test failure, so callers need no throws clause.
			throw new AssertionError(e);
		}
	}

	private PopupWindow latestPopup() {
		// Robolectric's record of the most recent popup window shown on the application.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void startShowsBothToolbarsTheClockOnePageAndThePenThenTakesTouch() {
		// The 24-hour setting is stored before start, so the clock text has no AM/PM.
		Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.TIME_12_24, "24");
		start(false);
		assertTrue(view(R.id.menu_left_bar).isShown());
		assertTrue(view(R.id.btUndo).isShown());
		// The counter shows the current page over the total, two digits each.
		assertEquals("01/01", text(R.id.tvLeftAllPage));
		assertTrue(view(R.id.btPenSelect).isSelected());
		assertTrue(text(R.id.tvClock).matches("\\d\\d:\\d\\d"));
		// start(false) does not let the first second pass: a drag right away adds no shape, and
		// after 1100 ms the same drag does.
		drag(300, 300, 800, 300);
		assertEquals(0, shapes().size());
		idle(1100);
		drag(300, 300, 800, 300);
		assertEquals(1, shapes().size());

		Settings.System.putString(activity.getContentResolver(), Settings.System.TIME_12_24, "12");
		// Pausing and resuming makes the clock pick up the 12-hour setting.
		controller.pause().resume();
		assertTrue(text(R.id.tvClock).matches("\\d\\d:\\d\\d [AP]M"));
	}

	@Test
	public void pencilAndHighlighterButtonsWidthsAndThePopupColourAndWidthBarShowInAStroke() {
		SystemProperties.set("persist.sys.standard.big_small.enable", "true");
		start(true);
		click(R.id.btPenBlod1);
		click(R.id.pen_pencil);
		PopupWindow popup = latestPopup();
		assertTrue(popup.isShowing());
		child(popup.getContentView(), R.id.select_pen_color_blue).performClick();
		View bar = child(popup.getContentView(), R.id.adjust_pen_size);
		for (int step = 0; step <= 10; step++) {
			int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// The width bar is dragged at mid-width from its bottom edge to its top in ten steps:
			// y is height × (10 − step) / 10, so step 0 is at the full height and step 10 at 0.
			bar.dispatchTouchEvent(MotionEvent.obtain(0, 20 * step, action, bar.getWidth() / 2f, bar.getHeight() * (10 - step) / 10f, 0));
		}
		popup.dismiss();
		// After that drag, the fifth width button (index 4) is the selected one.
		assertTrue(((ViewGroup) view(R.id.tools_bar_pen)).getChildAt(4).isSelected());
		drag(300, 300, 800, 300);
		// The pencil drawn afterwards is wide enough to colour a pixel 8 px below its line at y
		// 300.
		assertEquals(Color.parseColor("#0b00ff"), pixel(500, 308));

		click(R.id.pen_highlighter);
		child(latestPopup().getContentView(), R.id.select_pen_color_green).performClick();
		latestPopup().dismiss();
		click(R.id.btPenBlod1);
		drag(300, 600, 800, 600);
		int mark = pixel(500, 600);
		assertNotEquals(Color.parseColor("#09ff00"), mark);
		assertTrue(Color.green(mark) > Color.red(mark));
		// The highlighter at width button 1 does not reach 8 px below its line: y 608 matches the
		// untouched point at y 500.
		assertEquals(pixel(500, 500), pixel(500, 608));
		SystemProperties.set("persist.sys.standard.big_small.enable", "false");
	}

	@Test
	public void theShapeButtonOpensThePopupTheChosenShapeShowsOnItAndADragDrawsIt() {
		start(true);
		click(R.id.btGraphicalSelect);
		ViewGroup shapes = (ViewGroup) child(latestPopup().getContentView(), R.id.shapeSelectLayout);
		// The seventh entry (index 6) of the popup's shape list.
		shapes.getChildAt(6).performClick();
		idle(0);
		// The tool label takes the chosen entry's content description, and the popup closes.
		assertEquals(shapes.getChildAt(6).getContentDescription(), text(R.id.tvBtGraphicalSelect));
		assertFalse(latestPopup().isShowing());
		drag(400, 300, 800, 600);
		assertEquals(1, shapes().size());
		// Red shows midway along the top edge and along the left edge of the box from (400, 300)
		// to (800, 600).
		assertEquals(Color.RED, pixel(600, 300));
		assertEquals(Color.RED, pixel(400, 450));
	}

	@Test
	public void selectModeSelectsAShapeAndMovesIt() {
		start(true);
		click(R.id.btGraphicalSelect);
		((ViewGroup) child(latestPopup().getContentView(), R.id.shapeSelectLayout)).getChildAt(6).performClick();
		drag(400, 300, 800, 600);
		int background = pixel(100, 100);
		click(R.id.btSelectView);
		// Tapping at (400, 450), the middle of the left edge, selects the shape.
		drag(400, 450, 400, 450);
		assertTrue(shapes().get(0).isSelect());
		// A 400 px move to the right carries that edge from x 400 to 800.
		drag(600, 450, 1000, 450);
		assertEquals(background, pixel(400, 450));
		assertEquals(Color.RED, pixel(800, 450));
	}

	@Test
	public void eraserPopupPointAndSelectErasersSlideToClearThenBackToThePen() {
		start(true);
		drag(300, 300, 800, 300);
		click(R.id.btEraser);
		View content = latestPopup().getContentView();
		// Each eraser option is chosen by one ACTION_DOWN at (1, 1) inside it.
		child(content, R.id.eraser_choose).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		idle(0);
		assertEquals(activity.getString(R.string.main_btn_circle_erase), text(R.id.tvBtEraser));
		drag(500, 200, 500, 400);
		// This eraser removes the whole stroke that the vertical drag crosses.
		assertEquals(0, shapes().size());

		child(content, R.id.eraser_path).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		idle(0);
		assertEquals(activity.getString(R.string.main_btn_point_erase), text(R.id.tvBtEraser));
		click(R.id.btPenSelect);
		drag(300, 300, 800, 300);
		click(R.id.btEraser);
		SeekBar slide = (SeekBar) child(latestPopup().getContentView(), R.id.eraserall_seekbar);
		// The clear-all bar is slid from its left end to its full width in one move.
		slide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 10, 0));
		slide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, slide.getWidth(), 10, 0));
		slide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, slide.getWidth(), 10, 0));
		assertEquals(0, shapes().size());
		// The page is empty at once; 400 ms later the popup has closed and the pen is selected
		// again.
		idle(400);
		assertFalse(latestPopup().isShowing());
		assertTrue(view(R.id.btPenSelect).isSelected());
	}

	@Test
	public void undoAndRedoButtonsFollowTheHistory() {
		start(true);
		// Undo starts disabled; each click below moves the enabled state from one button to the
		// other.
		assertFalse(view(R.id.btUndo).isEnabled());
		drag(300, 300, 800, 300);
		assertTrue(view(R.id.btUndo).isEnabled());
		assertFalse(view(R.id.btRedo).isEnabled());
		click(R.id.btUndo);
		assertEquals(0, shapes().size());
		assertFalse(view(R.id.btUndo).isEnabled());
		assertTrue(view(R.id.btRedo).isEnabled());
		click(R.id.btRedo);
		assertEquals(1, shapes().size());
		assertFalse(view(R.id.btRedo).isEnabled());
	}

	@Test
	public void pagesAddTurnByButtonsAndKeysAndTheCounterOpensThumbnailsToSwitchAndDelete() throws Exception {
		start(true);
		click(R.id.btLeftAddPage);
		assertEquals("02/02", text(R.id.tvLeftAllPage));
		click(R.id.rlLeftLastPage);
		assertEquals("01/02", text(R.id.tvLeftAllPage));
		// On page 1 the back button's first child is disabled.
		assertFalse(((ViewGroup) view(R.id.rlLeftLastPage)).getChildAt(0).isEnabled());
		click(R.id.rlLeftNextPage);
		assertEquals("02/02", text(R.id.tvLeftAllPage));
		activity.onKeyDown(KeyEvent.KEYCODE_PAGE_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PAGE_UP));
		assertEquals("01/02", text(R.id.tvLeftAllPage));
		// Real time, not looper time, passes between the two key presses.
		Thread.sleep(550);
		activity.onKeyDown(KeyEvent.KEYCODE_PAGE_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PAGE_DOWN));
		assertEquals("02/02", text(R.id.tvLeftAllPage));

		click(R.id.rlLeftAllPage);
		PopupWindow thumbs = latestPopup();
		assertTrue(thumbs.isShowing());
		android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) child(thumbs.getContentView(), R.id.page_select_rec);
		// Clicking the first thumbnail's preview switches to page 1; deleting the second
		// thumbnail's page leaves one page.
		child(list.getChildAt(0), R.id.ivBitmapPreview).performClick();
		idle(0);
		assertEquals("01/02", text(R.id.tvLeftAllPage));
		child(list.getChildAt(1), R.id.page_delete).performClick();
		idle(0);
		assertEquals(1, presenterOf().getPageCount());
		assertEquals("01/01", text(R.id.tvLeftAllPage));
	}

	@Test
	public void touchPointsToggleMenusOpenTheBarsSwitchSidesAndBackClosesTheApp() {
		start(true);
		assertEquals(activity.getString(R.string.main_btn_multi_point), text(R.id.tvWritePoint));
		click(R.id.llWritePoint);
		// The touch-point toggle sets the static touchPointCount to 1 and the label to single
		// point; a second click brings back the multi-point label.
		assertEquals(1, MainPresenter.touchPointCount);
		assertEquals(activity.getString(R.string.main_btn_single_point), text(R.id.tvWritePoint));
		click(R.id.llWritePoint);
		assertEquals(activity.getString(R.string.main_btn_multi_point), text(R.id.tvWritePoint));

		click(R.id.btLeftMainMenu);
		assertTrue(latestPopup() instanceof com.talrarex.whiteboard.weight.popupwindow.MenuLeftPopupWindow);
		// Clicking the menu button again closes its popup.
		click(R.id.btLeftMainMenu);
		assertFalse(latestPopup().isShowing());
		// The side switch shows the right bar and hides the left one; the right menu button then
		// opens the right-hand popup.
		click(R.id.btnSwitch);
		assertTrue(view(R.id.menu_right_bar).isShown());
		assertFalse(view(R.id.menu_left_bar).isShown());
		click(R.id.btRightMainMenu);
		assertTrue(latestPopup() instanceof com.talrarex.whiteboard.weight.popupwindow.MenuRightPopupWindow);

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The back key finishes the activity.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aUsbDriveMountedMeanwhileIsOfferedAndStorageIsRefreshedOnResume() {
		start(true);
		// A mounted broadcast for a USB path brings up a dialog; its yes button starts a picker
		// that returns a result.
		activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///mnt/usb/sda1")));
		idle(0);
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.btYes).performClick();
		idle(0);
		assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

		// The volume is added while the activity is paused; after resume,
		// Util.STORAGE_DEVICE_INFO_LIST holds its path.
		controller.pause();
		java.io.File usb = new java.io.File(activity.getCacheDir(), "usb");
		usb.mkdirs();
		shadowOf(activity.getSystemService(android.os.storage.StorageManager.class)).addStorageVolume(
				new org.robolectric.shadows.StorageVolumeBuilder("usb", usb, "USB drive",
						android.os.Process.myUserHandle(), android.os.Environment.MEDIA_MOUNTED).build());
		controller.resume();
		assertTrue(com.talrarex.whiteboard.util.Util.STORAGE_DEVICE_INFO_LIST.stream()
				.anyMatch(d -> d.getPathName().equals(usb.getPath())));
	}

	@Test
	public void eachWidthButtonSelectsItsGradeAndDrawsThickerThanTheOneBefore() {
		start(true);
		int background = pixel(100, 100), last = 0;
		for (int grade = 0; grade < 5; grade++) {
			// Width buttons 1 to 5 are clicked in order; after each click only the button at that
			// index in tools_bar_pen is selected.
			click(new int[]{R.id.btPenBlod1, R.id.btPenBlod2, R.id.btPenBlod3, R.id.btPenBlod4, R.id.btPenBlod5}[grade]);
			for (int i = 0; i < 5; i++) {
				assertEquals(i == grade, ((ViewGroup) view(R.id.tools_bar_pen)).getChildAt(i).isSelected());
			}
			// Each grade draws along its own line: grade 2 draws at y 350, and its width is
			// counted over y 335 to 365, 31 pixels in all.
			int y = 150 + grade * 100, width = 0;
			drag(300, y, 800, y);
			for (int dy = -15; dy <= 15; dy++) {
				width += pixel(500, y + dy) == background ? 0 : 1;
			}
			// Each grade must colour more of that column than the grade before it.
			assertTrue(width > last);
			last = width;
		}
	}

	@Test
	public void simpleModeShowsOnlyThePenToolsAndEraseAllStandardModeAllTools() {
		// The write mode is set before start, so the screen is built in simple mode.
		com.talrarex.whiteboard.util.ConfigUtils.setWriteMode(WriteMode.SIMPLE);
		start(true);
		for (int id : new int[]{R.id.btEraser, R.id.btGraphicalSelect, R.id.btSelectView, R.id.llWritePoint}) {
			assertFalse(view(id).isShown());
		}
		assertTrue(view(R.id.pen_pencil).isShown());
		assertEquals(activity.getString(R.string.main_write_mode_notice_simple), text(R.id.tvWriteModeNotice));
		drag(300, 300, 800, 300);
		// In simple mode the erase-all button clears the page.
		click(R.id.llEraserAll);
		assertEquals(0, shapes().size());

		com.talrarex.whiteboard.util.ConfigUtils.setWriteMode(WriteMode.STANDARD);
		// After the mode switch, MessageEvent 1008 is posted; 100 ms later the screen shows the
		// standard tools.
		EventBus.getDefault().post(new MessageEvent(1008));
		idle(100);
		for (int id : new int[]{R.id.btEraser, R.id.btGraphicalSelect, R.id.btSelectView, R.id.llWritePoint}) {
			assertTrue(view(id).isShown());
		}
		assertFalse(view(R.id.llEraserAll).isShown());
		assertFalse(view(R.id.pen_pencil).isShown());
		assertEquals(activity.getString(R.string.main_write_mode_notice_standard), text(R.id.tvWriteModeNotice));
	}

	@Test
	public void pagesStopAtTheLimitWithTheAddButtonsDisabled() {
		start(true);
		// The board starts with one page, so maxPageCount − 1 clicks reach the limit; with a limit
		// of 10 that is 9 clicks.
		for (int i = 1; i < AppConfig.maxPageCount; i++) {
			click(R.id.btLeftAddPage);
		}
		assertEquals(AppConfig.maxPageCount + "/" + AppConfig.maxPageCount, text(R.id.tvLeftAllPage));
		assertFalse(((ViewGroup) view(R.id.btLeftAddPage)).getChildAt(0).isEnabled());
		// At the limit the add button's first child is disabled and the maximum-page toast shows;
		// the right bar's add button adds no page either.
		assertEquals(activity.getString(R.string.maximum_page), ShadowToast.getTextOfLatestToast());
		click(R.id.btRightAddPage);
		assertEquals(AppConfig.maxPageCount, presenterOf().getPageCount());
	}
}
