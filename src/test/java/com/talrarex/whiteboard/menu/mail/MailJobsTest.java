package com.talrarex.whiteboard.menu.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Looper;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.talrarex.whiteboard.ShadowScreenSurface;
import com.talrarex.whiteboard.bean.Mail;
import com.talrarex.whiteboard.main.presenter.MainPresenter;
import com.talrarex.whiteboard.menu.setting.SettingMailTypeView;
import com.talrarex.whiteboard.menu.setting.SettingMenuPresenter;
import com.talrarex.whiteboard.weight.DrawSurfaceView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

/** The mail jobs against a local SMTP server (GreenMail on 127.0.0.1). */
@RunWith(RobolectricTestRunner.class)
public class MailJobsTest {
	private GreenMail server;
	private Activity activity;
	private MainPresenter board;
	private final List<String> results = new ArrayList<>();

	@Before
	public void start() {
		server = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
		server.start();
		server.setUser("board@mail.test", "board@mail.test", "secret");
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		DrawSurfaceView surface = new DrawSurfaceView(activity);
		board = new MainPresenter(surface, activity, null);
		surface.setPresenter(board);
		((ShadowScreenSurface) Shadow.extract(surface)).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, 1920, 1080);
	}

	@After
	public void stop() {
		server.stop();
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	private MailSendPresenter mailPage() {
		return new MailSendPresenter(new MailSendContract.MailSendView() {
			public void setPresenter(MailSendPresenter presenter) {}
			public void initPresenter() {}
			public void onFileReady(boolean succeed, String sendName) { results.add("ready " + succeed); }
			public void onSending() { results.add("sending"); }
			public void onSendSuccess() { results.add("sent"); }
			public void onSendFailed(Exception e) { results.add("failed " + e); }
		}, board);
	}

	@Test
	public void theBoardGoesAsOneZipToEachRecipient() throws Exception {
		Mail account = new Mail();
		account.setSender("board@mail.test");
		account.setPsd("secret");
		account.setSmtp("127.0.0.1");
		account.setSmtpPort(String.valueOf(server.getSmtp().getPort()));
		account.setEncrypt("none");
		new SettingMenuPresenter<>(new SettingMailTypeView(activity, board), board).saveMail(account);
		MailSendPresenter mail = mailPage();
		assertTrue(mail.isMailConfigured());
		mail.prepareAttachments();
		waitFor(() -> results.contains("ready true"));
		mail.sendMail(new String[] {"first@mail.test", "second@mail.test"}, "Board");
		waitFor(() -> results.contains("sent"));
		assertEquals(Arrays.asList("ready true", "sending", "sent"), results);

		MimeMessage[] received = server.getReceivedMessages();
		assertEquals(2, received.length);
		assertEquals(received[0].getMessageID(), received[1].getMessageID());
		assertEquals("[first@mail.test, second@mail.test]", Arrays.toString(received[0].getAllRecipients()));
		Part zip = ((Multipart) received[0].getContent()).getBodyPart(1);
		assertTrue(zip.getFileName().endsWith(".zip"));
		ZipInputStream pages = new ZipInputStream(zip.getInputStream());
		ZipEntry page = pages.getNextEntry();
		assertTrue(page.getName(), page.getName().endsWith(".png"));
	}
}
