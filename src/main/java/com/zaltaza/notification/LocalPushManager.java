package com.zaltaza.notification;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Schedules local notifications with the system's alarm clock. The alarm starts NotificationService
 * with the message, and the service posts it. The ids of every scheduled notification are kept so
 * that clearLocalNotification can cancel the pending alarms and the shown notifications.
 */
public class LocalPushManager {
	private static final String TAG = "LocalPushManager";
	private static final String PREFS = "local_push";
	private static final String KEY_IDS = "ids";
	private static final String KEY_NEXT_ID = "next_id";
	private static LocalPushManager instance;

	public static synchronized LocalPushManager getInstance() {
		if (instance == null) {
			instance = new LocalPushManager();
		}
		return instance;
	}

	/**
	 * The time in milliseconds of date "yyyy-MM-dd", hour and minute in the device's time zone.
	 * An empty date means today. Returns -1 when the values can't be read.
	 */
	static long triggerTime(LocalPushMessage message) {
		String date = message.getDate();
		if (TextUtils.isEmpty(date)) {
			date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd H:m", Locale.US);
		format.setLenient(false);
		try {
			return format.parse(date.trim() + " " + message.getHour().trim() + ":" + message.getMin().trim()).getTime();
		} catch (ParseException | RuntimeException e) {
			return -1;
		}
	}

	/**
	 * A time that can't be read, or that is not in the future, schedules nothing.
	 */
	public void addLocalNotification(Context context, LocalPushMessage message) {
		long time = triggerTime(message);
		if (time <= System.currentTimeMillis()) {
			Log.w(TAG, "not scheduled, time is past or unreadable: " + message.getDate() + " " + message.getHour() + ":" + message.getMin());
			return;
		}
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		int id = prefs.getInt(KEY_NEXT_ID, 1000);
		Set<String> ids = new HashSet<>(prefs.getStringSet(KEY_IDS, new HashSet<String>()));
		ids.add(String.valueOf(id));
		prefs.edit().putInt(KEY_NEXT_ID, id + 1).putStringSet(KEY_IDS, ids).apply();

		Intent intent = NotificationService.showIntent(context, id, message);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent(context, id, intent));
		Log.i(TAG, "scheduled " + id + " at " + new Date(time));
	}

	public void clearLocalNotification(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		for (String value : prefs.getStringSet(KEY_IDS, new HashSet<String>())) {
			int id = Integer.parseInt(value);
			PendingIntent pending = pendingIntent(context, id, new Intent(context, NotificationService.class).setAction(NotificationService.ACTION_SHOW));
			alarmManager.cancel(pending);
			pending.cancel();
			notificationManager.cancel(id);
		}
		prefs.edit().remove(KEY_IDS).apply();
	}

	private static PendingIntent pendingIntent(Context context, int id, Intent intent) {
		int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			return PendingIntent.getForegroundService(context, id, intent, flags);
		}
		return PendingIntent.getService(context, id, intent, flags);
	}
}
