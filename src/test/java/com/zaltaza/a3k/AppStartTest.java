/*
 * Launches the real MainActivity online and offline and checks what start-up does. Online, it
 * covers billing set-up, the game engine's current activity, cutout mode, the foreground
 * notification, the permission request and config values. Offline, it covers the network dialog,
 * whose positive button retries and whose negative button finishes the activity.
 */
package com.zaltaza.a3k;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;
import com.zaltaza.notification.NotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends Harness {

	/**
	 * Returns true when any captured log line has exactly this tag and contains the text, for
	 * effects that only show in the log.
	 */
	private static boolean logged(String tag, String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (tag.equals(item.tag) && item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void launchLoadsTheWebsiteChannelAndStartsEverything() {
		launch(true);
		assertTrue("billing initialised through the website channel", logged("[CALVERO] ", "[BillingImpl]  initialize..."));
		assertTrue(logged("unity.support", "YOUR_APP_ID"));
		assertEquals(activity, UnityPlayer.currentActivity);
		assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
				activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
		// The first posted notification must use the notification_service channel.
		assertEquals("foreground notification of NotificationService", "notification_service", notifications().get(0).getChannelId());
		// A full package (the shipped config.json) asks for the phone permissions only on request.
		assertNull(shadowOf(activity).getLastRequestedPermission());
		// An explicit request asks for the permissions with request code 200.
		activity.RequestAllPermission();
		assertEquals(200, shadowOf(activity).getLastRequestedPermission().requestCode);
		assertEquals("true", MainActivity.GetConfigProp("CheckState"));
		assertEquals(104, activity.GetEnjoyChannelID());
	}

	@Test
	public void offlineShowsTheNetworkDialogWhoseButtonsRetryAndQuit() throws Exception {
		launch(false);
		Dialog first = ShadowDialog.getLatestDialog();
		assertTrue(first.isShowing());
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		// Retrying while still offline shows a fresh dialog instead of the first one.
		assertTrue("still offline: a new dialog", ShadowDialog.getLatestDialog() != first);
		setOnline(true);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		// Once online, a retry lets start-up continue, which shows in the unity.support log.
		assertTrue(logged("unity.support", "YOUR_APP_ID"));
		setOnline(false);
		// Checking again while offline brings the dialog back so its negative button can be
		// pressed.
		activity.CheckNetworkState();
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());
	}
}
