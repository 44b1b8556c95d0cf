package com.talrarex.whiteboard.menu.mail;

import static org.junit.Assert.assertThrows;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import javax.mail.MessagingException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The account check against a local SMTP server (GreenMail, plain SMTP on 127.0.0.1). */
public class MailSenderTest {
	private GreenMail server;

	@Before
	public void startServer() {
		// dynamicPort() lets GreenMail choose a free port when it starts, so account() reads the
		// real port back through getSmtp() instead of using the 0 given here.
		server = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
		server.start();
		server.setUser("board@mail.test", "board@mail.test", "secret");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private MailConfig account(String password, String encrypt) {
		MailConfig config = new MailConfig();
		config.setHost("127.0.0.1");
		config.setPort(server.getSmtp().getPort());
		config.setAuth(true);
		config.setUserName("board@mail.test");
		config.setPassword(password);
		config.setEncrypt(encrypt);
		return config;
	}

	@Test
	public void eachCheckUsesItsOwnEncryption() throws Exception {
		// The server speaks plain SMTP only, so the ssl setting must fail with MessagingException,
		// while the same password sent with none must go through; a throw there fails the test.
		assertThrows(MessagingException.class, () -> MailSender.send(account("secret", "ssl")));
		MailSender.send(account("secret", "none"));
	}
}
