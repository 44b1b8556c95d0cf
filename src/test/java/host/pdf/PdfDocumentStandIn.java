/*
 * Supplies PdfDocument's native methods under Robolectric. Each document handle maps to a list of
 * page bitmaps, nativeStartPage adds a white page and returns a raster canvas drawing into it, and
 * nativeWriteTo encodes every page as one RGB image in a PDF. The handle map is static and shared,
 * so every access locks on it. nativeClose removes a handle and recycles its bitmaps.
 */
package host.pdf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stand-in for the native part of android.graphics.pdf.PdfDocument (the host's Skia PDF
 * backend), which Robolectric's native runtime lacks. Each page's canvas draws into a white
 * bitmap of the page's size (in points); writeTo writes a PDF with one image per page.
 * Registered for every run in robolectric.properties (shadows=).
 */
@Implements(PdfDocument.class)
public class PdfDocumentStandIn {
	/**
	 * Maps each handle to its page bitmaps in page order. Handles count up from 1 and are not
	 * reused during a run.
	 */
	private static final Map<Long, List<Bitmap>> documents = new HashMap<>();
	private static long lastHandle;

	@Implementation
	protected long nativeCreateDocument() {
		synchronized (documents) {
			// The pre-increment runs under the lock, so the first handle is 1 and two documents
			// cannot share one.
			documents.put(++lastHandle, new ArrayList<>());
			return lastHandle;
		}
	}

	@Implementation
	protected static long nativeStartPage(long document, int pageWidth, int pageHeight,
			int contentLeft, int contentTop, int contentRight, int contentBottom) {
		Bitmap page = Bitmap.createBitmap(pageWidth, pageHeight, Bitmap.Config.ARGB_8888);
		page.eraseColor(Color.WHITE);
		synchronized (documents) {
			documents.get(document).add(page);
		}
		// A raster canvas of its own: PdfDocument's page canvas owns and frees it, as with Skia's.
		long canvas = ReflectionHelpers.callStaticMethod(Canvas.class, "nInitRaster",
				ClassParameter.from(long.class, page.getNativeInstance()));
		return clipToContent(canvas, contentLeft, contentTop, contentRight, contentBottom);
	}

	/**
	 * Clips the canvas to the content box and moves the origin to its top-left corner, so drawing
	 * at (0, 0) lands at (left, top). Content 36, 36, 576, 756 clips to that box and shifts
	 * everything by 36 on each axis.
	 */
	private static long clipToContent(long canvas, int left, int top, int right, int bottom) {
		ReflectionHelpers.callStaticMethod(Canvas.class, "nClipRect", ClassParameter.from(long.class, canvas),
				ClassParameter.from(float.class, left), ClassParameter.from(float.class, top),
				ClassParameter.from(float.class, right), ClassParameter.from(float.class, bottom),
				ClassParameter.from(int.class, 1));
		ReflectionHelpers.callStaticMethod(Canvas.class, "nTranslate", ClassParameter.from(long.class, canvas),
				ClassParameter.from(float.class, left), ClassParameter.from(float.class, top));
		return canvas;
	}

	/**
	 * Pages draw straight into their bitmaps, so finishing a page needs no work.
	 */
	@Implementation
	protected void nativeFinishPage(long document) {
	}

	@Implementation
	protected void nativeWriteTo(long document, OutputStream out, byte[] chunk) throws IOException {
		List<Bitmap> pages;
		synchronized (documents) {
			pages = documents.get(document);
		}
		Pdf pdf = new Pdf(out);
		int n = pages.size();
		// Objects: 1 catalog, 2 page tree, then per page: page, content, image.
		pdf.object("<< /Type /Catalog /Pages 2 0 R >>");
		StringBuilder kids = new StringBuilder();
		// Page i is object 3 + 3i, so two pages give Kids [3 0 R 6 0 R ], with contents at 4 and 7
		// and images at 5 and 8.
		for (int i = 0; i < n; i++) {
			kids.append(3 + 3 * i).append(" 0 R ");
		}
		pdf.object("<< /Type /Pages /Kids [" + kids + "] /Count " + n + " >>");
		for (int i = 0; i < n; i++) {
			Bitmap page = pages.get(i);
			int w = page.getWidth();
			int h = page.getHeight();
			// The MediaBox takes the bitmap's size, which nativeStartPage took from the page size
			// in points.
			pdf.object("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + w + " " + h + "] /Contents " + (4 + 3 * i)
					+ " 0 R /Resources << /XObject << /Im0 " + (5 + 3 * i) + " 0 R >> >> >>");
			// The content stream scales the image's unit square to w by h and paints Im0. The
			// empty dictionary makes stream write only /Length.
			pdf.stream("", ("q " + w + " 0 0 " + h + " 0 0 cm /Im0 Do Q").getBytes(StandardCharsets.ISO_8859_1));
			ByteArrayOutputStream rgb = new ByteArrayOutputStream();
			// try-with-resources closes the deflater, which writes its last block into rgb before
			// toByteArray reads it.
			try (DeflaterOutputStream deflate = new DeflaterOutputStream(rgb)) {
				int[] row = new int[w];
				byte[] bytes = new byte[w * 3];
				// Rows go out top first. Each ARGB pixel gives three bytes, red, green and blue,
				// and its alpha is dropped: 0xFFFF8000 becomes FF 80 00.
				for (int y = 0; y < h; y++) {
					page.getPixels(row, 0, w, 0, y, w, 1);
					for (int x = 0; x < w; x++) {
						bytes[3 * x] = (byte) (row[x] >> 16);
						bytes[3 * x + 1] = (byte) (row[x] >> 8);
						bytes[3 * x + 2] = (byte) row[x];
					}
					deflate.write(bytes);
				}
			}
			pdf.stream("/Type /XObject /Subtype /Image /Width " + w + " /Height " + h
					+ " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /FlateDecode ", rgb.toByteArray());
		}
		pdf.finish();
	}

	@Implementation
	protected void nativeClose(long document) {
		synchronized (documents) {
			// Removing the entry retires the handle; the bitmaps are released here.
			for (Bitmap page : documents.remove(document)) {
				page.recycle();
			}
		}
	}

	/** A PDF file written object by object, with its cross-reference table. */
	private static class Pdf {
		private final OutputStream out;
		/**
		 * Holds the byte offset of each object in object order. The list's size is the number of
		 * the last object written.
		 */
		private final List<Integer> offsets = new ArrayList<>();
		/**
		 * Counts the bytes written so far, so each offset is a byte position in the file, as the
		 * cross-reference table needs.
		 */
		private int length;

		Pdf(OutputStream out) throws IOException {
			this.out = out;
			text("%PDF-1.4\n");
		}

		void object(String body) throws IOException {
			offsets.add(length);
			// Objects are numbered in the order they are written, starting at 1, so callers must
			// write them in the order their references assume.
			text(offsets.size() + " 0 obj\n" + body + "\nendobj\n");
		}

		void stream(String dictionary, byte[] data) throws IOException {
			offsets.add(length);
			// Stream data goes out raw and is added to length here, because text() counts only
			// what it writes itself.
			text(offsets.size() + " 0 obj\n<< " + dictionary + "/Length " + data.length + " >>\nstream\n");
			out.write(data);
			length += data.length;
			text("\nendstream\nendobj\n");
		}

		void finish() throws IOException {
			// startxref must give the byte offset of the xref keyword, which is the length before
			// the table is written.
			int xref = length;
			// Entry 0 heads the free list. Each object then gets one 20-byte line: an object at
			// byte 15 gives 0000000015 00000 n.
			StringBuilder table = new StringBuilder("xref\n0 " + (offsets.size() + 1) + "\n0000000000 65535 f \n");
			for (int offset : offsets) {
				table.append(String.format("%010d 00000 n \n", offset));
			}
			text(table + "trailer\n<< /Size " + (offsets.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + xref + "\n%%EOF\n");
			out.flush();
		}

		private void text(String s) throws IOException {
			// ISO-8859-1 writes each char as one byte, which keeps length equal to the bytes
			// written.
			byte[] bytes = s.getBytes(StandardCharsets.ISO_8859_1);
			out.write(bytes);
			length += bytes.length;
		}
	}
}
