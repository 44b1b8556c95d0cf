/*
 * Drives the file entries of the main menu end to end and checks their effects in three places:
 * pixels on the board, files written under Util.CURRENT_PROJECT_ROOT_PATH, and AppConfig state.
 * Each test gets a fresh BoardScreen in start, which close releases afterwards. Most tests follow
 * the same steps: draw a stroke with drag, open a menu entry with menu, and answer the save-first
 * prompt with btnOk or btnNo. Then save fills the save page and returns the message shown, which
 * the test compares with a success or refusal string.
 */
package com.talrarex.whiteboard.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talrarex.whiteboard.BoardScreen;
import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.util.AppConfig;
import com.talrarex.whiteboard.util.Util;

import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

/** The file jobs of the main menu, from the launcher: menu button, menu item, the page's views. */
@RunWith(RobolectricTestRunner.class)
public class FileMenuTest {
	/**
	 * Drawn strokes are expected in this colour, so it has to match the colour a fresh board draws
	 * in.
	 */
	private static final int INK = Color.RED;
	private BoardScreen board;

	@Before
	public void start() {
		board = new BoardScreen(true);
	}

	@After
	public void close() {
		board.close();
	}

	private String pages() {
		// The page counter reads current over total, for example "01/02" after one page has been
		// added.
		return board.text(R.id.tvLeftAllPage);
	}

	private static File saved(String name) {
		// Callers pass the extension themselves, such as "mine.zip" or "notes.pdf", because the
		// save page adds it to the typed name.
		return new File(Util.CURRENT_PROJECT_ROOT_PATH, name);
	}

	@Test
	public void newBoardOffersASaveFirstNoGivesABlankBoardOkSavesThenGivesOne() throws Exception {
		// The stroke runs from x 300 to 800 on row 300, so the sample at 500,300 lies on it.
		board.drag(300, 300, 800, 300);
		// No drops the drawing unsaved, and the new board must be blank where the stroke was.
		BoardScreen.click(board.menu(R.id.menuNewFile), R.id.btnNo);
		assertEquals(Color.WHITE, board.pixel(500, 300));

		board.drag(300, 300, 800, 300);
		View menu = board.menu(R.id.menuNewFile);
		// OK turns the same menu view into the save page, which is why save gets this view and not
		// a new menu.
		BoardScreen.click(menu, R.id.btnOk);
		assertEquals(board.activity.getString(R.string.save_wb_file_successful), board.save(menu, "before_new", R.id.rbTypeWbFile));
		assertTrue(saved("before_new.zip").isFile());
		// Even after the save, New still ends on a blank board.
		assertEquals(Color.WHITE, board.pixel(500, 300));
	}

	@Test
	public void openOffersASaveFirstThenTheSavedBoardComesBackWithItsPages() throws Exception {
		board.drag(300, 300, 800, 300);
		// The add-page button sits in the decor view, outside any menu.
		BoardScreen.click(board.activity.getWindow().getDecorView(), R.id.btLeftAddPage);
		board.save(board.menu(R.id.menuResaveFile), "two_pages", R.id.rbTypeWbFile);
		// No prompt is answered here, because the board was just saved.
		board.menu(R.id.menuNewFile);
		// This second stroke, on row 600, makes the new board unsaved, so Open offers to save it
		// first.
		board.drag(300, 600, 800, 600);

		View menu = board.menu(R.id.menuOpenFile);
		BoardScreen.click(menu, R.id.btnOk);
		board.save(menu, "draft", R.id.rbTypeWbFile);
		board.pick(saved("two_pages.zip"));
		// The reopened file brings back both pages and the stroke on row 300, and it becomes the
		// board's own file.
		assertEquals("01/02", pages());
		assertEquals(INK, board.pixel(500, 300));
		assertEquals(saved("two_pages.zip").getPath(), AppConfig.boardFilePath);
	}

	@Test
	public void saveAsListsInternalStorageAndTheUsbDriveAndWritesThere() throws Exception {
		// The volume is rooted at a cache folder and marked mounted and removable, so Save as
		// lists it beside internal storage.
		File usb = new File(board.activity.getCacheDir(), "usb");
		usb.mkdirs();
		shadowOf(board.activity.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder(
				"usb", usb, "USB drive", Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsRemovable(true).build());
		View menu = board.menu(R.id.menuResaveFile);
		RecyclerView places = menu.findViewById(R.id.rvUsbList);
		// Exactly two places are expected: internal storage first and the drive second.
		assertEquals(2, places.getAdapter().getItemCount());
		assertEquals("Internal storage", ((TextView) places.getChildAt(0).findViewById(R.id.tvUsbName)).getText().toString());
		// Tapping the second row picks the drive as the place to write.
		BoardScreen.click(places.getChildAt(1), R.id.rlUsbRoot);
		assertEquals(board.activity.getString(R.string.save_image_file_successful), board.save(menu, "pictures", R.id.rbTypeImageFile));
		// An image save writes one PNG per page into whiteboard/<name>/ on the chosen volume, the
		// first page being 01.png.
		assertTrue(new File(usb, "whiteboard/pictures/01.png").isFile());
	}

	@Test
	public void saveOnABoardWithItsOwnFileOverwritesIt() throws Exception {
		board.save(board.menu(R.id.menuResaveFile), "mine", R.id.rbTypeWbFile);
		// The entry count is kept so the overwrite can be shown to hold more pages.
		int entries = new ZipFile(saved("mine.zip")).size();
		BoardScreen.click(board.activity.getWindow().getDecorView(), R.id.btLeftAddPage);

		// Once the board has its own file, Save only asks for OK; result then reads the message
		// that followed.
		BoardScreen.click(board.menu(R.id.menuSaveFile), R.id.btnOk);
		assertEquals(board.activity.getString(R.string.save_wb_file_successful), BoardScreen.result());
		// The extra page added after the first save makes the rewritten zip hold more entries.
		assertTrue(new ZipFile(saved("mine.zip")).size() > entries);
	}

	@Test
	public void anInsertedPictureShowsOnTheBoardAndMoves() throws Exception {
		board.menu(R.id.menuInsertFile);
		board.pick(board.picture("blue.png", Color.BLUE));
		// The inserted picture covers 1000,1080, so the sample there shows blue.
		assertEquals(Color.BLUE, board.pixel(1000, 1080));

		BoardScreen.click(board.activity.getWindow().getDecorView(), R.id.btSelectView);
		// A tap at the picture's centre, 1920,1080, selects it under the select tool.
		board.drag(1920, 1080, 1920, 1080);
		// Dragging 500 to the right moves the picture, so 1000,1080 is uncovered and 3300,1080 is
		// now covered.
		board.drag(1920, 1080, 2420, 1080);
		assertEquals(Color.WHITE, board.pixel(1000, 1080));
		assertEquals(Color.BLUE, board.pixel(3300, 1080));
	}

	@Test
	public void anInsertedPicturesClearPartsStayClearThroughSaveAndOpen() throws Exception {
		// The stroke runs under the whole picture along row 1080.
		board.drag(300, 1080, 3500, 1080);
		board.menu(R.id.menuInsertFile);
		board.pick(board.picture("clear.png", Color.TRANSPARENT));
		// Through the transparent picture the stroke still shows at 1920,1080.
		assertEquals(INK, board.pixel(1920, 1080));
		board.save(board.menu(R.id.menuResaveFile), "clear", R.id.rbTypeWbFile);

		board.menu(R.id.menuOpenFile);
		board.pick(saved("clear.zip"));
		assertEquals(INK, board.pixel(1920, 1080));
		// At 1920,900 the area is inside the picture but off the stroke, so it stays white after
		// reopening rather than taking any fill.
		assertEquals(Color.WHITE, board.pixel(1920, 900));
	}

	@Test
	public void exitOffersASaveFirstThenTheAppCloses() throws Exception {
		board.drag(300, 300, 800, 300);
		View menu = board.menu(R.id.menuExit);
		BoardScreen.click(menu, R.id.btnOk);
		board.save(menu, "before_exit", R.id.rbTypeWbFile);
		assertTrue(saved("before_exit.zip").isFile());
		// After the save, the activity has been asked to finish.
		assertTrue(board.activity.isFinishing());
	}

	@Test
	public void pdfHasAPagePerBoardPageAndTakenNamesSpacesAndNoRoomAreRefused() throws Exception {
		BoardScreen.click(board.activity.getWindow().getDecorView(), R.id.btLeftAddPage);
		assertEquals(board.activity.getString(R.string.save_pdf_successful), board.save(board.menu(R.id.menuResaveFile), "notes", R.id.rbTypePdfFile));
		// ISO-8859-1 maps every byte to one char, so binary streams in the PDF cannot break the
		// decoding.
		String pdf = new String(Files.readAllBytes(saved("notes.pdf").toPath()), "ISO-8859-1");
		// The PDF page tree reports two pages, one for each board page.
		assertTrue(pdf.startsWith("%PDF") && pdf.contains("/Count 2"));
		// A second save under the same name is refused with the name-taken message.
		assertEquals(board.activity.getString(R.string.save_file_name_taken), board.save(board.menu(R.id.menuResaveFile), "notes", R.id.rbTypePdfFile));

		View menu = board.menu(R.id.menuResaveFile);
		((EditText) menu.findViewById(R.id.etFileName)).setText("two words");
		// The name is typed straight into the field, so the page's own check for spaces runs when
		// save is pressed.
		BoardScreen.click(menu, R.id.btn_common_save);
		assertEquals(board.activity.getString(R.string.name_contain_spaces), ((TextView) menu.findViewById(R.id.tvWarming)).getText().toString());
		assertFalse(saved("two words").exists());

		// The project root now reports 100 blocks with none free or available, so the image save
		// is refused with the no-memory tip.
		ShadowStatFs.registerStats(Util.CURRENT_PROJECT_ROOT_PATH, 100, 0, 0);
		assertEquals(board.activity.getString(R.string.note_save_fail_tip_no_memory), board.save(board.menu(R.id.menuResaveFile), "full", R.id.rbTypeImageFile));
	}

	@Test
	public void anUnreadableFileIsNotOpened() throws Exception {
		File file = new File(board.activity.getCacheDir(), "broken.zip");
		// The file has a .zip name but its bytes are plain text.
		Files.write(file.toPath(), "not a board".getBytes());
		board.menu(R.id.menuOpenFile);
		board.pick(file);
		assertEquals(board.activity.getString(R.string.load_failed_and_retry), ShadowToast.getTextOfLatestToast());
		// A failed open leaves the current board in place, still one page and still unsaved.
		assertEquals("01/01", pages());
		assertFalse(AppConfig.boardSaved);
	}
}
