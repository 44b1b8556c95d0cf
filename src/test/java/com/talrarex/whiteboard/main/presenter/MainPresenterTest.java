/*
 * Drives MainPresenter and DrawSurfaceView together without the board activity. The test class is
 * the presenter's view callback: it records each callback as a string such as "file true" and
 * collects every MessageEvent posted on the default EventBus. Touch input goes in as MotionEvents
 * built by Fingers, on a clock that advances 20 ms per event. Output is read as pixels of the
 * shadow surface's screen bitmap or as the current page's shape list. setUp sizes the surface to
 * AppConfig's screen and samples the empty background colour that many asserts compare against,
 * and await keeps the main looper running until a condition holds.
 */
package com.talrarex.whiteboard.main.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;

import com.talrarex.whiteboard.Fingers;
import com.talrarex.whiteboard.ShadowScreenSurface;
import com.talrarex.whiteboard.bean.MessageEvent;
import com.talrarex.whiteboard.bean.SketchData;
import com.talrarex.whiteboard.shape.shapeimpl.Highlighter;
import com.talrarex.whiteboard.shape.shapeimpl.InsertImage;
import com.talrarex.whiteboard.shape.shapeimpl.Pencil;
import com.talrarex.whiteboard.shape.shapeimpl.Shape;
import com.talrarex.whiteboard.util.AppConfig;
import com.talrarex.whiteboard.util.Util;
import com.talrarex.whiteboard.weight.DrawSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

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
 * The drawing core as the board screen joins it: a DrawSurfaceView with its MainPresenter, touch
 * events in, the surface's screen and the pages out. The test stands in for the screen
 * (DrawContract.ViewCallback) and for the platform that reports the surface's size.
 */
@RunWith(RobolectricTestRunner.class)
public class MainPresenterTest implements DrawContract.ViewCallback {
	private Activity activity;
	private DrawSurfaceView surface;
	private MainPresenter presenter;
	private ShadowScreenSurface screen;
	/**
	 * Event time in milliseconds; touch raises it by 20 before each event, so successive events
	 * are 20 ms apart.
	 */
	private long time;
	/**
	 * Colour of an untouched screen pixel, taken in setUp right after the first surface change.
	 */
	private int background;
	/**
	 * Callback outcomes in arrival order, each as "insert", "file" or "picture" followed by the
	 * result flag.
	 */
	private final List<String> results = new ArrayList<>();
	private final List<MessageEvent> events = new ArrayList<>();
	/**
	 * Bitmap handed to onInsertPictureFinished, later passed back to insertBitmap.
	 */
	private Bitmap inserted;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		surface = new DrawSurfaceView(activity);
		// The presenter and the surface refer to each other; the surface gets its presenter before
		// any size or touch event reaches it.
		presenter = new MainPresenter(surface, activity, this);
		surface.setPresenter(presenter);
		screen = Shadow.extract(surface);
		// Announces the surface at AppConfig's screen size, as the platform would once the surface
		// is ready.
		screen.getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, AppConfig.screenWidth, AppConfig.screenHeight);
		background = pixel(5, 5);
		// Registered last, so onMessageEvent sees only events posted from the test body and not
		// from setup.
		EventBus.getDefault().register(this);
	}

	@After
	public void tearDown() {
		// Unregistering stops this instance from receiving posts meant for the next test's
		// instance.
		EventBus.getDefault().unregister(this);
		// touchPointCount is static, so a value set by one test would otherwise carry into the
		// next.
		MainPresenter.touchPointCount = AppConfig.maxTouchPoints;
	}

	@Subscribe
	public void onMessageEvent(MessageEvent event) {
		events.add(event);
	}

	@Override
	public void onInsertPictureFinished(boolean result, Bitmap bitmap, String status) {
		results.add("insert " + result);
		inserted = bitmap;
	}

	@Override
	public void onLoadingStateChanged(boolean show, String title) {
	}

	@Override
	public void onLoadFileFinished(boolean result, String status) {
		results.add("file " + result);
	}

	@Override
	public void onLoadPictureFinished(boolean result, String status) {
		results.add("picture " + result);
	}

	private int pixel(int x, int y) {
		return screen.screen.getPixel(x, y);
	}

	/** One event with a finger at each (x, y) pair, ids 0, 1, ... */
	private void touch(int action, float... xy) {
		time += 20;
		surface.onTouchEvent(Fingers.at(time, action, xy));
	}

	/** Fingers moved in ten steps from the first positions to the second (x, y pairs each). */
	private void drag(float[] from, float[] to) {
		touch(MotionEvent.ACTION_DOWN, from[0], from[1]);
		if (from.length > 2) {
			// ACTION_POINTER_DOWN combined with pointer index 1 adds the second finger; the event
			// carries both fingers' positions.
			touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), from);
		}
		float[] at = from.clone();
		for (int step = 1; step <= 10; step++) {
			for (int i = 0; i < at.length; i++) {
				// Each step moves one tenth of the way: from x 100 to 600, step 3 gives 100 + 500
				// * 3 / 10 = 250, and step 10 lands exactly on the target.
				at[i] = from[i] + (to[i] - from[i]) * step / 10;
			}
			touch(MotionEvent.ACTION_MOVE, at);
		}
		if (from.length > 2) {
			// The second finger lifts first, so the final ACTION_UP carries one finger.
			touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), to);
		}
		touch(MotionEvent.ACTION_UP, to[0], to[1]);
	}

	private void drag(float x0, float y0, float x1, float y1) {
		drag(new float[]{x0, y0}, new float[]{x1, y1});
	}

	private void pen(int type, String color, float size) {
		// Sets the mode these tests use for free strokes, then the tool type, colour and size, in
		// that order, for the strokes that follow; tool type 0 gives a Highlighter, as the first
		// test checks.
		presenter.setDrawMode(8);
		presenter.setToolType(type);
		presenter.setPenColor(color);
		presenter.setPenSize(size);
	}

	private List<Shape> shapes() {
		return presenter.getCurrentSketch().getShapeList();
	}

	/** Runs the main looper until done, while the presenter's background work goes on. */
	private void await(BooleanSupplier done) throws InterruptedException {
		// At most 500 rounds of 10 ms, about five seconds; each round idles the main looper so
		// that results posted to the main thread reach the callbacks.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Fails the test if the condition still does not hold after the last round.
		assertTrue(done.getAsBoolean());
	}

	private Intent picture(int color) throws Exception {
		// A 64 × 36 PNG of one colour in the cache directory; putting the colour in the file name
		// keeps pictures of different colours apart.
		Bitmap bitmap = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		File file = new File(activity.getCacheDir(), "picture" + color + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The intent carries only the file URI.
		return new Intent().setData(Uri.fromFile(file));
	}

	@Test
	public void pencilAndHighlighterStrokesShowInTheirColourAndWidth() {
		pen(1, "#0000ff", 10);
		drag(100, 100, 600, 100);
		// Width 10 on the line y = 100: three pixels off the line is blue, eight off is
		// background.
		assertEquals(Color.BLUE, pixel(300, 103));
		assertEquals(background, pixel(300, 108));

		pen(0, "#00ff00", 20);
		drag(100, 300, 600, 300);
		// Width 20 reaches y 308 but not y 315; the mark is neither background nor pure green, so
		// it is drawn blended, yet green still outweighs red.
		int mark = pixel(300, 308);
		assertTrue(shapes().get(1) instanceof Highlighter);
		assertNotEquals(background, mark);
		assertNotEquals(Color.GREEN, mark);
		assertTrue(Color.green(mark) > Color.red(mark));
		assertEquals(background, pixel(300, 315));
	}

	@Test
	public void eachShapeCodeDrawsItsShapeFromADrag() throws Exception {
		// Codes 590 to 603, fourteen in all, are laid out five to a row, 300 px apart: code 597 is
		// index 7, so x = 300 + 2 * 300 = 900 and y = 100 + 1 * 300 = 400.
		for (int code = 590; code <= 603; code++) {
			int x = 300 + (code - 590) % 5 * 300, y = 100 + (code - 590) / 5 * 300;
			presenter.setDrawMode(code);
			presenter.setToolType(code);
			presenter.setShapeColor(Color.RED);
			presenter.setPenSize(6);
			// A copy of the screen taken before the drag, so sameAs can tell whether anything was
			// drawn.
			Bitmap before = screen.screen.copy(Bitmap.Config.ARGB_8888, false);
			drag(x, y, x + 200, y + 200);
			Shape shape = shapes().get(shapes().size() - 1);
			// Each shape class carries a public static shapeType equal to the code that made it.
			assertEquals(code, shape.getClass().getField("shapeType").getInt(null));
			assertFalse(code + " draws", before.sameAs(screen.screen));
		}
	}

	@Test
	public void aSecondFingerLiftedAndPutDownAgainWhileTheFirstDrawsKeepsEachStroke() {
		pen(1, "#0000ff", 10);
		// Finger 1 is lifted and put down again while finger 0 keeps moving from x 100 to 700
		// along y 100; finger 1 makes one stroke along y 300 and another along y 500.
		int pointer1 = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		touch(MotionEvent.ACTION_POINTER_DOWN | pointer1, 100, 100, 100, 300);
		touch(MotionEvent.ACTION_MOVE, 300, 100, 300, 300);
		touch(MotionEvent.ACTION_POINTER_UP | pointer1, 300, 100, 300, 300);
		touch(MotionEvent.ACTION_MOVE, 500, 100);
		touch(MotionEvent.ACTION_POINTER_DOWN | pointer1, 500, 100, 100, 500);
		touch(MotionEvent.ACTION_MOVE, 700, 100, 300, 500);
		touch(MotionEvent.ACTION_POINTER_UP | pointer1, 700, 100, 300, 500);
		touch(MotionEvent.ACTION_UP, 700, 100);
		// Three strokes: one from finger 0 and one for each touch-down of finger 1.
		assertEquals(3, shapes().size());
		presenter.undo();
		presenter.redo();
		// The midpoint of finger 1's first stroke still shows after an undo and a redo.
		assertEquals(Color.BLUE, pixel(200, 300));
	}

	@Test
	public void selectModeTapSelectsAShapeAndADragMovesIt() {
		presenter.setDrawMode(596);
		presenter.setToolType(596);
		presenter.setShapeColor(Color.RED);
		presenter.setPenSize(6);
		// A shape is dragged over the box from (200, 200) to (400, 400).
		drag(200, 200, 400, 400);
		presenter.setDrawMode(1);
		// A drag that starts and ends at (200, 300), on the left edge of that box, acts as a tap.
		drag(200, 300, 200, 300);
		assertTrue(shapes().get(0).isSelect());
		// Moving 500 px to the right carries that edge from x 200 to 700 and leaves its old place
		// empty.
		drag(300, 300, 800, 300);
		assertEquals(Color.RED, pixel(700, 300));
		assertEquals(background, pixel(200, 300));
	}

	@Test
	public void pointEraserCutsAStrokeSelectEraserRemovesShapesEraseAllClears() throws Exception {
		pen(1, "#0000ff", 10);
		// A stroke along y 500 from x 100 to 900; the vertical drag at x 500 below cuts it.
		drag(100, 500, 900, 500);
		presenter.setDrawMode(11);
		drag(500, 400, 500, 600);
		// The test lets 150 ms of looper time pass, then waits until the page holds two pieces,
		// with the cut point empty and the left part still blue.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
		await(() -> shapes().size() == 2);
		assertEquals(background, pixel(500, 500));
		assertEquals(Color.BLUE, pixel(200, 500));

		presenter.setDrawMode(590);
		presenter.setToolType(590);
		// A code-590 shape along y 700; the next drag at x 300 crosses it in the other eraser mode
		// and removes it whole, leaving the two stroke pieces.
		drag(100, 700, 900, 700);
		presenter.setDrawMode(12);
		drag(300, 650, 300, 750);
		assertEquals(2, shapes().size());
		assertEquals(background, pixel(400, 700));

		// eraseAll empties the page and repaints it with the background.
		presenter.eraseAll();
		assertEquals(0, shapes().size());
		assertEquals(background, pixel(200, 500));
	}

	@Test
	public void undoAndRedoStepThroughThePageEdits() {
		pen(1, "#0000ff", 10);
		// Two strokes make two undo steps; one undo removes the later stroke at y 200 and enables
		// redo.
		drag(100, 100, 600, 100);
		drag(100, 200, 600, 200);
		assertTrue(presenter.canUndo());
		assertFalse(presenter.canRedo());
		presenter.undo();
		assertEquals(1, shapes().size());
		assertEquals(background, pixel(300, 200));
		assertTrue(presenter.canRedo());
		presenter.redo();
		assertEquals(Color.BLUE, pixel(300, 200));
		assertFalse(presenter.canRedo());
	}

	@Test
	public void pagesAddSwitchRemoveAndClearTheLastWithThumbnails() {
		pen(1, "#0000ff", 12);
		drag(100, 100, 600, 100);
		presenter.refresh();
		// getPages returns the live list, so adding at index 1 gives setCurrentPage a second page
		// to show.
		presenter.getPages().add(1, new SketchData(Util.generateUUID()));
		presenter.setCurrentPage(1);
		assertEquals(background, pixel(300, 100));
		drag(100, 600, 600, 600);
		presenter.refresh();
		// On a 1920 × 1080 screen the sampled thumbnail point is (100, 200).
		assertEquals(Color.BLUE, presenter.getPages().get(1).getThumbnailBM().getPixel(100 * 1920 / AppConfig.screenWidth, 200 * 1080 / AppConfig.screenHeight));
		presenter.setCurrentPage(0);
		assertEquals(Color.BLUE, pixel(300, 100));
		assertEquals(background, pixel(300, 600));
		// Removing from the list directly changes getPageCount.
		presenter.getPages().remove(1);
		assertEquals(1, presenter.getPageCount());
		// After clearPages one empty page remains, and its thumbnail shows only the background.
		presenter.clearPages();
		assertEquals(0, shapes().size());
		assertEquals(background, presenter.getPages().get(0).getThumbnailBM().getPixel(100, 33));
	}

	@Test
	public void twoFingerPinchScalesAndScrollPansTheBoard() {
		// With touchPointCount at 1, the two-finger drags below change the view instead of adding
		// strokes, as the asserts show.
		MainPresenter.touchPointCount = 1;
		pen(1, "#0000ff", 6);
		drag(850, 300, 950, 300);
		// Fingers 200 px apart around (900, 500) spread to 400 px apart; the stroke at y 300 lies
		// above that centre, so scaling moves it up, and the scan below only requires it to end
		// above y 250.
		drag(new float[]{800, 500, 1000, 500}, new float[]{700, 500, 1100, 500});
		assertEquals(background, pixel(900, 300));
		int y = 0;
		// Scans down column 900 for the first blue pixel, the top of the moved stroke.
		while (pixel(900, y) != Color.BLUE) {
			y++;
		}
		assertTrue(y < 250);
		// Both fingers move 200 px down together, and the stroke shifts down by the same 200 px.
		drag(new float[]{800, 500, 1000, 500}, new float[]{800, 700, 1000, 700});
		assertEquals(Color.BLUE, pixel(900, y + 200));
		assertEquals(background, pixel(900, y));
	}

	@Test
	public void boardOfPagesSavesAndLoadsBackPicturesComeFromIntents() throws Exception {
		pen(1, "#0000ff", 12);
		drag(100, 100, 600, 100);
		presenter.getPages().add(1, new SketchData(Util.generateUUID()));
		presenter.setCurrentPage(1);
		// Background index 2 is set on page 1 only, and is checked again after the reload.
		presenter.setCanvasBg(2);
		drag(100, 600, 600, 600);
		// saveDrawing writes the whole board to Util.TEMP_SAVED_PROJECT_ABS_PATH, which is loaded
		// back below.
		presenter.saveDrawing();
		File board = new File(Util.TEMP_SAVED_PROJECT_ABS_PATH);
		assertTrue(board.exists());

		// resetBoard runs first, so the page count and shapes asserted afterwards can only come
		// from the file.
		presenter.resetBoard();
		presenter.loadFile(new Intent().setData(Uri.fromFile(board)));
		await(() -> results.contains("file true"));
		// The test plays the screen here: it calls onFileLoaded itself once the load has reported
		// success.
		presenter.onFileLoaded();
		assertEquals(2, presenter.getPageCount());
		assertEquals(1, presenter.getPages().get(1).getShapeList().size());
		assertEquals(2, presenter.getPages().get(1).getBackgroundColor());
		// The reloaded board shows page 0, whose stroke lies at y 100.
		assertEquals(Color.BLUE, pixel(300, 100));

		Intent red = picture(Color.RED);
		Uri content = Uri.parse("content://pictures/red");
		shadowOf(activity.getContentResolver()).registerInputStream(content,
				activity.getContentResolver().openInputStream(red.getData()));
		presenter.loadBackground(new Intent().setData(content));
		assertTrue(results.contains("picture true"));
		// Loading a picture as the background sets index 9, and red shows at (1500, 900).
		assertEquals(9, presenter.getCanvasBgIndex());
		assertEquals(Color.RED, pixel(1500, 900));

		presenter.insertPicture(picture(Color.GREEN));
		assertTrue(results.contains("insert true"));
		// insertPicture reports the decoded bitmap through the callback; insertBitmap then adds it
		// as an InsertImage, whose colour shows at (960, 540).
		presenter.insertBitmap(inserted);
		assertTrue(shapes().get(shapes().size() - 1) instanceof InsertImage);
		assertEquals(Color.GREEN, pixel(960, 540));
	}

	@Test
	public void drawModeCodesPickTheTool() {
		presenter.setDrawMode(15);
		drag(100, 100, 600, 100);
		presenter.setDrawMode(6);
		presenter.setPenType(7);
		drag(100, 200, 600, 200);
		presenter.setDrawMode(1);
		drag(100, 300, 600, 300);
		presenter.setDrawMode(999);
		drag(100, 400, 600, 400);
		// Of the four drags, only those in modes 15 and 6 add shapes: a Pencil first, then, with
		// pen type 7, a Highlighter.
		assertEquals(2, shapes().size());
		assertTrue(shapes().get(0) instanceof Pencil);
		assertTrue(shapes().get(1) instanceof Highlighter);
	}

	@Test
	public void eachEditAndPageChangePostsItsMessage() {
		pen(1, "#0000ff", 10);
		drag(100, 100, 600, 100);
		// Message 1023 follows a stroke; after an undo and a switch to page 1, message 7 arrives
		// with data 1, and 1023 follows again.
		assertTrue(events.stream().anyMatch(e -> e.getMsgId() == 1023));
		events.clear();
		presenter.undo();
		presenter.getPages().add(new SketchData(Util.generateUUID()));
		presenter.setCurrentPage(1);
		assertTrue(events.stream().anyMatch(e -> e.getMsgId() == 7 && e.getData() == 1));
		assertTrue(events.stream().anyMatch(e -> e.getMsgId() == 1023));
	}

	@Test
	public void aBadFileLeavesTheBoardAndReportsTheFailure() throws Exception {
		pen(1, "#0000ff", 10);
		drag(100, 100, 600, 100);
		File bad = new File(activity.getCacheDir(), "bad.zip");
		try (FileOutputStream out = new FileOutputStream(bad)) {
			// Bytes that are not a saved board, stored under a .zip name.
			out.write("not a board".getBytes());
		}
		presenter.loadFile(new Intent().setData(Uri.fromFile(bad)));
		await(() -> results.contains("file false"));
		// The failed load reports "file false" and leaves the existing page and stroke in place.
		assertEquals(1, presenter.getPageCount());
		assertEquals(1, shapes().size());
	}
}
