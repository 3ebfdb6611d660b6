/*
 * Checks HttpUnit's parameter rules and how ThreadHttp and NonAutoHttpAgent report a request's
 * end, by sending real requests to small loopback servers. serving starts a socket server that
 * gives every request the same raw reply, and reply builds that reply with a body that can be cut
 * short. recorder turns a ThreadHttp's callBack into a list of codes that the tests compare whole.
 * download instead reads its base URL from the cartoondxd.server property and runs the agent on
 * the calling thread.
 */
package com.talmemex.android.cartoondxd.http;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The parameter rules every request rests on, and how ThreadHttp reports a request's end. */
@RunWith(RobolectricTestRunner.class)
public class HttpUnitTest {

	/**
	 * The null put is dropped, so "7" is the first value kept; "USER_ID" with "8" counts as the
	 * same key and is ignored; the empty token stays as "token="; the int 2 becomes "page=2". The
	 * post list holds the same three pairs.
	 */
	@Test
	public void nullDroppedFirstValueWinsWhateverTheCaseEmptyKept() {
		HttpUnit unit = new HttpUnit();
		unit.put("user_id", (String) null);
		unit.put("user_id", "7");
		unit.put("USER_ID", "8");
		unit.put("token", "");
		unit.put("page", 2);
		assertEquals("user_id=7&token=&page=2", unit.getGetStr());
		assertEquals(3, unit.getPostList().size());
	}

	/**
	 * With no parameters the URL comes back with no "?". The value is percent-encoded as UTF-8,
	 * with the space as %20 rather than "+" and "&" as %26.
	 */
	@Test
	public void queryStringEncodesValuesAndAddsMarkOnlyWithParams() {
		HttpUnit unit = new HttpUnit();
		assertEquals("http://h/api/905", unit.getGetStr("http://h/api/905"));
		unit.put("keyword", "星际 快递&1");
		assertEquals("http://h/api/905?keyword=%E6%98%9F%E9%99%85%20%E5%BF%AB%E9%80%92%261", unit.getGetStr("http://h/api/905"));
	}

	/** A server on a free loopback port that reads each request and answers it with the raw reply; its base URL. */
	public static String serving(String reply) throws IOException {
		// Port 0 lets the system choose a free port, with a backlog of 50, bound to loopback only.
		ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread(() -> {
			while (true) {
				try (Socket s = server.accept()) {
					// ISO-8859-1 maps each byte to one char, so skipping Content-Length chars
					// below skips exactly that many body bytes.
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
					long length = 0;
					// Header lines are read up to the blank line that ends them.
					for (String line = in.readLine(); !line.isEmpty(); line = in.readLine()) {
						if (line.toLowerCase().startsWith("content-length:")) {
							// 15 is the length of "content-length:", so the rest is the number.
							length = Long.parseLong(line.substring(15).trim());
						}
					}
					// skip can return fewer chars than asked, so it loops until the whole request
					// body has been read.
					while (length > 0) {
						length -= in.skip(length);
					}
					// Closing the socket at the end of the try ends the connection, which is what
					// cuts the body short when the reply announces more than it sends.
					s.getOutputStream().write(reply.getBytes(StandardCharsets.UTF_8));
				} catch (IOException e) {
					// Any I/O failure ends the serving thread.
					return;
				}
			}
		});
		// Daemon, so the endless accept loop does not keep the JVM alive after the tests.
		t.setDaemon(true);
		t.start();
		return "http://127.0.0.1:" + server.getLocalPort();
	}

	/** An HTTP 200 reply with the (ASCII) body, of which only the first `sent` characters come before the connection closes. */
	public static String reply(String body, int sent) {
		// Content-Length always counts the whole body, while only `sent` chars follow. For the
		// 25-char JSON body below with sent 8, the client is promised 25 chars and gets `{"code":`
		// before the close.
		return "HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + body.length()
				+ "\r\nConnection: close\r\n\r\n" + body.substring(0, sent);
	}

	/**
	 * The stub ignores the text and status, so only the code of each callBack is recorded, one
	 * entry per call.
	 */
	private static ThreadHttp recorder(List<Integer> codes) {
		return new ThreadHttp() {
			@Override
			public void setParams(String key, String value) {
			}

			@Override
			protected void callBack(String text, int code, String status) {
				codes.add(code);
			}
		};
	}

	@Test
	public void streamCutShortIsReportedAsFailure() throws Exception {
		List<Integer> codes = new ArrayList<>();
		// Exactly one callback with -1 is expected, even though the status line says 200.
		recorder(codes).getDate(serving(reply("{\"code\":2000,\"info\":\"ok\"}", 8)) + "/api/1001", null);
		assertEquals(Arrays.asList(-1), codes);
	}

	private static List<Integer> download(String path, File file) {
		List<Integer> codes = new ArrayList<>();
		// run() is called directly, so every callback has happened by the time codes is returned.
		new NonAutoHttpAgent(System.getProperty("cartoondxd.server") + path, recorder(codes), file.getPath()).run();
		return codes;
	}

	@Test
	public void downloadReportsSuccessOnlyForTheWholeFile() throws Exception {
		File file = new File(Files.createTempDirectory("download").toFile(), "app.apk");
		// A path the server lacks gives 404. A file already holding 3 bytes gives -1; once it is
		// deleted, the same path gives 200.
		assertEquals(Arrays.asList(404), download("/apk/none.apk", file));
		Files.write(file.toPath(), new byte[3]);
		assertEquals(Arrays.asList(-1), download("/apk/cartoondxd_2.apk", file));
		file.delete();
		assertEquals(Arrays.asList(200), download("/apk/cartoondxd_2.apk", file));
	}
}
