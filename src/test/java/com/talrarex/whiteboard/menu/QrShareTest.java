/*
 * Drives the QR share menu against HostApplication.shareServer, reading each QR code back out of
 * its image view with the ZXing reader and checking what the server stored. share waits until the
 * page shows a finished code, decodes the URL and returns the id after "/share/". Tests use that
 * id to look up the upload, its password or the file name of the next upload. JUnit builds a new
 * instance for each test method, so each test gets its own BoardScreen from the field, and close
 * releases it afterwards.
 */
package com.talrarex.whiteboard.menu;

import static com.talrarex.whiteboard.BoardScreen.click;
import static com.talrarex.whiteboard.BoardScreen.idle;
import static com.talrarex.whiteboard.BoardScreen.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.talrarex.whiteboard.BoardScreen;
import com.talrarex.whiteboard.HostApplication;
import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.menu.qrcode.QrCodeGenerator;
import com.talrarex.whiteboard.menu.qrcode.QrcodeSecondView;
import com.talrarex.whiteboard.weight.customdialog.QrCodeLargeDialog;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.zeroturnaround.zip.ZipUtil;

/** The QR share jobs from the launcher: menu, QR code, the page's own views, against the share server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class QrShareTest {
	private final BoardScreen board = new BoardScreen(false);

	@After
	public void close() {
		board.close();
	}

	private static boolean shown(View page, int id) {
		// This reads only the view's own flag, not whether its parents are shown.
		return page.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The text of the QR code that the image view shows, or null. */
	private static String decode(ImageView view) {
		Drawable drawable = view.getDrawable();
		// Without a bitmap, for example before any code is set, there is nothing to decode.
		if (!(drawable instanceof BitmapDrawable)) {
			return null;
		}
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		// The pixels are filled as ARGB row by row, with the bitmap width as the stride.
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		try {
			// The PURE_BARCODE hint lets the reader take the whole image as the code alone.
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
					Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText();
		} catch (Exception e) {
			// Any decode failure counts as no code, and share then fails with the null url as its
			// message.
			return null;
		}
	}

	/** Waits for the upload of the QR page in the menu; answers the id in the URL that the QR code shows. */
	private static String share(View menu) throws InterruptedException {
		// The encryption switch shows only once the upload is done and the code is on the page.
		until(() -> shown(menu, R.id.sbQrCodeEncryption));
		String url = decode(menu.findViewById(R.id.ivQrcode));
		String given = "https://" + HostApplication.shareServer.getHost() + "/share/";
		assertTrue(url, url != null && url.startsWith(given));
		return url.substring(given.length());
	}

	@Test
	public void theQrCodeIsTheUrlOfTheUploadedBoard() throws Exception {
		String id = share(board.menu(R.id.menuQrcode));
		// The upload is a zip holding the first page as 01.jpg.
		assertTrue(ZipUtil.containsEntry(HostApplication.shareServer.getUpload(id), "01.jpg"));
	}

	@Test
	public void encryptionShowsThePasswordTheServerHolds() throws Exception {
		View menu = board.menu(R.id.menuQrcode);
		String id = share(menu);
		((Switch) menu.findViewById(R.id.sbQrCodeEncryption)).setChecked(true);
		// Turning encryption on brings up the password line after some delay.
		until(() -> shown(menu, R.id.tvQrCodePsd));
		String text = ((TextView) menu.findViewById(R.id.tvQrCodePsd)).getText().toString();
		// The last four chars of the line are the password the server keeps for this id.
		assertEquals(HostApplication.shareServer.getPassword(id), text.substring(text.length() - 4));
	}

	@Test
	public void zoomShowsTheLargeCodeAndClosingCancelsTheUpload() throws Exception {
		View menu = board.menu(R.id.menuQrcode);
		String id = share(menu);
		// Zoom opens a QrCodeLargeDialog whose larger code encodes the same share URL.
		click(menu, R.id.ivZoomQrcode);
		QrCodeLargeDialog dialog = (QrCodeLargeDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(decode(dialog.findViewById(R.id.ivQrcodeLarge)).endsWith("/share/" + id));
		dialog.dismiss();

		// Tapping QR again opens a new page and upload. The main looper then runs one task at a time,
		// checking before each, so the menu closes once the server holds the upload, before its answer
		// can reach the page; once cancelled, that answer never does.
		File held = HostApplication.shareServer.getUpload(id).getParentFile();
		// The file count in the server's upload folder is taken before the second upload, and the
		// loop below stops once it grows.
		int uploads = held.list().length;
		File folder = board.activity.getExternalFilesDir("QRcode");
		menu.findViewById(R.id.menuQrcode).performClick();
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// The loop runs one task per round and sleeps 2 ms when the looper is idle, so the upload
		// thread can progress; it gives up after 5000 rounds.
		for (int i = 0; i < 5000 && held.list().length == uploads; i++) {
			if (looper.isIdle()) {
				Thread.sleep(2);
			} else {
				looper.runOneTask();
			}
		}
		// Dismissing the latest popup closes the menu while the server's answer is still on its
		// way.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
		// The half second lets the cancelled answer arrive, and idle then runs whatever it queued.
		Thread.sleep(500);
		idle(0);
		// Cancelling removes the QRcode folder the page wrote its files into.
		assertFalse(folder.exists());
		assertFalse(shown(menu, R.id.sbQrCodeEncryption));
	}

	@Test
	public void withoutNetworkThePageOffersTheNetworkSettings() {
		// With no active network the QR page shows the network panel instead of uploading.
		shadowOf((ConnectivityManager) board.activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		View menu = board.menu(R.id.menuQrcode);
		assertTrue(shown(menu, R.id.rlSetNetContent));
		click(menu, R.id.btSetting);
		// The settings button starts the wireless settings screen.
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
	}

	@Test
	public void aServerErrorShowsTheFailure() throws Exception {
		View menu = board.menu(R.id.menuQrcode);
		String id = share(menu);
		Switch encryption = menu.findViewById(R.id.sbQrCodeEncryption);
		encryption.setChecked(true);
		// Turning encryption off uploads the board again; the server can't keep it and answers 500.
		File blocked = new File(HostApplication.shareServer.getKeyStore().getParentFile(), (Long.parseLong(id) + 1) + ".zip");
		blocked.mkdir();
		encryption.setChecked(false);
		// The failure brings back the same panel as having no network.
		until(() -> shown(menu, R.id.rlSetNetContent));
		// The blocking directory is removed once the failure has shown.
		blocked.delete();
		assertFalse(shown(menu, R.id.rlShowQrcodeContent));
	}

	@Test
	public void passwordsAreFourDistinctDigits() {
		// Only generatePassword is used, so the page's second argument and the generator's can be
		// null.
		QrCodeGenerator generator = new QrCodeGenerator<>(new QrcodeSecondView(board.activity, null), null);
		// Each of 20 passwords must be all digits with exactly four different ones, so "1231"
		// fails with a set of 3.
		for (int i = 0; i < 20; i++) {
			Set<Character> digits = new HashSet<>();
			for (char c : generator.generatePassword().toCharArray()) {
				assertTrue(Character.isDigit(c));
				digits.add(c);
			}
			assertEquals(4, digits.size());
		}
	}
}
