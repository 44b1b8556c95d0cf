/*
 * Sets up a mail account against a local GreenMail SMTP server, sends the board by mail, and
 * checks the setup form's rules. start brings up the server with one user, sends RxJava's
 * computation scheduler to a TestScheduler, and builds the board; stop undoes these in reverse.
 * accountForm walks Settings to a provider's form, and setUpAccount fills in the local server's
 * details, then waits for the verification result.
 */
package com.talrarex.whiteboard.menu.mail;

import static com.talrarex.whiteboard.BoardScreen.click;
import static com.talrarex.whiteboard.BoardScreen.idle;
import static com.talrarex.whiteboard.BoardScreen.type;
import static com.talrarex.whiteboard.BoardScreen.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.talrarex.whiteboard.BoardScreen;
import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.menu.setting.SettingMenuPresenter;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipInputStream;

import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The mail jobs from the launcher: menu, Mail or Settings → e-mail, the pages' own views, a local SMTP server (GreenMail on 127.0.0.1). */
@RunWith(RobolectricTestRunner.class)
public class MailJobsTest {
	/**
	 * dynamicPort lets the server take a free port, which setUpAccount then types into the form.
	 */
	private final GreenMail server = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
	/**
	 * Timed work runs on this virtual clock and moves only when the test advances it.
	 */
	private final TestScheduler clock = new TestScheduler();
	private BoardScreen board;

	@Before
	public void start() {
		server.start();
		// Only the password "secret" logs in, so setUpAccount with "wrong" fails verification.
		server.setUser("board@mail.test", "board@mail.test", "secret");
		// Each Schedulers.computation() call now answers the virtual clock.
		RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
		board = new BoardScreen(true);
	}

	@After
	public void stop() {
		board.close();
		// Resetting puts the real schedulers back for later tests.
		RxJavaPlugins.reset();
		server.stop();
	}

	private static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/** Settings → e-mail → custom → the provider: the menu showing the account form. */
	private View accountForm(int provider) {
		View menu = board.menu(R.id.menuSetting);
		click(menu, R.id.rlEmailSet);
		click(menu, R.id.iv_mailselect_custom);
		click(menu, provider);
		return menu;
	}

	/** The custom account on the local server, no encryption, checked with OK; answers the result panel's id. */
	private int setUpAccount(View form, String password) throws InterruptedException {
		// The local server speaks plain SMTP, so no encryption is chosen.
		click(form, R.id.rbEncryptionNone);
		type(form, R.id.etMailSender, "board@mail.test");
		type(form, R.id.etMailPsd, password);
		type(form, R.id.etMailSmtp, "127.0.0.1");
		type(form, R.id.etMailPort, String.valueOf(server.getSmtp().getPort()));
		click(form, R.id.btnOk);
		until(() -> form.findViewById(R.id.rlVerificationFailed).isShown() || form.findViewById(R.id.rlVerificationSuccess).isShown());
		// The id of whichever panel is shown lets callers assert success or failure.
		return form.findViewById(R.id.rlVerificationFailed).isShown() ? R.id.rlVerificationFailed : R.id.rlVerificationSuccess;
	}

	@Test
	public void mailSetupChecksTheAccountOnTheServerAndStoresIt() throws Exception {
		View form = accountForm(R.id.btOther);
		assertEquals(R.id.rlVerificationFailed, setUpAccount(form, "wrong"));
		assertEquals(board.activity.getString(R.string.email_setting_result_fail_account_pwd), text(form, R.id.tvNotice));
		// A failed check stores no account.
		assertNull(SettingMenuPresenter.getStoredMail());

		// Back returns to the form, and setUpAccount retypes every field.
		click(form, R.id.ivBackMailSetPage);
		assertEquals(R.id.rlVerificationSuccess, setUpAccount(form, "secret"));
		// The stored account keeps the host and "none" as its encryption.
		assertEquals("127.0.0.1", SettingMenuPresenter.getStoredMail().getSmtp());
		assertEquals("none", SettingMenuPresenter.getStoredMail().getEncrypt());
		// The OK notice is read only after 15 virtual seconds have passed and the main looper has
		// run.
		clock.advanceTimeBy(15, TimeUnit.SECONDS);
		idle(0);
		assertEquals(board.activity.getString(R.string.email_setting_result_ok), text(form, R.id.tvNotice));
	}

	@Test
	public void mailSendsTheBoardsZipOnceToBothRecipients() throws Exception {
		click(board.activity.getWindow().getDecorView(), R.id.btPenBlod5);
		// A thick stroke along row 1600 gives the mailed page visible ink.
		board.drag(2400, 1600, 3400, 1600);
		View menu = accountForm(R.id.btOther);
		setUpAccount(menu, "secret");
		click(menu, R.id.btSendMail);
		EditText subject = menu.findViewById(R.id.etMailTheme);
		// The subject is filled in some time after the page opens.
		until(() -> subject.getText().length() > 0);
		type(menu, R.id.etRecAddress, "not-an-address");
		// An address without a domain keeps sending disabled.
		assertFalse(menu.findViewById(R.id.btn_common_save).isEnabled());
		type(menu, R.id.etRecAddress, "first@mail.test");
		// Plus adds a second recipient row, which is filled in below.
		click(menu, R.id.ivMailPlus);
		RecyclerView rows = menu.findViewById(R.id.rvMailAdDresse);
		type(rows.getChildAt(0), R.id.etRecAddress_item, "second@mail.test");
		click(menu, R.id.btn_common_save);
		// The server keeps a copy for each recipient, so two messages arrive.
		until(() -> server.getReceivedMessages().length == 2);
		MimeMessage[] received = server.getReceivedMessages();
		// A shared Message-ID shows one message sent to both recipients.
		assertEquals(received[0].getMessageID(), received[1].getMessageID());
		assertEquals("[first@mail.test, second@mail.test]", Arrays.toString(received[0].getAllRecipients()));
		assertEquals(subject.getText().toString(), received[0].getSubject());
		// Body part 1 is the zip attachment.
		Part zip = ((Multipart) received[0].getContent()).getBodyPart(1);
		// The attachment's name without .zip ends the subject.
		assertTrue(subject.getText().toString().endsWith(zip.getFileName().replace(".zip", "")));
		ZipInputStream pages = new ZipInputStream(zip.getInputStream());
		assertEquals("01.png", pages.getNextEntry().getName());
		Bitmap page = BitmapFactory.decodeStream(pages);
		// The two points differ, so the stroke is in the mailed page.
		assertNotEquals(page.getPixel(100, 100), page.getPixel(1450, 800));
		assertEquals(1, rows.getAdapter().getItemCount());
	}

	@Test
	public void mailOffersTheSetupWithoutAnAccountAndTheNetworkSettingsOffline() {
		View menu = board.menu(R.id.menuMail);
		click(menu, R.id.btSetting);
		// Without a stored account, the button leads to the provider choice.
		assertTrue(menu.findViewById(R.id.iv_mailselect_custom).isShown());

		shadowOf((ConnectivityManager) board.activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		menu = board.menu(R.id.menuMail);
		// Offline, the network panel's own button opens the wireless settings.
		click(menu.findViewById(R.id.rlNetSetting), R.id.btSetting);
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
	}

	@Test
	public void setupFormTakesTheProvidersPortForTheEncryptionAndRefusesABadAddressOrPort() {
		View form = accountForm(R.id.btTencent);
		EditText port = form.findViewById(R.id.etMailPort);
		click(form, R.id.rbEncryptionNone);
		// Choosing no encryption fills in port 25, and SSL fills in 465.
		assertEquals("25", port.getText().toString());
		click(form, R.id.rbEncryptionSsl);
		assertEquals("465", port.getText().toString());
		type(form, R.id.etMailPsd, "secret");
		type(form, R.id.etMailSender, "not-an-address");
		// A bad sender address disables OK and shows the address notice.
		assertFalse(form.findViewById(R.id.btnOk).isEnabled());
		assertEquals(board.activity.getString(R.string.email_address_tip_wrong), text(form, R.id.tvNotice));

		type(form, R.id.etMailSender, "board@mail.test");
		// A port of 99999999999 is refused with the SMTP port notice once OK is pressed.
		type(form, R.id.etMailPort, "99999999999");
		click(form, R.id.btnOk);
		assertEquals(board.activity.getString(R.string.email_setting_result_fail_SMTP_port), text(form, R.id.tvNotice));
	}
}
