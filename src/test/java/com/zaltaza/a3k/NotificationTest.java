/*
 * Tests that local notifications added through AddLocalNotification are posted or rejected by
 * their time, and that clearing them works. A Robolectric launch runs before each test. Each test
 * adds notifications a few minutes ahead of the real clock, advances the app's time with passTime,
 * and then checks two things: the notifications posted, other than those on the
 * "notification_service" channel, and the alarms still scheduled in the shadow AlarmManager.
 */
package com.zaltaza.a3k;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest extends Harness {

	@Before
	public void start() {
		launch(true);
	}

	/**
	 * Splits the moment minutesAhead from now into the date, hour and minute strings the activity
	 * takes, with text always title + " text"; for example, 3 minutes from 10:58 on a given day
	 * gives that day's "yyyy-MM-dd", "11" and "01".
	 */
	private void add(String title, long minutesAhead, int ring) {
		Date at = new Date(System.currentTimeMillis() + minutesAhead * 60_000);
		activity.AddLocalNotification(title, title + " text", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(at),
				new SimpleDateFormat("HH", Locale.US).format(at), new SimpleDateFormat("mm", Locale.US).format(at), ring);
	}

	private List<Notification> posted() {
		List<Notification> all = notifications();
		// Only notifications on another channel are counted, so a notification on
		// "notification_service" never counts as a posted local push.
		all.removeIf(n -> "notification_service".equals(n.getChannelId()));
		return all;
	}

	private int pendingAlarms() {
		return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size();
	}

	@Test
	public void dueNotificationIsPostedWithItsTitleTextAndIcon() {
		add("first", 3, 1);
		add("second", 10, 0);
		// Five minutes pass: "first" (3 minutes) is due and "second" (10 minutes) is not, which is
		// why exactly one is posted and one alarm stays pending.
		passTime(5 * 60);
		List<Notification> posted = posted();
		assertEquals(1, posted.size());
		Notification n = posted.get(0);
		assertEquals("first", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("first text", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(activity.getResources().getIdentifier("notify_icon", "drawable", activity.getPackageName()), n.getSmallIcon().getResId());
		assertNotEquals(0, n.getSmallIcon().getResId());
		// A ring value of 1 selects the "local_push_ring" channel; the last test checks that 0
		// gives "local_push_silent".
		assertEquals("local_push_ring", n.getChannelId());
		assertEquals(1, pendingAlarms());
	}

	@Test
	public void clearDropsPendingAndShownNotifications() {
		add("first", 3, 0);
		add("second", 10, 0);
		passTime(5 * 60);
		activity.ClearAllLocalNotification();
		assertEquals(0, posted().size());
		assertEquals(0, pendingAlarms());
		// Passing the time at which "second" was due still posts nothing, so clearing also
		// cancelled its alarm.
		passTime(10 * 60);
		assertEquals(0, posted().size());
	}

	@Test
	public void timeRulesAndSilentChannel() {
		add("silent", 1, 0);
		// A past date, hour 99 and an unreadable date are each expected to schedule nothing, so
		// only "silent" leaves an alarm.
		activity.AddLocalNotification("past", "x", "2020-01-01", "10", "00", 1);
		activity.AddLocalNotification("bad hour", "x", "", "99", "00", 1);
		activity.AddLocalNotification("bad date", "x", "tomorrow", "10", "00", 1);
		assertEquals("only the future, readable time is scheduled", 1, pendingAlarms());
		// An empty date means today.
		Date soon = new Date(System.currentTimeMillis() + 2 * 60_000);
		// Runs only when two minutes ahead is still the same calendar day; near midnight an empty
		// date ("today") would point to the past.
		if (new SimpleDateFormat("yyyyMMdd", Locale.US).format(soon).equals(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()))) {
			activity.AddLocalNotification("today", "x", "", new SimpleDateFormat("HH", Locale.US).format(soon), new SimpleDateFormat("mm", Locale.US).format(soon), 0);
			assertEquals(2, pendingAlarms());
		}
		passTime(5 * 60);
		assertTrue(posted().stream().allMatch(n -> "local_push_silent".equals(n.getChannelId())));
	}
}
