/*
 * Prints board pages in a fixed order of calls. fetchPrinters stores the activity and opens a
 * printer discovery session, selectPrinter records the choice, and print hands a
 * BoardDocumentAdapter to the PrintManager. print and the adapter both use the activity that
 * fetchPrinters stored, so fetchPrinters has to run first. The adapter reports the page count in
 * onLayout and draws the page bitmaps taken from MainPresenter in onWrite. At most one discovery
 * session is held; a new fetch or unsubscribe destroys it.
 */
package com.talrarex.whiteboard.menu.print;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintJob;
import android.print.PrintJobInfo;
import android.print.PrintManager;
import android.print.PrinterDiscoverySession;
import android.print.PrinterInfo;
import android.print.pdf.PrintedPdfDocument;

import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.main.presenter.MainPresenter;
import com.talrarex.whiteboard.menu.MenuPresenter;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Prints board pages through Android's print framework: printers come from a discovery session,
 * and a job's document is the chosen pages as PDF, one board page per sheet.
 */
public class PrintPresenter<V extends PrintContract.PrintView> implements MenuPresenter {

    /**
     * Supplies the board pages by 0-based index, each able to produce its bitmap.
     */
    private final MainPresenter model;
    /**
     * Set by the last fetchPrinters; gives the PrintManager, the app name string and the Context
     * for PrintedPdfDocument.
     */
    private Activity activity;
    /**
     * The running discovery session, or null when none is running.
     */
    private PrinterDiscoverySession discoverySession;
    private PrinterItem selectedPrinter;

    public PrintPresenter(V view, MainPresenter model) {
        this.model = model;
        view.setPresenter(this);
    }

    /**
     * Starts printer discovery and hands the printers found to the callback once, when the
     * discovery session first reports them.
     */
    public void fetchPrinters(Activity activity, final PrintContract.PrintersCallback callback) {
        this.activity = activity;
        // Any previous session is destroyed first, so an older listener cannot report into a later
        // fetch.
        stopDiscovery();
        PrintManager printManager = (PrintManager) activity.getSystemService(Context.PRINT_SERVICE);
        final PrinterDiscoverySession session = printManager.createPrinterDiscoverySession();
        discoverySession = session;
        session.setOnPrintersChangeListener(() -> {
            // The listener removes itself on the first change, so the callback gets one list per
            // fetch; printers found later are not reported, though discovery keeps running until
            // stopDiscovery.
            session.setOnPrintersChangeListener(null);
            List<PrinterItem> printers = new ArrayList<>();
            for (PrinterInfo printerInfo : session.getPrinters()) {
                printers.add(new PrinterItem(printerInfo));
            }
            callback.onPrintersFound(printers);
        });
        session.startPrinterDiscovery(null);
    }

    public void selectPrinter(PrinterItem printer) {
        selectedPrinter = printer;
    }

    /**
     * Prints the board pages pageRange[0]..pageRange[1] (1-based, inclusive) on the selected
     * printer. colorMode is PrintAttributes.COLOR_MODE_MONOCHROME or COLOR_MODE_COLOR.
     */
    public void print(int[] pageRange, int copies, int colorMode) {
        PrintManager printManager = (PrintManager) activity.getSystemService(Context.PRINT_SERVICE);
        // Landscape sheet of unknown size; colorMode is passed through unchanged.
        PrintAttributes attributes = new PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.UNKNOWN_LANDSCAPE)
                .setColorMode(colorMode)
                .build();
        PrintJob printJob = printManager.print(activity.getString(R.string.app_name),
                new BoardDocumentAdapter(pageRange[0], pageRange[1], copies), attributes);
        if (printJob == null) {
            // Nothing more to do when no job comes back.
            return;
        }
        // The job's info is a copy, so the printer set on it stays here and the print dialog
        // chooses the printer; the copies are written into the document.
        PrintJobInfo jobInfo = printJob.getInfo();
        if (selectedPrinter != null) {
            jobInfo.setPrinterId(selectedPrinter.getPrinterInfo().getId());
        }
    }

    @Override
    public void unsubscribe() {
        // Stops discovery when the page is detached.
        stopDiscovery();
    }

    private void stopDiscovery() {
        if (discoverySession != null) {
            discoverySession.destroy();
            discoverySession = null;
        }
    }

    /**
     * Writes board pages first..last, copies times over, as a PDF document, each page scaled to
     * fit the sheet.
     */
    private class BoardDocumentAdapter extends PrintDocumentAdapter {
        private final int first;
        private final int last;
        private final int copies;
        /**
         * Attributes from the latest onLayout; onWrite builds the PDF with them, so onLayout must
         * run before onWrite.
         */
        private PrintAttributes attributes;

        BoardDocumentAdapter(int first, int last, int copies) {
            this.first = first;
            this.last = last;
            this.copies = copies;
        }

        @Override
        public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
                CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
            attributes = newAttributes;
            PrintDocumentInfo info = new PrintDocumentInfo.Builder(activity.getString(R.string.app_name) + ".pdf")
                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                    .setPageCount((last - first + 1) * copies)
                    .build();
            // The layout counts as changed only when the attributes differ from the previous ones.
            callback.onLayoutFinished(info, !newAttributes.equals(oldAttributes));
        }

        @Override
        public void onWrite(PageRange[] pages, ParcelFileDescriptor destination,
                CancellationSignal cancellationSignal, WriteResultCallback callback) {
            PrintedPdfDocument document = new PrintedPdfDocument(activity, attributes);
            try {
                for (int n = 0; n < (last - first + 1) * copies; n++) {
                    // Copies are collated: with first=2 and last=4, n = 0..5 gives i = 2, 3, 4, 2,
                    // 3, 4; i is 1-based, hence get(i - 1).
                    int i = first + n % (last - first + 1);
                    PdfDocument.Page page = document.startPage(n);
                    Bitmap bitmap = model.getPages().get(i - 1).getBmp(activity);
                    Rect content = page.getInfo().getContentRect();
                    // The smaller ratio keeps the whole bitmap on the sheet, e.g. a 1600x900
                    // bitmap in an 800x600 content rect gives min(0.5, 0.667) = 0.5 and is drawn
                    // at 800x450.
                    float scale = Math.min(content.width() / (float) bitmap.getWidth(),
                            content.height() / (float) bitmap.getHeight());
                    Canvas canvas = page.getCanvas();
                    canvas.scale(scale, scale);
                    canvas.drawBitmap(bitmap, 0, 0, null);
                    // Each bitmap is recycled right after it is drawn, so at most one is held per
                    // step of the loop.
                    bitmap.recycle();
                    document.finishPage(page);
                }
                document.writeTo(new FileOutputStream(destination.getFileDescriptor()));
                // Every page is written, whatever range was asked for, so all pages are reported
                // as written.
                callback.onWriteFinished(new PageRange[] {PageRange.ALL_PAGES});
            } catch (IOException e) {
                // An IOException from writing is reported as a failed write with its message.
                callback.onWriteFailed(e.getMessage());
            } finally {
                // The document is closed whether or not the write succeeded.
                document.close();
            }
        }
    }
}
