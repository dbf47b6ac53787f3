/*
 * Checks the answers of HtpSecurity's static entry points under Robolectric. It covers the
 * callback relay, the device identifiers it collects, and HTTP requests whose method is picked by
 * an integer code. It also covers touch and view capture after the click hook starts, and
 * certificate chain loading and verification. Results that show up later are waited for by polling
 * or by idling the main looper.
 */
package com.netease.htprotect.poly;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;

/** The rules HtpSecurity applies for the protection library that calls it. */
@RunWith(RobolectricTestRunner.class)
public class HtpSecurityTest {

	@Test
	public void callbackAndDeviceIdFilters() throws Exception {
		// A one-element array lets the lambda store the code it receives, because a captured local
		// must be effectively final.
		int[] got = new int[1];
		HtpSecurity.setCallback((code, extra) -> got[0] = code);
		HtpSecurity.notifyCallback(7, "x");
		assertEquals(7, got[0]);

		// Before collectDeviceIds runs, the UUID reads as empty, and the loop below uses that as
		// its not-ready test.
		assertEquals("", HtpSecurity.getDeviceUuid());
		HtpSecurity.collectDeviceIds(RuntimeEnvironment.getApplication());
		// Polls up to 100 times with 20 ms sleeps, about two seconds, until the UUID appears.
		for (int i = 0; i < 100 && HtpSecurity.getDeviceUuid().isEmpty(); i++) {
			Thread.sleep(20);
		}
		String uuid = HtpSecurity.getDeviceUuid();
		// 36 is the length of a hyphenated UUID string: 32 hex digits plus 4 hyphens.
		assertEquals(36, uuid.length());
		assertEquals(uuid, com.netease.htprotect.a.a.a(RuntimeEnvironment.getApplication()));
		// The device reports the all-zero OAID of a device without the service: filtered out.
		assertEquals("", HtpSecurity.getOaid());
	}

	@Test
	public void requestMethodSwitch() throws Exception {
		// Port 0 lets the system choose a free port, which is read back below to build the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// The echo is method, body and X-Key header joined by single spaces, so an empty body
			// gives two adjacent spaces, as in "POST  k".
			byte[] body = (exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes())
					+ " " + exchange.getRequestHeaders().getFirst("X-Key")).getBytes();
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		HashMap<String, String> headers = new HashMap<>();
		headers.put("X-Key", "k");
		try {
			// The integer argument selects the method: 1 gives POST and 0 gives GET, and with a
			// body 2 gives PUT.
			assertEquals("POST  k", new String(HtpSecurity.sendRequest(url, headers, 1, 3000)));
			assertEquals("GET  k", new String(HtpSecurity.sendRequest(url, headers, 0, 3000)));
			assertEquals("POST body k", new String(HtpSecurity.sendRequestWithBody("body".getBytes(), url, headers, 1, 3000)));
			assertEquals("PUT body k", new String(HtpSecurity.sendRequestWithBody("body".getBytes(), url, headers, 2, 3000)));
		} finally {
			// Stopping in finally with delay 0 releases the port even when an assertion fails.
			server.stop(0);
		}
	}

	@Test
	public void clicksAndViews() {
		// The hook is started before the activity is built, and 0 is the return code expected.
		assertEquals(0, HtpSecurity.startClickHook());
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		View view = new View(activity);
		activity.setContentView(view);
		long t = SystemClock.uptimeMillis();
		// The touches go through the window callback, and a down then an up at (12, 34) make one
		// click.
		activity.getWindow().getCallback().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 12, 34, 0));
		activity.getWindow().getCallback().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 12, 34, 0));
		// Idling runs the work posted to the main looper, so the click is recorded before it is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(HtpSecurity.getClickInfos2().startsWith("12,34,"));
		assertTrue(HtpSecurity.getViewData().contains("android.view.View"));
	}

	@Test
	public void certChainAnswers() {
		// With no chain loaded, verification answers -1 for any input.
		assertEquals("no chain", -1, HtpSecurity.verifyCertChain(new byte[0], new byte[0]));
		// Robolectric has no Android key store provider: loading fails, no chain is kept.
		assertEquals(false, HtpSecurity.loadCertChain("htp", "AndroidKeyStore", "secp256r1", false));
		assertArrayEquals(null, HtpSecurity.getLeafCertEncoded());
		assertEquals(-1, HtpSecurity.verifyCertChain(new byte[0], new byte[0]));
	}
}
