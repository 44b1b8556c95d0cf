package com.talrarex.whiteboard.menu.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.print.PrintAttributes;
import android.print.PrintJobInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talrarex.whiteboard.HostApplication;
import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.bean.SketchData;
import com.talrarex.whiteboard.main.presenter.DrawContract;
import com.talrarex.whiteboard.main.presenter.MainPresenter;
import com.talrarex.whiteboard.weight.DrawSurfaceView;

import host.print.PrintSystemStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The print jobs of the main menu, through the print page as the menu shows it, on the host's print stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PrintMenuTest {
	private Activity activity;
	private MainPresenter presenter;
	private FrameLayout root;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		presenter = new MainPresenter(new DrawSurfaceView(activity), activity, new DrawContract.ViewCallback() {
			public void onInsertPictureFinished(boolean result, Bitmap bitmap, String status) {}
			public void onLoadingStateChanged(boolean show, String title) {}
			public void onLoadFileFinished(boolean result, String status) {}
			public void onLoadPictureFinished(boolean result, String status) {}
		});
		root = new FrameLayout(activity);
		activity.setContentView(root);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The print page of a board with this many pages. */
	private View show(int pages) {
		while (presenter.getPageCount() < pages) {
			presenter.getPages().add(new SketchData("page" + presenter.getPageCount()));
		}
		View page = new PrintSecondView(activity, presenter, activity);
		root.addView(page);
		idle();
		return page;
	}

	private static void type(View page, int id, String text) {
		((EditText) page.findViewById(id)).setText(text);
	}

	private static boolean printEnabled(View page) {
		return page.findViewById(R.id.btn_common_save).isEnabled();
	}

	/** Presses Print; answers the job that the print system then holds. */
	private static PrintJobInfo print(View page) {
		int before = HostApplication.print.getJobs().size();
		page.findViewById(R.id.btn_common_save).performClick();
		idle();
		assertEquals(before + 1, HostApplication.print.getJobs().size());
		PrintJobInfo job = HostApplication.print.getJobs().get(before);
		assertEquals(PrintJobInfo.STATE_COMPLETED, job.getState());
		return job;
	}

	@Test
	public void pagesOneToTwoOnTheListedPrinterTwoCopiesBlack() throws Exception {
		View page = show(3);
		RecyclerView printers = page.findViewById(R.id.rvPrinterList);
		assertEquals(1, printers.getAdapter().getItemCount());
		assertEquals("File printer", ((TextView) printers.getChildAt(0).findViewById(R.id.tvPrinterName)).getText().toString());
		printers.getChildAt(0).findViewById(R.id.rlPrintRoot).performClick();
		page.findViewById(R.id.rbSomePage).performClick();
		type(page, R.id.etPrintPageNumber, "1-2");
		type(page, R.id.etPrintCopies, "2");
		PrintJobInfo job = print(page);
		assertEquals(2, HostApplication.print.countPages(job));
		assertEquals(2, job.getCopies());
		assertEquals(PrintAttributes.COLOR_MODE_MONOCHROME, job.getAttributes().getColorMode());
		assertEquals("file", job.getPrinterId().getLocalId());
	}

	@Test
	public void allPagesInColour() throws Exception {
		View page = show(3);
		page.findViewById(R.id.rbPrintColor).performClick();
		PrintJobInfo job = print(page);
		assertEquals(3, HostApplication.print.countPages(job));
		assertEquals(PrintAttributes.COLOR_MODE_COLOR, job.getAttributes().getColorMode());
	}

	@Test
	public void rangePastTheLastPageOrNoCopiesKeepPrintOff() {
		View page = show(3);
		page.findViewById(R.id.rbSomePage).performClick();
		type(page, R.id.etPrintPageNumber, "2-4");
		assertEquals(View.VISIBLE, page.findViewById(R.id.tvPageNumberNotice).getVisibility());
		assertFalse(printEnabled(page));
		type(page, R.id.etPrintPageNumber, "2-3");
		assertTrue(printEnabled(page));
		type(page, R.id.etPrintCopies, "");
		assertFalse(printEnabled(page));
	}

	@Test
	public void withNoPrintServiceEnabledThePageSaysSo() {
		HostApplication.print.setPrintServiceEnabled(PrintSystemStandIn.SERVICE, false, 0);
		View page = show(1);
		assertEquals(View.VISIBLE, page.findViewById(R.id.rlNoPrintServiceContent).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.rlPrintContent).getVisibility());
	}

	@Test
	public void pageRangeForms() throws Exception {
		View page = show(5);
		page.findViewById(R.id.rbSomePage).performClick();
		type(page, R.id.etPrintPageNumber, "5-");
		assertFalse(printEnabled(page));
		type(page, R.id.etPrintPageNumber, "2");
		assertEquals(1, HostApplication.print.countPages(print(page)));
		type(page, R.id.etPrintPageNumber, "2-4");
		assertEquals(3, HostApplication.print.countPages(print(page)));
	}
}
