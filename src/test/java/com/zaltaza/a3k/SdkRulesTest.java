/*
 * Tests the SDK's network layer against a local HttpServer and checks several of its utility
 * classes. Each test first starts the log server and launches the app. Then a server starts on a
 * free loopback port; the request path picks its status and body. get() sends a request through
 * BaseModel and polls until the callback adds its one line to results. The list is cleared before
 * each request, so results.get(0) is always the answer to the latest request. The server stops
 * after each test.
 */
package com.zaltaza.a3k;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.calvero.client.common.okhttp.BaseCallback;
import com.calvero.client.common.okhttp.BaseModel;
import com.calvero.client.common.utils.ApkUtils;
import com.calvero.client.common.utils.CountryCodeUtil;
import com.calvero.client.common.utils.JsonUtils;
import com.calvero.client.common.utils.MD5Utils;
import com.calvero.client.common.utils.ObjectSaveUtils;
import com.calvero.client.common.utils.SignUtils;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The SDK's request envelope, its requests through OkHttpManager, and its utilities. */
@RunWith(RobolectricTestRunner.class)
public class SdkRulesTest extends Harness {
	private HttpServer server;
	private final List<String> results = new ArrayList<>();

	@Before
	public void start() throws Exception {
		startLogServer();
		launch(true);
		// Port 0 lets the system choose a free port, which envelopeHandling reads back from the
		// server's address.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// Only "/http500" gets status 500. The body is chosen by path: "/fail" gets an error
			// envelope, "/text" gets non-JSON, "/empty" gets nothing, and any other path gets a
			// success envelope.
			int status = path.equals("/http500") ? 500 : 200;
			byte[] body = (path.equals("/fail") ? "{\"code\":1003,\"reason\":\"token expired\"}"
					: path.equals("/text") ? "not json" : path.equals("/empty") ? "" : "{\"code\":0,\"result\":{\"ok\":1}}").getBytes();
			// With HttpServer, a length of -1 means no body, while 0 would mean a chunked body of
			// unknown length; so "/empty" really sends no bytes.
			exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	@After
	public void stop() throws Exception {
		server.stop(0);
		stopServers();
	}

	private BaseCallback callback() {
		// Each outcome becomes one line, "ok <result JSON>" or "fail <code> <message>", which the
		// tests compare as strings.
		return new BaseCallback(activity, false) {
			@Override
			protected void onSuccess(JSONObject result) {
				results.add("ok " + result);
			}

			@Override
			public void onFailure(int code, String msg) {
				results.add("fail " + code + " " + msg);
			}
		};
	}

	private String get(String url, Map<String, Object> params) {
		results.clear();
		new BaseModel().requestGet(url, params, callback());
		// Polls at most 100 settles of 50. If no answer arrives, results.get(0) throws and the
		// test fails.
		for (int i = 0; i < 100 && results.isEmpty(); i++) {
			settle(50);
		}
		return results.get(0);
	}

	@Test
	public void envelopeHandling() {
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		// Only the "result" object of a code-0 envelope reaches onSuccess; a nonzero code is
		// passed on as the failure code together with its "reason".
		assertEquals("ok {\"ok\":1}", get(base + "/good", null));
		assertEquals("fail 1003 token expired", get(base + "/fail", null));
		assertEquals("fail -1000 Client Error!", get(base + "/text", null));
		assertEquals("fail -400 The response data is empty!", get(base + "/empty", null));
		assertEquals("fail -301 Server Connection Response Failure!", get(base + "/http500", null));
	}

	@Test
	public void getPostAndJsonPostReachThePlatformWithTheirParameters() throws Exception {
		Map<String, Object> params = new HashMap<>();
		params.put("appId", "10001");
		params.put("name", "a b");
		// The answer from this address is expected to echo the request's method and parameters as
		// JSON, which assertEchoed reads.
		String url = "https://safeapi.sdk-global.example/echo";
		assertEchoed("GET", get(url, params));
		results.clear();
		new BaseModel().requestPost(url, params, callback());
		for (int i = 0; i < 100 && results.isEmpty(); i++) {
			settle(50);
		}
		assertEchoed("POST", results.get(0));
		results.clear();
		// requestPostJson is called from inside an anonymous subclass of BaseModel instead of
		// directly on a BaseModel instance.
		new BaseModel() {
			void json() {
				requestPostJson(url, params, callback());
			}
		}.json();
		for (int i = 0; i < 100 && results.isEmpty(); i++) {
			settle(50);
		}
		assertEchoed("POST", results.get(0));
	}

	private static void assertEchoed(String method, String result) throws Exception {
		// substring(3) drops the "ok " prefix. A "fail ..." line leaves text that is not JSON, so
		// the JSONObject constructor throws.
		JSONObject echo = new JSONObject(result.substring(3));
		assertEquals(method, echo.getString("method"));
		assertEquals("10001", echo.getJSONObject("params").getString("appId"));
		assertEquals("a b", echo.getJSONObject("params").getString("name"));
	}

	@Test
	public void utilities() throws Exception {
		ObjectSaveUtils.saveObject(activity, new ArrayList<>(List.of("a", "b")), "list", "objs");
		assertEquals(List.of("a", "b"), ObjectSaveUtils.readObject(activity, "list", "objs"));
		assertNull(ObjectSaveUtils.readObject(activity, "none", "objs"));
		// This is the well-known MD5 of "abc", in uppercase hex; the file overload must give the
		// same digest for the same content.
		assertEquals("900150983CD24FB0D6963F7D28E17F72", MD5Utils.md5("abc"));
		File file = UploadJobsTest.write(activity.getFilesDir(), "abc.txt", "abc", 0);
		assertEquals("900150983CD24FB0D6963F7D28E17F72", MD5Utils.md5(file));
		Map<String, Object> map = new LinkedHashMap<>();
		map.put("b", "2");
		map.put("c", "");
		map.put("a", 1);
		// The empty value "c" is left out and the keys come out sorted. Insertion order b, c, a
		// gives "a=1&b=2".
		assertEquals("a=1&b=2", SignUtils.map2strBySort(map));
		Bundle bundle = JsonUtils.json2Bundle("{\"s\":\"x\",\"d\":2.5,\"i\":7,\"l\":12345678901,\"b\":true}");
		// Each JSON value keeps its type in the Bundle. 12345678901 does not fit in an int, so it
		// is read as a long.
		assertEquals(List.of("x", 2.5, 7, 12345678901L, true), List.of(bundle.getString("s"), bundle.getDouble("d"),
				bundle.getInt("i"), bundle.getLong("l"), bundle.getBoolean("b")));
		assertEquals(5, bundle.size());
		// Each method keeps its own format: the SIM's "us" is USA in ISO3, US in two letters.
		TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setSimCountryIso("us");
		assertEquals("USA", CountryCodeUtil.getCountryCodeISO3(activity));
		assertEquals("US", CountryCodeUtil.getCountryCode(activity));
		// No app for the link: with the application's context the app carries on.
		shadowOf(activity.getApplication()).checkActivities(true);
		ApkUtils.intentApp(activity.getApplicationContext(), "market://details?id=none");
	}
}
