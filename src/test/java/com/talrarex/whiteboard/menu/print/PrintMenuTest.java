/*
 * Drives the board's print page under Robolectric and checks the jobs it leaves on
 * HostApplication.print: the pages printed, copies, colour mode, printer, and when the Print
 * button is enabled. Each test builds a board of a given page count with open(), sets the page's
 * fields with click and type, and calls print() to press Print and read the page count of the job
 * that appears. The board is closed after each test.
 */
package com.talrarex.whiteboard.menu.print;

import static com.talrarex.whiteboard.BoardScreen.click;
import static com.talrarex.whiteboard.BoardScreen.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.print.PrintAttributes;
import android.print.PrintJobInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talrarex.whiteboard.BoardScreen;
import com.talrarex.whiteboard.HostApplication;
import com.talrarex.whiteboard.R;

import host.print.PrintSystemStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The print jobs from the launcher: menu, Print, the page's own views, on the host's print stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PrintMenuTest {
	/**
	 * JUnit builds a new instance for each test method, so each test gets its own board.
	 */
	private final BoardScreen board = new BoardScreen(false);

	@After
	public void close() {
		board.close();
	}

	/** The print page of a board with this many pages. */
	private View open(int pages) {
		// The loop presses add-page pages - 1 times, so open(3) presses it twice and yields three
		// pages.
		for (int page = 1; page < pages; page++) {
			click(board.activity.getWindow().getDecorView(), R.id.btLeftAddPage);
		}
		return board.menu(R.id.menuPrint);
	}

	private static boolean printEnabled(View page) {
		return page.findViewById(R.id.btn_common_save).isEnabled();
	}

	/** Presses Print; answers the pages of the one job that the print system then holds. */
	private static int print(View page) throws Exception {
		// The job count is taken before the press so print() can run more than once in a test, as
		// pageRangeForms does. The new job is then at index before.
		int before = HostApplication.print.getJobs().size();
		click(page, R.id.btn_common_save);
		assertEquals(before + 1, HostApplication.print.getJobs().size());
		PrintJobInfo job = HostApplication.print.getJobs().get(before);
		// The job must already be completed when click returns; countPages then reads its
		// document.
		assertEquals(PrintJobInfo.STATE_COMPLETED, job.getState());
		return HostApplication.print.countPages(job);
	}

	private static PrintJobInfo lastJob() {
		return HostApplication.print.getJobs().get(HostApplication.print.getJobs().size() - 1);
	}

	@Test
	public void pagesOneToTwoOfThreeOnTheListedPrinterTwoCopiesBlack() throws Exception {
		View page = open(3);
		RecyclerView printers = page.findViewById(R.id.rvPrinterList);
		assertEquals(1, printers.getAdapter().getItemCount());
		assertEquals("File printer", ((TextView) printers.getChildAt(0).findViewById(R.id.tvPrinterName)).getText().toString());
		click(printers.getChildAt(0), R.id.rlPrintRoot);
		click(page, R.id.rbSomePage);
		type(page, R.id.etPrintPageNumber, "1-2");
		type(page, R.id.etPrintCopies, "2");
		// Two copies of pages 1-2: the document holds them twice.
		assertEquals(4, print(page));
		assertEquals(PrintAttributes.COLOR_MODE_MONOCHROME, lastJob().getAttributes().getColorMode());
		assertEquals("file", lastJob().getPrinterId().getLocalId());
	}

	@Test
	public void allPagesInColour() throws Exception {
		View page = open(3);
		click(page, R.id.rbPrintColor);
		assertEquals(3, print(page));
		assertEquals(PrintAttributes.COLOR_MODE_COLOR, lastJob().getAttributes().getColorMode());
	}

	@Test
	public void aRangePastTheLastPageOrNoCopiesKeepPrintOffAndNoPrintServiceIsSaid() {
		View page = open(3);
		click(page, R.id.rbSomePage);
		type(page, R.id.etPrintPageNumber, "2-4");
		// A range of 2-4 runs past the last page of three, so the notice shows and Print stays
		// off. A range of 2-3 fits and turns Print on, and an empty copies field turns it off
		// again.
		assertTrue(page.findViewById(R.id.tvPageNumberNotice).isShown());
		assertFalse(printEnabled(page));
		type(page, R.id.etPrintPageNumber, "2-3");
		assertTrue(printEnabled(page));
		type(page, R.id.etPrintCopies, "");
		assertFalse(printEnabled(page));

		// With the print service turned off, reopening the menu must show the no-service panel in
		// place of the print content.
		HostApplication.print.setPrintServiceEnabled(PrintSystemStandIn.SERVICE, false, 0);
		page = board.menu(R.id.menuPrint);
		assertTrue(page.findViewById(R.id.rlNoPrintServiceContent).isShown());
		assertFalse(page.findViewById(R.id.rlPrintContent).isShown());
	}

	@Test
	public void copiesOfAtLeastOneAllowPrintZeroAndTooLongDoNot() {
		View page = open(1);
		type(page, R.id.etPrintCopies, "0");
		assertFalse(printEnabled(page));
		// Eleven digits exceed int's maximum of 2147483647, so this count must keep Print off, as
		// 0 does.
		type(page, R.id.etPrintCopies, "99999999999");
		assertFalse(printEnabled(page));
		type(page, R.id.etPrintCopies, "1");
		assertTrue(printEnabled(page));
	}

	@Test
	public void pageRangeForms() throws Exception {
		View page = open(5);
		click(page, R.id.rbSomePage);
		// Three forms are rejected: an open range, page 0, and a range from 0. A single page 2
		// then prints one page, and 2-4 prints three.
		type(page, R.id.etPrintPageNumber, "5-");
		assertFalse(printEnabled(page));
		type(page, R.id.etPrintPageNumber, "0");
		assertFalse(printEnabled(page));
		type(page, R.id.etPrintPageNumber, "0-2");
		assertFalse(printEnabled(page));
		type(page, R.id.etPrintPageNumber, "2");
		assertEquals(1, print(page));
		type(page, R.id.etPrintPageNumber, "2-4");
		assertEquals(3, print(page));
	}
}
