package com.talrarex.whiteboard.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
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
import com.talrarex.whiteboard.HostApplication;
import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.ShadowScreenSurface;
import com.talrarex.whiteboard.main.presenter.MainPresenter;
import com.talrarex.whiteboard.menu.qrcode.QrCodeGenerator;
import com.talrarex.whiteboard.menu.qrcode.QrcodeSecondView;
import com.talrarex.whiteboard.weight.DrawSurfaceView;
import com.talrarex.whiteboard.weight.customdialog.QrCodeLargeDialog;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.zeroturnaround.zip.ZipUtil;

/** QR share through its menu page, against the share server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class QrShareTest {
	private Activity activity;
	private MainPresenter presenter;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		DrawSurfaceView surface = new DrawSurfaceView(activity);
		presenter = new MainPresenter(surface, activity, null);
		surface.setPresenter(presenter);
		((ShadowScreenSurface) Shadow.extract(surface)).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, 1920, 1080);
	}

	/** Runs the main looper's tasks one at a time until done, which is checked before each. */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (int i = 0; i < 5000 && !done.getAsBoolean(); i++) {
			if (looper.isIdle()) {
				Thread.sleep(2);
			} else {
				looper.runOneTask();
			}
		}
	}

	/** Opens the QR page as the menu does, in place of the page before. */
	private View open() {
		View page = new QrcodeSecondView(activity, presenter);
		activity.setContentView(page);
		return page;
	}

	private static void click(View page, int id) {
		page.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean shown(View page, int id) {
		return page.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The text of the QR code that the image view shows, or null. */
	private static String decode(ImageView view) {
		Drawable drawable = view.getDrawable();
		if (!(drawable instanceof BitmapDrawable)) {
			return null;
		}
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		try {
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
					Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText();
		} catch (Exception e) {
			return null;
		}
	}

	/** Opens the page and waits for the upload; answers the id in the URL that the QR code shows. */
	private String share(View page) throws InterruptedException {
		waitFor(() -> shown(page, R.id.sbQrCodeEncryption));
		String url = decode(page.findViewById(R.id.ivQrcode));
		assertNotNull(url);
		return url.substring(url.lastIndexOf('/') + 1);
	}

	private static String password(View page) {
		String text = ((TextView) page.findViewById(R.id.tvQrCodePsd)).getText().toString();
		return text.substring(text.length() - 4);
	}

	@Test
	public void theQrCodeIsTheUrlOfTheUploadedBoard() throws Exception {
		String id = share(open());
		File zip = HostApplication.shareServer.getUpload(id);
		assertTrue(ZipUtil.containsEntry(zip, "01.jpg"));
	}

	@Test
	public void encryptionShowsThePasswordTheServerHolds() throws Exception {
		View page = open();
		String id = share(page);
		((Switch) page.findViewById(R.id.sbQrCodeEncryption)).setChecked(true);
		waitFor(() -> shown(page, R.id.tvQrCodePsd));
		assertEquals(HostApplication.shareServer.getPassword(id), password(page));
	}

	@Test
	public void zoomShowsTheLargeCodeAndClosingCancelsTheUpload() throws Exception {
		View page = open();
		String id = share(page);
		click(page, R.id.ivZoomQrcode);
		QrCodeLargeDialog dialog = (QrCodeLargeDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(decode(dialog.findViewById(R.id.ivQrcodeLarge)).endsWith("/share/" + id));
		dialog.dismiss();

		// The page closes once the server holds the next upload, before its answer reaches the page.
		File held = HostApplication.shareServer.getUpload(id).getParentFile();
		int uploads = held.list().length;
		File folder = activity.getExternalFilesDir("QRcode");
		View closing = open();
		waitFor(() -> held.list().length > uploads);
		activity.setContentView(new View(activity));
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(folder.exists());
		assertFalse(shown(closing, R.id.sbQrCodeEncryption));
	}

	@Test
	public void withoutNetworkThePageOffersTheNetworkSettings() {
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		View page = open();
		assertTrue(shown(page, R.id.rlSetNetContent));
		click(page, R.id.btSetting);
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void aServerErrorShowsTheFailure() throws Exception {
		View page = open();
		String id = share(page);
		Switch encryption = page.findViewById(R.id.sbQrCodeEncryption);
		encryption.setChecked(true);
		// Turning encryption off uploads the board again; the server can't keep it and answers 500.
		File blocked = new File(HostApplication.shareServer.getKeyStore().getParentFile(), (Long.parseLong(id) + 1) + ".zip");
		blocked.mkdir();
		encryption.setChecked(false);
		waitFor(() -> shown(page, R.id.rlSetNetContent));
		blocked.delete();
		assertFalse(shown(page, R.id.rlShowQrcodeContent));
	}

	@Test
	public void passwordsAreFourDistinctDigits() {
		QrCodeGenerator generator = new QrCodeGenerator<>(new QrcodeSecondView(activity, presenter), presenter);
		for (int i = 0; i < 20; i++) {
			String password = generator.generatePassword();
			Set<Character> digits = new HashSet<>();
			for (char c : password.toCharArray()) {
				assertTrue(Character.isDigit(c));
				digits.add(c);
			}
			assertEquals(4, digits.size());
		}
	}
}
