/*
 * Tests log uploads: S3 uploads through DoUploadLog and platform uploads through NTROWuploadLog,
 * including how log files are chosen. Before each test, S3 and the log server start and the app
 * launches with the game object "GameRoot". The SDK is initialised, and its startup messages are
 * drained so that each test sees only its own answers. Uploads run asynchronously, so
 * waitForMessages() polls for the answer sent to the game. The platform upload drops a second call
 * made within 2 s. That throttle outlives a single test, so the tests sleep past it between calls.
 */
package com.zaltaza.a3k;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvero.client.commonservice.UploadLogManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** S3 log upload (DoUploadLog) and the SDK's platform log upload (NTROWuploadLog). */
@RunWith(RobolectricTestRunner.class)
public class UploadJobsTest extends Harness {

	@Before
	public void start() throws Exception {
		startS3();
		startLogServer();
		launch(true);
		activity.setUnityGameObjectName("GameRoot");
		activity.InitROWNTSDK("10001", "channel-key", true);
		takeMessages();
	}

	@After
	public void stop() throws Exception {
		stopServers();
	}

	/**
	 * Also used by SdkRulesTest. Parent folders are created, and the file's modification time is
	 * set ageMillis into the past; 60_000 makes a file one minute old.
	 */
	static File write(File dir, String name, String text, long ageMillis) throws Exception {
		File file = new File(dir, name);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(text.getBytes("UTF-8"));
		}
		file.setLastModified(System.currentTimeMillis() - ageMillis);
		return file;
	}

	private List<String> waitForMessages() {
		List<String> got = new ArrayList<>();
		// Polls up to 100 settles and returns the first non-empty batch of messages, or an empty
		// list if nothing came.
		for (int i = 0; i < 100 && got.isEmpty(); i++) {
			settle(100);
			got.addAll(takeMessages());
		}
		return got;
	}

	@Test
	public void s3UploadPutsTheFileUnderItsTypeAndAnswersTrue() throws Exception {
		File log = write(activity.getExternalFilesDir(null), "game.txt", "game log bytes", 0);
		activity.DoUploadLog(log.getAbsolutePath(), "crash", "u1", "OnUpload");
		// The message is the object name, the callback name and the result, "GameRoot.OnUpload
		// true&".
		assertEquals(List.of("GameRoot.OnUpload true&"), waitForMessages());
		// The blob's key is the upload type, "crash", not the file name.
		assertEquals("game log bytes", new String(blobStore.getBlob(BUCKET, "crash").getPayload().openStream().readAllBytes(), "UTF-8"));
	}

	@Test
	public void s3UploadToAStoppedServerAnswersFalse() throws Exception {
		File log = write(activity.getExternalFilesDir(null), "game.txt", "x", 0);
		s3.stop();
		activity.DoUploadLog(log.getAbsolutePath(), "crash", "u1", "OnUpload");
		assertEquals(List.of("GameRoot.OnUpload false&"), waitForMessages());
	}

	@Test
	public void platformUploadSendsGameAndSdkLogsThenHandlesNoFileStoppedServerAndThrottle() throws Exception {
		File dir = activity.getExternalFilesDir(null);
		write(dir, "log_game_1.txt", "one", 0);
		write(dir, "log_game_2.txt", "two", 0);
		write(new File(dir, "calvero_logs"), "log_sdk_1.txt", "sdk", 0);
		activity.NTROWuploadLog("role-42", "{\"serverId\":\"s1\"}");
		assertEquals(List.of("QuickSdkManager.IsNTROWUploadLogSuccessCB 200"), waitForMessages());
		assertEquals("role-42", logServer.fields.get("identification"));
		assertEquals("10001", logServer.fields.get("appId"));
		assertEquals("s1", logServer.fields.get("serverId"));
		assertTrue(logServer.fields.containsKey("deviceId"));
		List<String> names = new ArrayList<>();
		logServer.files.forEach(f -> names.add(f.getName()));
		// Sorting makes the check independent of the order in which the server received the files.
		// Game logs get a "_0" suffix and SDK logs a "_1" suffix.
		names.sort(null);
		assertEquals(List.of("log_game_1_0.txt", "log_game_2_0.txt", "log_sdk_1_1.txt"), names);

		// A second call within 2 s is dropped without an answer.
		activity.NTROWuploadLog("role-42", "");
		settle(300);
		assertEquals(List.of(), takeMessages());

		// Sleeps past the 2 s throttle. Then every log is deleted, so the next call finds no file
		// and answers 3004.
		Thread.sleep(2100);
		for (File f : dir.listFiles()) {
			f.delete();
		}
		for (File f : new File(dir, "calvero_logs").listFiles()) {
			f.delete();
		}
		activity.NTROWuploadLog("role-42", "");
		assertEquals(List.of("QuickSdkManager.IsNTROWUploadLogSuccessCB 3004"), waitForMessages());

		// With a file present but the log server stopped, the answer is 3003.
		Thread.sleep(2100);
		write(dir, "log_game_3.txt", "three", 0);
		logServer.stop();
		activity.NTROWuploadLog("role-42", "");
		assertEquals(List.of("QuickSdkManager.IsNTROWUploadLogSuccessCB 3003"), waitForMessages());
	}

	@Test
	public void cpFileChoiceAndTheSdkDayCut() throws Exception {
		File dir = activity.getExternalFilesDir(null);
		for (int i = 1; i <= 4; i++) {
			// game_i is i minutes old, so game_1 is the newest and game_4 the oldest.
			write(dir, "game_" + i + ".txt", "g", i * 60_000L);
		}
		write(dir, "log_other.txt", "o", 0);
		UploadLogManager.setUploadParam("game", 3, 1);
		// At least max files with the prefix: the three newest.
		assertEquals(List.of("game_1.txt", "game_2.txt", "game_3.txt"), names(UploadLogManager.getCpLogFiles(activity)));
		UploadLogManager.setUploadParam("game", 5, 3);
		// Fewer than min: every prefix file; "log" files top up only what min still lacks.
		for (int i = 2; i <= 4; i++) {
			new File(dir, "game_" + i + ".txt").delete();
		}
		assertEquals(List.of("game_1.txt", "log_other.txt"), names(UploadLogManager.getCpLogFiles(activity)));

		File sdk = new File(dir, "calvero_logs");
		for (File f : sdk.listFiles()) {
			f.delete();
		}
		write(sdk, "log_sdk_new.txt", "n", 60_000);
		write(sdk, "log_sdk_old.txt", "o", 25 * 3600_000L);
		// The prefix "nothing" matches no game file and min is 0, so the game folder contributes
		// nothing and only the SDK folder's files are considered.
		UploadLogManager.setUploadParam("nothing", 3, 0);
		Thread.sleep(2100); // past the throttle of an earlier test's upload
		activity.NTROWuploadLog("", "");
		assertEquals(List.of("QuickSdkManager.IsNTROWUploadLogSuccessCB 200"), waitForMessages());
		List<String> sent = new ArrayList<>();
		logServer.files.forEach(f -> sent.add(f.getName()));
		assertEquals("files older than 24 h are not sent", List.of("log_sdk_new_1.txt"), sent);
	}

	private static List<String> names(List<File> files) {
		List<String> names = new ArrayList<>();
		files.forEach(f -> names.add(f.getName()));
		return names;
	}
}
