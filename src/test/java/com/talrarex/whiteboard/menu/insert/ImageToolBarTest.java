/*
 * Works the toolbar of an inserted picture through the screen: start inserts two overlapping
 * pictures from the Insert menu and turns on the select tool. Tests then tap to select, use the
 * bar's buttons and undo, and check where each picture ends up by sampling pixels at chosen
 * points. tap is a drag that does not move, and cut enters crop mode and moves the frame.
 */
package com.talrarex.whiteboard.menu.insert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.MotionEvent;

import com.talrarex.whiteboard.BoardScreen;
import com.talrarex.whiteboard.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The bar of an inserted picture, from the launcher: two pictures inserted through the menu (the
 * blue one 1920x960 at 960,600, the red one 1080x1080 at 1380,540 over it), the select tool, and
 * the bar's own buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageToolBarTest {
	private static final int WHITE = Color.WHITE, BLUE = Color.BLUE, RED = Color.RED;
	private BoardScreen board;

	@Before
	public void start() throws Exception {
		board = new BoardScreen(true);
		board.menu(R.id.menuInsertFile);
		board.pick(board.picture("blue.png", BLUE));
		board.menu(R.id.menuInsertFile);
		board.pick(board.picture("red.png", RED, 100, 100));
		// Taps select pictures only once the select tool is on.
		click(R.id.btSelectView);
	}

	@After
	public void close() {
		board.close();
	}

	private void click(int id) {
		BoardScreen.click(board.activity.getWindow().getDecorView(), id);
	}

	private void tap(float x, float y) {
		board.drag(x, y, x, y);
	}

	private boolean barShows() {
		// isShown is also false when any parent of the bar is hidden.
		return board.activity.findViewById(R.id.btTop).isShown();
	}

	private void assertPixels(int color, int... xy) {
		// Arguments come in x,y pairs, so assertPixels(BLUE, 1100, 1080, 1100, 1900) checks two
		// points; an odd count runs past the end of the array.
		for (int i = 0; i < xy.length; i += 2) {
			assertEquals("at " + xy[i] + "," + xy[i + 1], color, board.pixel(xy[i], xy[i + 1]));
		}
	}

	/** Cut, then the crop frame's top-left corner dragged to 1728,984 on the full-screen crop view. */
	private void cut() {
		click(R.id.btCut);
		// The crop view's OK button showing confirms the board is in crop mode.
		assertTrue(board.activity.findViewById(R.id.btOk).isShown());
		board.drag(0, 120, 1920, 1080);
	}

	@Test
	public void onePictureSelectedIsToppedCopiedCutAndDeletedThroughItsBarEachUndone() {
		// A drag while nothing is selected leaves the bar hidden.
		board.drag(1100, 1080, 1920, 1080);
		assertFalse(barShows());
		tap(300, 300);
		// Point 1100,1080 lies in blue (960..2880 wide) but left of red (from 1380), so only blue
		// is picked.
		tap(1100, 1080);
		assertTrue(barShows());

		click(R.id.btTop);
		tap(300, 300);
		// After Top, blue covers red at 1920,1080, and red still shows at 1920,560, above blue's
		// top edge at 600.
		assertPixels(BLUE, 1920, 1080);
		assertPixels(RED, 1920, 560);
		tap(1100, 1080);

		click(R.id.btCopy);
		// The copy moves down by 800 while the original stays, so both 1100,1080 and 1100,1900 are
		// blue.
		board.drag(1100, 1080, 1100, 1880);
		assertPixels(BLUE, 1100, 1080, 1100, 1900);
		// The two undos remove the move and then the copy.
		click(R.id.btUndo);
		click(R.id.btUndo);
		tap(1100, 1080);
		board.drag(1100, 1080, 1100, 1880);
		// This time the original moves, to rows 1400..2360, leaving 1100,1080 white until the
		// undo.
		assertPixels(WHITE, 1100, 1080);
		click(R.id.btUndo);

		// The frame in the picture's pixels is 864,432 - 1920,960: that part stays at 1824,1032.
		cut();
		click(R.id.btOk);
		assertFalse(barShows());
		// The 1056 by 528 part spans 1824,1032 to 2880,1560, so points just inside it are blue,
		// the points around it are white, and red shows at 1818 beside it.
		assertPixels(BLUE, 1830, 1040, 2875, 1555);
		assertPixels(RED, 1818, 1300, 1500, 800);
		assertPixels(WHITE, 1100, 1080, 2500, 1026, 2885, 1300, 2500, 1565);
		click(R.id.btUndo);
		assertPixels(BLUE, 1100, 1080, 1500, 800);

		tap(1100, 1080);
		cut();
		// Cancel leaves the picture whole and keeps it selected.
		click(R.id.btCancel);
		assertTrue(barShows());
		assertPixels(BLUE, 1100, 1080, 1500, 800);

		click(R.id.btDel);
		assertFalse(barShows());
		assertPixels(WHITE, 1100, 1080);
		// With blue gone, red shows at 1500,800.
		assertPixels(RED, 1500, 800);
		click(R.id.btUndo);
		assertPixels(BLUE, 1100, 1080);
	}

	@Test
	public void aPictureScaledBeforeItsCutKeepsTheFramedPartAtItsPlaceAndSize() {
		tap(1100, 1080);
		// This puts pointer index 1 into the action, so POINTER_DOWN and POINTER_UP refer to the
		// second finger.
		int pointer = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		board.touch(MotionEvent.ACTION_DOWN, 1500, 1000);
		board.touch(MotionEvent.ACTION_POINTER_DOWN | pointer, 1500, 1000, 2300, 1000);
		for (int step = 1; step <= 10; step++) {
			// The fingers start 800 apart and spread by 40 per move, ending 1200 apart.
			board.touch(MotionEvent.ACTION_MOVE, 1500 - 20 * step, 1000, 2300 + 20 * step, 1000);
		}
		board.touch(MotionEvent.ACTION_POINTER_UP | pointer, 1300, 1000, 2500, 1000);
		board.touch(MotionEvent.ACTION_UP, 1300, 1000);
		tap(300, 300);
		// Scaled by 10/7: 557,429 - 3300,1800.
		assertPixels(BLUE, 565, 435, 3295, 1795);
		// The whites sit just outside the scaled edges and the blues just inside them.
		assertPixels(WHITE, 550, 435, 3305, 1795);

		// The tap at 1000,1000 lies inside the scaled blue and left of red.
		tap(1000, 1000);
		cut();
		click(R.id.btOk);
		// The frame in the scaled picture's pixels starts at 1234,617: the part is 1791,1045 - 3300,1800.
		assertPixels(BLUE, 1797, 1051, 3295, 1795);
		assertPixels(RED, 1785, 1300, 1900, 1040);
		// Points just right of and just below the part's corner at 3300,1800 stay white.
		assertPixels(WHITE, 3305, 1795, 3295, 1805);
	}
}
