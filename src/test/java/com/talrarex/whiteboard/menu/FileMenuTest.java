package com.talrarex.whiteboard.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talrarex.whiteboard.ShadowScreenSurface;
import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.bean.MessageEvent;
import com.talrarex.whiteboard.bean.SketchData;
import com.talrarex.whiteboard.main.presenter.DrawContract;
import com.talrarex.whiteboard.main.presenter.MainPresenter;
import com.talrarex.whiteboard.menu.exit.ExitSecondView;
import com.talrarex.whiteboard.menu.navigation.MenuNavigator;
import com.talrarex.whiteboard.menu.newfile.NewFileSecondView;
import com.talrarex.whiteboard.menu.savefile.OverwriteFileSecondView;
import com.talrarex.whiteboard.menu.savefile.SaveFileSecondView;
import com.talrarex.whiteboard.util.ActivityStack;
import com.talrarex.whiteboard.util.AppConfig;
import com.talrarex.whiteboard.util.Util;
import com.talrarex.whiteboard.weight.DrawSurfaceView;

import java.io.File;
import java.nio.file.Files;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;

/** The file jobs of the main menu, through its pages as the menu shows them. */
@RunWith(RobolectricTestRunner.class)
public class FileMenuTest {
	private Activity activity;
	private MainPresenter presenter;
	private FrameLayout root;
	private final List<Integer> events = new ArrayList<>();
	private Boolean loaded;

	@Subscribe
	public void onMessageEvent(MessageEvent event) {
		events.add(event.getMsgId());
	}

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityStack.getInstance().addActivity(activity);
		DrawSurfaceView surface = new DrawSurfaceView(activity);
		presenter = new MainPresenter(surface, activity, new DrawContract.ViewCallback() {
			public void onInsertPictureFinished(boolean result, Bitmap bitmap, String status) {}
			public void onLoadingStateChanged(boolean show, String title) {}
			public void onLoadFileFinished(boolean result, String status) { loaded = result; }
			public void onLoadPictureFinished(boolean result, String status) {}
		});
		surface.setPresenter(presenter);
		((ShadowScreenSurface) Shadow.extract(surface)).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, 1920, 1080);
		root = new FrameLayout(activity);
		activity.setContentView(root);
		EventBus.getDefault().register(this);
		AppConfig.reset();
		MenuNavigator.close();
		ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
		mount("internal", Environment.getExternalStorageDirectory(), false);
	}

	@After
	public void tearDown() {
		EventBus.getDefault().unregister(this);
		// A result dialog left showing would close on its timer in a later test.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			dialog.dismiss();
		}
		idle();
	}

	/** A storage volume as the platform lists it. */
	private void mount(String name, File dir, boolean removable) {
		shadowOf(activity.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder(
				name, dir, name, Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsRemovable(removable).build());
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private View show(View page) {
		root.removeAllViews();
		root.addView(page);
		idle();
		return page;
	}

	private static void click(View page, int id) {
		page.findViewById(id).performClick();
		idle();
	}

	/** Saves the board from the save page; answers the text of the result dialog. */
	private String saveAs(String name, int type) throws InterruptedException {
		View page = show(new SaveFileSecondView(activity, presenter));
		((RadioGroup) page.findViewById(R.id.radio_group_file_tye)).check(type);
		((EditText) page.findViewById(R.id.etFileName)).setText(name);
		Dialog before = ShadowDialog.getLatestDialog();
		click(page, R.id.btn_common_save);
		return waitForDialog(before);
	}

	/** Waits for the save's result dialog; answers its text. */
	private static String waitForDialog(Dialog before) throws InterruptedException {
		for (int i = 0; i < 500 && ShadowDialog.getLatestDialog() == before; i++) {
			Thread.sleep(10);
			idle();
		}
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvNotice)).getText().toString();
	}

	/** Opens the file as the file picker's answer does. */
	private void open(File file) throws InterruptedException {
		presenter.loadFile(new Intent().setData(Uri.fromFile(file)));
		for (int i = 0; i < 500 && loaded == null; i++) {
			Thread.sleep(10);
			idle();
		}
	}

	private File saved(String name) {
		return new File(Util.CURRENT_PROJECT_ROOT_PATH, name);
	}

	@Test
	public void newBoardSavesFirstOrNot() throws Exception {
		click(show(new NewFileSecondView(activity, presenter)), R.id.btnNo);
		assertEquals(List.of(1004, 1001), events);
		events.clear();
		click(show(new NewFileSecondView(activity, presenter)), R.id.btnOk);
		assertEquals(List.of(1005), events);
		assertEquals(activity.getString(R.string.save_wb_file_successful), saveAs("before_new", R.id.rbTypeWbFile));
		ShadowDialog.getLatestDialog().dismiss();
		idle();
		assertTrue(events.contains(1001));
		assertTrue(saved("before_new.zip").isFile());
	}

	@Test
	public void savedBoardOpensWithItsPagesAndIsOverwritten() throws Exception {
		presenter.getPages().add(new SketchData("second"));
		saveAs("two_pages", R.id.rbTypeWbFile);
		File file = saved("two_pages.zip");
		assertEquals(file.getPath(), AppConfig.boardFilePath);
		presenter.resetBoard();
		open(file);
		assertTrue(loaded);
		assertEquals(2, presenter.getPageCount());

		presenter.getPages().add(new SketchData("third"));
		Dialog before = ShadowDialog.getLatestDialog();
		click(show(new OverwriteFileSecondView(activity, presenter)), R.id.btnOk);
		assertEquals(activity.getString(R.string.save_wb_file_successful), waitForDialog(before));
		assertEquals(file.getPath(), AppConfig.boardFilePath);
	}

	@Test
	public void savePageListsTheUsbDriveAndSavesThere() throws Exception {
		File usb = new File(activity.getCacheDir(), "usb");
		usb.mkdirs();
		mount("usb", usb, true);
		View page = show(new SaveFileSecondView(activity, presenter));
		RecyclerView places = page.findViewById(R.id.rvUsbList);
		assertEquals(2, places.getAdapter().getItemCount());
		places.getChildAt(1).findViewById(R.id.rlUsbRoot).performClick();
		((RadioGroup) page.findViewById(R.id.radio_group_file_tye)).check(R.id.rbTypeImageFile);
		((EditText) page.findViewById(R.id.etFileName)).setText("pictures");
		Dialog before = ShadowDialog.getLatestDialog();
		click(page, R.id.btn_common_save);
		assertEquals(activity.getString(R.string.save_image_file_successful), waitForDialog(before));
		assertTrue(new File(usb, "whiteboard/pictures/01.png").isFile());
	}

	@Test
	public void exitSavesThenCloses() throws Exception {
		click(show(new ExitSecondView(activity, presenter)), R.id.btnOk);
		assertEquals(List.of(1005), events);
		saveAs("before_exit", R.id.rbTypeWbFile);
		assertFalse(activity.isFinishing());
		ShadowDialog.getLatestDialog().dismiss();
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pdfHasAPagePerBoardPageAndNamesAreChecked() throws Exception {
		presenter.getPages().add(new SketchData("second"));
		assertEquals(activity.getString(R.string.save_pdf_successful), saveAs("notes", R.id.rbTypePdfFile));
		String pdf = new String(Files.readAllBytes(saved("notes.pdf").toPath()), "ISO-8859-1");
		assertTrue(pdf.startsWith("%PDF") && pdf.contains("/Count 2"));
		assertEquals(activity.getString(R.string.save_file_name_taken), saveAs("notes", R.id.rbTypePdfFile));

		View page = show(new SaveFileSecondView(activity, presenter));
		((EditText) page.findViewById(R.id.etFileName)).setText("two words");
		events.clear();
		click(page, R.id.btn_common_save);
		assertEquals(activity.getString(R.string.name_contain_spaces), ((TextView) page.findViewById(R.id.tvWarming)).getText().toString());
		assertTrue(events.isEmpty());

		ShadowStatFs.registerStats(Util.CURRENT_PROJECT_ROOT_PATH, 100, 0, 0);
		assertEquals(activity.getString(R.string.note_save_fail_tip_no_memory), saveAs("full", R.id.rbTypeImageFile));
	}

	@Test
	public void anUnreadableFileIsNotOpened() throws Exception {
		File file = new File(activity.getCacheDir(), "broken.zip");
		Files.write(file.toPath(), "not a board".getBytes());
		open(file);
		assertFalse(loaded);
		assertEquals(1, presenter.getPageCount());
	}
}
