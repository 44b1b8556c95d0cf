package com.external.share;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the share server behind com.talrarex.whiteboard.qrcode.UpLoadClient, an outside
 * web service that is not part of the app. A small HTTPS server on 127.0.0.1 with a self-signed
 * key that keytool makes on first start (dir/share-server.p12). It takes the two POSTs the app sends:
 * uploadZipAndPasswd (multipart; the part with a file name is kept as dir/ID.zip) answers
 * {"id","url"}; setPasswd (form id, passwd) keeps the password for that id and answers
 * {"isSuccess","msg"}, or 404 for an id it does not hold. GET on the url gives the zip back, with
 * ?passwd= once a password is set.
 */
public final class ShareServerStandIn {
	public static final String KEYSTORE_PASSWORD = "standin";
	private static final String CONTROLLER = "/jeewx/whiteboardQRShareController.do";

	private final File dir;
	private final HttpsServer server;
	private final AtomicLong ids = new AtomicLong(System.currentTimeMillis());
	private final Map<String, File> uploads = new ConcurrentHashMap<>();
	private final Map<String, String> passwords = new ConcurrentHashMap<>();

	public ShareServerStandIn(File dir) throws Exception {
		this.dir = dir;
		dir.mkdirs();
		File store = getKeyStore();
		if (!store.isFile()) {
			Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
					"-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", KEYSTORE_PASSWORD,
					"-alias", "share", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
					"-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1,dns:localhost").inheritIO().start();
			if (keytool.waitFor() != 0) {
				throw new IOException("keytool failed");
			}
		}
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(store)) {
			keyStore.load(in, KEYSTORE_PASSWORD.toCharArray());
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, KEYSTORE_PASSWORD.toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keys.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext(CONTROLLER, this::controller);
		server.createContext("/share/", this::download);
		server.start();
	}

	/** host:port, the form that UpLoadClient.IP takes. */
	public String getHost() {
		return "127.0.0.1:" + server.getAddress().getPort();
	}

	/** The key store that holds the server's certificate; a client trusts the server through it. */
	public File getKeyStore() {
		return new File(dir, "share-server.p12");
	}

	/** The zip kept for an upload id, or null. */
	public File getUpload(String id) {
		return uploads.get(id);
	}

	/** The password set for an upload id, or null. */
	public String getPassword(String id) {
		return passwords.get(id);
	}

	public void stop() {
		server.stop(0);
	}

	private void controller(HttpExchange exchange) throws IOException {
		byte[] body = readAll(exchange.getRequestBody());
		String query = exchange.getRequestURI().getQuery();
		if ("POST".equals(exchange.getRequestMethod()) && "uploadZipAndPasswd".equals(query)) {
			byte[] file = filePart(body, exchange.getRequestHeaders().getFirst("Content-Type"));
			if (file == null) {
				send(exchange, 400, "{\"isSuccess\":\"false\",\"msg\":\"no file part\"}");
				return;
			}
			String id = String.valueOf(ids.incrementAndGet());
			File zip = new File(dir, id + ".zip");
			try {
				Files.write(zip.toPath(), file);
			} catch (IOException e) {
				send(exchange, 500, "{\"isSuccess\":\"false\",\"msg\":\"cannot keep the upload\"}");
				return;
			}
			uploads.put(id, zip);
			send(exchange, 200, "{\"id\":\"" + id + "\",\"url\":\"https://" + getHost() + "/share/" + id + "\"}");
		} else if ("POST".equals(exchange.getRequestMethod()) && "setPasswd".equals(query)) {
			Map<String, String> form = form(new String(body, StandardCharsets.UTF_8));
			String id = form.get("id");
			if (id == null || !uploads.containsKey(id) || form.get("passwd") == null) {
				send(exchange, 404, "{\"isSuccess\":\"false\",\"msg\":\"no such upload\"}");
				return;
			}
			passwords.put(id, form.get("passwd"));
			send(exchange, 200, "{\"isSuccess\":\"true\",\"msg\":\"password set\"}");
		} else {
			send(exchange, 404, "{\"isSuccess\":\"false\",\"msg\":\"unknown request\"}");
		}
	}

	private void download(HttpExchange exchange) throws IOException {
		String id = exchange.getRequestURI().getPath().substring("/share/".length());
		String password = passwords.get(id);
		String query = exchange.getRequestURI().getQuery();
		if (!uploads.containsKey(id)) {
			send(exchange, 404, "no such upload");
		} else if (password != null && !password.equals(form(query == null ? "" : query).get("passwd"))) {
			send(exchange, 403, "password needed");
		} else {
			byte[] zip = Files.readAllBytes(uploads.get(id).toPath());
			exchange.getResponseHeaders().set("Content-Type", "application/zip");
			exchange.sendResponseHeaders(200, zip.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(zip);
			}
		}
	}

	/** The content of the first multipart part that carries a file name, or null. */
	private static byte[] filePart(byte[] body, String contentType) {
		int at = contentType == null ? -1 : contentType.indexOf("boundary=");
		if (at < 0) {
			return null;
		}
		byte[] boundary = ("--" + contentType.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
		byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, boundary, 0);
		while (start >= 0) {
			int headStart = start + boundary.length + 2;
			int dataStart = indexOf(body, headEnd, headStart);
			int next = indexOf(body, boundary, headStart);
			if (dataStart < 0 || next < 0) {
				return null;
			}
			String head = new String(body, headStart, dataStart - headStart, StandardCharsets.ISO_8859_1);
			if (head.contains("filename=")) {
				int from = dataStart + headEnd.length;
				byte[] data = new byte[next - 2 - from];
				System.arraycopy(body, from, data, 0, data.length);
				return data;
			}
			start = next;
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] part, int from) {
		outer:
		for (int i = from; i <= data.length - part.length; i++) {
			for (int j = 0; j < part.length; j++) {
				if (data[i + j] != part[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static Map<String, String> form(String text) throws IOException {
		Map<String, String> fields = new HashMap<>();
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return fields;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
