/*
 * Posts the local notifications that LocalPushManager schedules. onCreate creates three channels
 * on Android 8 and later: a minimal one for the service's own notice, one that rings, and one that
 * is silent. It then enters the foreground. onStartCommand builds each message from the extras
 * that showIntent wrote and posts it under the id it carries, so a later message with the same id
 * replaces the earlier one.
 */
package com.zaltaza.notification;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

/**
 * Runs in the foreground while the game lives, and posts the local notifications whose alarms
 * LocalPushManager set: an alarm starts it with ACTION_SHOW and the message in the extras.
 */
public class NotificationService extends Service {
	static final String ACTION_SHOW = "com.zaltaza.notification.SHOW";
	static final String CHANNEL_SERVICE = "notification_service";
	static final String CHANNEL_RING = "local_push_ring";
	static final String CHANNEL_SILENT = "local_push_silent";
	private static final int FOREGROUND_ID = 1;

	/**
	 * Looks for this class among the running services; from Android 8 on, getRunningServices lists
	 * only the calling app's own services.
	 */
	public static boolean isRunning(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (NotificationService.class.getName().equals(info.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The extra keys written here must match those that onStartCommand and buildMessage read; a
	 * key that differs reads back as 0 or null.
	 */
	static Intent showIntent(Context context, int id, LocalPushMessage message) {
		return new Intent(context, NotificationService.class).setAction(ACTION_SHOW)
				.putExtra("id", id)
				.putExtra("title", message.getTitle())
				.putExtra("content", message.getContent())
				.putExtra("ring", message.getRing())
				.putExtra("icon", message.getSmall_icon());
	}

	@Override
	public void onCreate() {
		super.onCreate();
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// The name is looked up by resource name at run time; if no such string exists,
		// getIdentifier gives 0 and getString throws.
		String name = getString(getResources().getIdentifier("notification_channel_name", "string", getPackageName()));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// IMPORTANCE_MIN keeps the foreground notice silent and out of the status bar.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_SERVICE, name, NotificationManager.IMPORTANCE_MIN));
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_RING, name, NotificationManager.IMPORTANCE_DEFAULT));
			NotificationChannel silent = new NotificationChannel(CHANNEL_SILENT, name, NotificationManager.IMPORTANCE_LOW);
			// The sound is cleared so this channel never plays one.
			silent.setSound(null, null);
			manager.createNotificationChannel(silent);
		}
		Notification notification = builder(CHANNEL_SERVICE)
				.setSmallIcon(getResources().getIdentifier("notify_icon", "drawable", getPackageName()))
				.setContentTitle(name)
				.build();
		// Started through startForegroundService, so this must run soon after the start.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			// From Android 10 on, startForeground takes a service type, and it must match the type
			// the manifest declares for the service.
			startForeground(FOREGROUND_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
		} else {
			startForeground(FOREGROUND_ID, notification);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && ACTION_SHOW.equals(intent.getAction())) {
			NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			// The scheduled id becomes the notification id, which lets clearLocalNotification
			// cancel it by the same number.
			manager.notify(intent.getIntExtra("id", 0), buildMessage(intent));
		}
		// START_STICKY has the system restart a killed service with a null intent, which the check
		// above skips.
		return START_STICKY;
	}

	/**
	 * ring 1 rings with the default sound; any other value is silent.
	 */
	Notification buildMessage(Intent intent) {
		boolean ring = intent.getIntExtra("ring", 0) == 1;
		Notification.Builder builder = builder(ring ? CHANNEL_RING : CHANNEL_SILENT)
				.setSmallIcon(intent.getIntExtra("icon", 0))
				.setContentTitle(intent.getStringExtra("title"))
				.setContentText(intent.getStringExtra("content"))
				.setAutoCancel(true);
		if (ring) {
			// Before Android 8 there are no channels, so the sound comes from setDefaults; from 8
			// on, the channel decides.
			builder.setDefaults(Notification.DEFAULT_SOUND);
		}
		return builder.build();
	}

	/**
	 * Channels exist only from Android 8 on, so older versions build without one.
	 */
	private Notification.Builder builder(String channel) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			return new Notification.Builder(this, channel);
		}
		return new Notification.Builder(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
