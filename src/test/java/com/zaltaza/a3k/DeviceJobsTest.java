/*
 * Checks the activity's device-facing jobs after an online launch, with the game object named
 * GameRoot. It covers the key-value config store and permission requests, whose answers reach the
 * game as JSON. It also covers the explanation dialogs and the app settings page, screen and
 * safe-area answers with cutout handling, the splash video's lifecycle, and analytics events built
 * from JSON parameters. Harness answers permissions, clicks dialog buttons and moves the clock in
 * place of the system and the user.
 */
package com.zaltaza.a3k;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.provider.Settings;
import android.view.WindowManager;

import com.zaltaza.ScreenSafeArea.ScreenSafeArea;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Config store, permissions and their dialogs, screen, splash video and analytics. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest extends Harness {

	@Before
	public void start() {
		launch(true);
		// Permission callbacks are sent to this object name, as in
		// GameRoot.RequestPermissionCallback.
		activity.setUnityGameObjectName("GameRoot");
		takeMessages();
	}

	@Test
	public void configStoreKeepsOtherKeysAndReadsTheSmallPackageFlag() {
		MainActivity.SetConfigProp("lang", "zh");
		MainActivity.SetConfigProp("vol", "7");
		// Setting lang again replaces its value while vol stays as it was.
		MainActivity.SetConfigProp("lang", "en");
		assertEquals("en", MainActivity.GetConfigProp("lang"));
		assertEquals("7", MainActivity.GetConfigProp("vol"));
		// An unset key reads as null.
		assertNull(MainActivity.GetConfigProp("missing"));
		// The shipped config.json's seventh fragment is exactly false: a full package.
		assertFalse(MainActivity.judgeSmallPackage());
	}

	@Test
	public void permissionCallbacksForGrantedDeniedAndMixed() {
		activity.RequestChatPermission();
		// Granting sends state 1 with the short permission name.
		answerPermissions(true);
		assertEquals(List.of("GameRoot.RequestPermissionCallback {\"state\":\"1\",\"permission\":\"RECORD_AUDIO\"}"), takeMessages());
		assertTrue(activity.OnCheckChatPermission());
		assertTrue(activity.CheckAudioPermission());

		activity.RequestPhotoPermission();
		// Denial sends state 0 and shows a toast with that text.
		answerPermissions(false);
		assertEquals(List.of("GameRoot.RequestPermissionCallback {\"state\":\"0\",\"permission\":\"WRITE_EXTERNAL_STORAGE\"}"), takeMessages());
		assertEquals("未获取到存储权限", ShadowToast.getTextOfLatestToast());

		// Mixed: the granted one is reported at once, the other after the user's answer.
		activity.checkPermissions(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE});
		assertEquals(List.of("GameRoot.RequestPermissionCallback {\"state\":\"1\",\"permission\":\"RECORD_AUDIO\"}"), takeMessages());
		// Only the permission not yet granted is requested from the system.
		assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
	}

	@Test
	public void declinedPermissionDialogLeadsToTheSettingsPage() throws Exception {
		activity.showMessageDialog2(activity, "t", "m", new String[]{Manifest.permission.RECORD_AUDIO}, 1);
		// Two negative answers in a row lead to the app details settings intent for this package.
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		Intent settings = shadowOf(activity).getNextStartedActivity();
		// Other started activities are skipped until the settings one is found.
		while (settings != null && !Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(settings.getAction())) {
			settings = shadowOf(activity).getNextStartedActivity();
		}
		assertEquals("package:com.zaltaza.jwsus", settings.getDataString());
		// The positive button requests the permissions with the request code passed in, here 5.
		activity.showMessageFirst(activity, "t", "m", new String[]{Manifest.permission.RECORD_AUDIO}, 5);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(5, shadowOf(activity).getLastRequestedPermission().requestCode);
	}

	@Test
	public void screenAnswersAndSafeAreaFallback() {
		assertEquals(104, activity.GetEnjoyChannelID());
		assertTrue(activity.GetIsBeyondApi28());
		// The default emulated screen has no notch, so the safe area is the whole real display
		// size.
		assertFalse(activity.hasNotchInScreen());
		android.graphics.Point size = new android.graphics.Point();
		activity.getWindowManager().getDefaultDisplay().getRealSize(size);
		// No cutout: the whole real display.
		assertArrayEquals(new int[]{0, 0, size.x, size.y}, activity.getSafeAreaForUnity());
		// A Xiaomi with a notch gets short-edges cutout mode, whatever the default locale.
		Locale.setDefault(new Locale("tr", "TR"));
		ShadowBuild.setManufacturer("Xiaomi");
		ShadowSystemProperties.override("ro.miui.notch", "1");
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// The mode is reset to default first, so the assertion shows that initScreen set short
		// edges.
		lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
		activity.getWindow().setAttributes(lp);
		new ScreenSafeArea(activity).initScreen();
		assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
				activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
	}

	@Test
	public void splashVideoOpensPlaysAndCloses() {
		activity.PlayVideo();
		// settle(0) runs the started VideoLayer activity and calls its surface callbacks.
		settle(0);
		assertTrue(videoLayer != null && !videoLayer.isFinishing());
		// Paused and resumed with its surface kept, the video plays on.
		MediaPlayer player = (MediaPlayer) ReflectionHelpers.getField(videoLayer, "mediaPlayer");
		videoLayer.onPause();
		videoLayer.onResume();
		assertTrue(player.isPlaying());
		// Two seconds pass the 1500 ms length given to the splash video at launch, so it completes
		// and the layer finishes.
		passTime(2);
		assertTrue(videoLayer.isFinishing());
	}

	@Test
	public void analyticsEventTakesJsonParamsAndSurvivesBadInput() {
		activity.FirebaseLoggerEvent("level_up", "{\"level\":\"5\"}");
		activity.FirebaseLoggerEvent("bad", "{not json");
		activity.FirebaseLoggerEvent("none", null);
		activity.FirebaseLoggerEvent("last", "");
		// The analytics worker logs the events in order: once "last" is, the others were.
		List<String> events = new ArrayList<>();
		// Polls up to 100 rounds of 200 ms for the last event, adding each distinct FA event log
		// line once.
		for (int i = 0; i < 100 && events.stream().noneMatch(e -> e.contains("name=last,")); i++) {
			settle(200);
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FA")) {
				if (item.msg.startsWith("Logging event: origin=app,") && !events.contains(item.msg)) events.add(item.msg);
			}
		}
		// Three events are logged: level_up, bad and last.
		assertEquals(3, events.size());
		assertTrue(events.get(0), events.get(0).startsWith("Logging event: origin=app,name=level_up,") && events.get(0).contains("level=5"));
		// Malformed JSON: the event without parameters; a null one is not logged.
		assertTrue(events.get(1), events.get(1).startsWith("Logging event: origin=app,name=bad,"));
		// None of the bad inputs finishes the activity.
		assertFalse(activity.isFinishing());
	}
}
