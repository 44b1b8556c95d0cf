/*
 * Exercises the settings pages of the main menu on a live board: touch-point count, write mode and
 * canvas background. Results are read from pixels on the board, from which toolbar buttons are
 * shown, and from ConfigUtils. Each test gets a new BoardScreen(true). @After restores the static
 * touch count and the two system properties that tests may change, because those outlive the
 * board.
 */
package com.talrarex.whiteboard.menu.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.SystemProperties;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.talrarex.whiteboard.BoardScreen;
import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.main.presenter.MainPresenter;
import com.talrarex.whiteboard.util.AppConfig;
import com.talrarex.whiteboard.util.ConfigUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settings jobs of the main menu, from the launcher: menu button, Settings, the pages' views. */
@RunWith(RobolectricTestRunner.class)
public class SettingMenuTest {
	/**
	 * The colour painted by the tile at index 3. It is checked at pixel (5, 5) before and after a
	 * restart.
	 */
	private static final int BACKGROUND_4 = 0xffe3f2fd;
	private BoardScreen board;

	@Before
	public void start() {
		board = new BoardScreen(true);
	}

	@After
	public void close() {
		board.close();
		// touchPointCount is static, so a single-point choice would carry into the next test
		// without this reset.
		MainPresenter.touchPointCount = AppConfig.maxTouchPoints;
		SystemProperties.set("persist.sys.std_touch.point", "");
		SystemProperties.set("persist.sis.hide.class_mode", "false");
	}

	/** Two fingers drawn from x 100 to 700 at the two heights. */
	private void twoFingers(float y1, float y2) {
		board.touch(MotionEvent.ACTION_DOWN, 100, y1);
		// The second finger goes down with pointer index 1 packed into the action through
		// ACTION_POINTER_INDEX_SHIFT. Each event from here on carries both pointers' coordinates.
		board.touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, y1, 100, y2);
		// The moves run from 160 to 700 in steps of 60, ten events, so both strokes pass x 400,
		// where the tests read pixels.
		for (int x = 160; x <= 700; x += 60) {
			board.touch(MotionEvent.ACTION_MOVE, x, y1, x, y2);
		}
		board.touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 700, y1, 700, y2);
		board.touch(MotionEvent.ACTION_UP, 700, y1);
		BoardScreen.idle(0);
	}

	private View backgroundPage() {
		View menu = board.menu(R.id.menuSetting);
		BoardScreen.click(menu, R.id.rlCanvasBg);
		return menu;
	}

	private static View tile(View page, int position) {
		return ((RecyclerView) page.findViewById(R.id.rvCanvasBgList)).getChildAt(position);
	}

	private boolean standardToolbar() {
		// Returns true when btEraser is shown and llEraserAll is not, which the tests take as the
		// standard-mode toolbar.
		return board.activity.findViewById(R.id.btEraser).isShown() && !board.activity.findViewById(R.id.llEraserAll).isShown();
	}

	@Test
	public void tenTouchPointsDrawTwoFingersOneTakesOne() {
		BoardScreen.click(board.menu(R.id.menuSetting), R.id.rbTenPoint, R.id.btnOk);
		twoFingers(200, 400);
		// With ten points, both fingers draw red at x 400. After switching to single point, the
		// second pair of fingers leaves row 800 white, while a one-finger drag on row 1000 still
		// draws.
		assertEquals(Color.RED, board.pixel(400, 200));
		assertEquals(Color.RED, board.pixel(400, 400));

		BoardScreen.click(board.menu(R.id.menuSetting), R.id.rbSinglePoint, R.id.btnOk);
		assertEquals(board.activity.getString(R.string.main_btn_single_point), board.text(R.id.tvWritePoint));
		twoFingers(600, 800);
		assertEquals(Color.WHITE, board.pixel(400, 800));
		board.drag(100, 1000, 700, 1000);
		assertEquals(Color.RED, board.pixel(400, 1000));
	}

	@Test
	public void writeModeSavesTheBoardFirstThenResetsItToTheModeAndItsToolbar() throws Exception {
		board.drag(300, 300, 800, 300);
		View menu = board.menu(R.id.menuSetting);
		// The stroke drawn first makes the switch wait on a save. After saving as a board file,
		// the mode is simple, the standard toolbar is gone and the stroke's pixel at (500, 300) is
		// white again.
		BoardScreen.click(menu, R.id.rbSimpleMode, R.id.btnOk, R.id.btnOk);
		board.save(menu, "before_switch", R.id.rbTypeWbFile);
		assertEquals(WriteMode.SIMPLE, ConfigUtils.getWriteMode());
		assertFalse(standardToolbar());
		assertEquals(Color.WHITE, board.pixel(500, 300));

		BoardScreen.click(board.menu(R.id.menuSetting), R.id.rbStandardMode, R.id.btnOk);
		assertEquals(WriteMode.STANDARD, ConfigUtils.getWriteMode());
		assertTrue(standardToolbar());

		// With this property true, the simple-mode choice is hidden; @After sets it back to false.
		SystemProperties.set("persist.sis.hide.class_mode", "true");
		assertEquals(View.GONE, board.menu(R.id.menuSetting).findViewById(R.id.rbSimpleMode).getVisibility());
	}

	@Test
	public void backgroundTileAppliesAtOnceAndStaysAfterARestart() {
		BoardScreen.click(tile(backgroundPage(), 3), R.id.ivThumbBg);
		assertEquals(BACKGROUND_4, board.pixel(5, 5));

		// The board is closed and rebuilt to check that the chosen background is kept. The same
		// colour must show, and tile 3 must show its frame.
		board.close();
		board = new BoardScreen(true);
		assertEquals(BACKGROUND_4, board.pixel(5, 5));
		assertEquals(View.VISIBLE, tile(backgroundPage(), 3).findViewById(R.id.ivThumbFrame).getVisibility());
	}

	@Test
	public void customTileOpensThePickerAndThePictureBecomesBoardAndThumbnail() throws Exception {
		View page = backgroundPage();
		// Tile 9 opens the picker. After a red picture is picked, until polls until the tile's
		// thumbnail is set. The board must then be red and the tile's add icon hidden.
		BoardScreen.click(tile(page, 9), R.id.ivThumbBg);
		board.pick(board.picture("red.png", Color.RED));
		BoardScreen.until(() -> ((ImageView) tile(page, 9).findViewById(R.id.ivThumbBg)).getDrawable() != null);
		assertEquals(Color.RED, board.pixel(5, 5));
		assertEquals(View.GONE, tile(page, 9).findViewById(R.id.ivAddBg).getVisibility());
	}

	@Test
	public void okKeepsTheWriteModeOrTheTouchCountThatWasNotChanged() {
		// OK with only the touch count changed leaves the mode standard. Changing only the mode
		// keeps the single-point count of 1.
		BoardScreen.click(board.menu(R.id.menuSetting), R.id.rbSinglePoint, R.id.btnOk);
		assertEquals(WriteMode.STANDARD, ConfigUtils.getWriteMode());
		assertTrue(standardToolbar());

		BoardScreen.click(board.menu(R.id.menuSetting), R.id.rbSimpleMode, R.id.btnOk);
		assertEquals(WriteMode.SIMPLE, ConfigUtils.getWriteMode());
		assertEquals(1, MainPresenter.touchPointCount);
	}
}
