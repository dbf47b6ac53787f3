package com.zaltaza.a3k;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.unity3d.player.UnityPlayer;
import com.zaltaza.notification.NotificationService;
import com.zaltaza.plugins.VideoLayer;

import org.gaul.s3proxy.AuthenticationType;
import org.gaul.s3proxy.S3Proxy;
import org.jclouds.ContextBuilder;
import org.jclouds.blobstore.BlobStore;
import org.jclouds.blobstore.BlobStoreContext;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.time.Duration;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.PlatformLogServer;

/**
 * The system's and the game's side of a run under Robolectric, shared by the start command and the
 * tests: the stand-in servers, the launch of the real Application and MainActivity, and the steps
 * that Android or the user would take (permissions, dialog buttons, clock, started services and
 * activities, Play Core's local testing meta-data).
 */
public class Harness {
	public static final String BUCKET = "jwsus-client-logs";
	public static PlatformLogServer logServer;
	public static S3Proxy s3;
	public static BlobStore blobStore;
	public ActivityController<MainActivity> controller;
	public MainActivity activity;
	private ServiceController<NotificationService> notificationService;

	static {
		// Bugly replaces the default handler; an uncaught exception of a background thread must
		// not end the JVM.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
	}

	public static PlatformLogServer startLogServer() throws Exception {
		File store = new File(System.getProperty("java.io.tmpdir"), "platform-log-" + System.nanoTime());
		logServer = new PlatformLogServer(443, System.getProperty("stub.keystore"), "changeit", store);
		return logServer;
	}

	public static void startS3() throws Exception {
		JSONObject config = new JSONObject(read(RuntimeEnvironment.getApplication(), "awsconfiguration"))
				.getJSONObject("S3TransferUtility").getJSONObject("Default");
		String identity = config.getString("AccessKey");
		String credential = config.getString("SecretKey");
		blobStore = ContextBuilder.newBuilder("transient").credentials(identity, credential)
				.build(BlobStoreContext.class).getBlobStore();
		blobStore.createContainerInLocation(null, BUCKET);
		s3 = S3Proxy.builder().blobStore(blobStore).endpoint(URI.create("http://127.0.0.1:0"))
				.awsAuthentication(AuthenticationType.AWS_V2_OR_V4, identity, credential).build();
		s3.start();
		while (!"STARTED".equals(s3.getState())) {
			Thread.sleep(10);
		}
		System.setProperty("aws.s3.endpoint", "http://127.0.0.1:" + s3.getPort());
	}

	public static void stopServers() throws Exception {
		if (logServer != null) {
			logServer.stop();
			logServer = null;
		}
		if (s3 != null) {
			s3.stop();
			s3 = null;
		}
	}

	private static String read(Context context, String raw) throws Exception {
		try (InputStream in = context.getResources().openRawResource(
				context.getResources().getIdentifier(raw, "raw", context.getPackageName()))) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	public static void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = ShadowNetworkInfo.newInstance(online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		shadowOf(cm).setActiveNetworkInfo(online ? info : null);
	}

	public MainActivity launch(boolean online) {
		Application app = RuntimeEnvironment.getApplication();
		int video = app.getResources().getIdentifier("cp_loading", "raw", app.getPackageName());
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + video),
				new ShadowMediaPlayer.MediaInfo(1500, 0));
		setOnline(online);
		// Normal permissions are granted at install.
		shadowOf(app).grantPermissions("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE");
		org.robolectric.shadows.ShadowLog.setLoggable("FA", android.util.Log.VERBOSE);
		// Bind the analytics measurement service, as Android would for the app's own service.
		ComponentName measurement = new ComponentName(app, "com.google.android.gms.measurement.AppMeasurementService");
		try {
			android.app.Service service = (android.app.Service) Robolectric.buildService(
					Class.forName(measurement.getClassName()).asSubclass(android.app.Service.class)).create().get();
			shadowOf(app).setComponentNameAndServiceForBindService(measurement,
					service.onBind(new Intent("com.google.android.gms.measurement.START").setComponent(measurement)));
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		settle(0);
		return activity;
	}

	/**
	 * Lets the main looper and background work run for up to maxMillis of real time, and runs the
	 * services and activities the app started.
	 */
	public void settle(long maxMillis) {
		long end = System.currentTimeMillis() + maxMillis;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			runStarted();
			try {
				Thread.sleep(maxMillis > 0 ? 50 : 0);
			} catch (InterruptedException e) {
				return;
			}
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private long clockOffset;

	/**
	 * Lets the device clock pass, so that delayed messages run and the alarms that are due by the
	 * wall-clock time plus the time passed so far fire.
	 */
	public void passTime(long seconds) {
		ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
		clockOffset += seconds * 1000;
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			if (alarm.getTriggerAtMs() <= System.currentTimeMillis() + clockOffset) {
				shadowOf(alarms).fireAlarm(alarm);
			}
		}
		settle(0);
	}

	/** Runs the services and activities the app started, as Android would. */
	public void runStarted() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			if (intent.getComponent() != null && NotificationService.class.getName().equals(intent.getComponent().getClassName())) {
				if (notificationService == null) {
					notificationService = Robolectric.buildService(NotificationService.class, intent).create();
				}
				notificationService.withIntent(intent).startCommand(0, 1);
			}
		}
		while (activity != null && (intent = shadowOf(activity).getNextStartedActivity()) != null) {
			onActivityStarted(intent);
			if (intent.getComponent() != null && VideoLayer.class.getName().equals(intent.getComponent().getClassName())) {
				VideoLayer video = Robolectric.buildActivity(VideoLayer.class, intent).setup().get();
				SurfaceView surface = video.findViewById(app.getResources().getIdentifier("surfaceView", "id", app.getPackageName()));
				if (surface != null) {
					for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
						callback.surfaceCreated(surface.getHolder());
					}
				}
				videoLayer = video;
			}
		}
	}

	public VideoLayer videoLayer;

	protected void onActivityStarted(Intent intent) {
	}

	/** Answers the last permission request: every permission granted or every one denied. */
	public void answerPermissions(boolean grant) {
		org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		int[] results = new int[request.requestedPermissions.length];
		for (int i = 0; i < results.length; i++) {
			results[i] = grant ? 0 : -1;
		}
		if (grant) {
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
		}
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
		settle(0);
	}

	/** Clicks a button (DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE) of the latest dialog. */
	public static void clickDialog(int which) throws Exception {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((android.view.View) dialog.getClass().getMethod("getButton", int.class).invoke(dialog, which)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sets Play Core's local testing folder (as an install for local testing would) and returns it. */
	public static File localTestingDir() {
		Application app = RuntimeEnvironment.getApplication();
		try {
			PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 128);
			info.applicationInfo.metaData.putString("local_testing_dir", "local_testing");
			shadowOf(app.getPackageManager()).installPackage(info);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		File dir = new File(app.getExternalFilesDir(null), "local_testing");
		dir.mkdirs();
		return dir;
	}

	/** Writes an asset pack for local testing: assets/&lt;pack&gt;/data.bin of size bytes, STORED. */
	public static File writePack(String pack, int size) throws Exception {
		File file = new File(localTestingDir(), pack + "-master.apk");
		byte[] data = new byte[size];
		CRC32 crc = new CRC32();
		crc.update(data);
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
			ZipEntry entry = new ZipEntry("assets/" + pack + "/data.bin");
			entry.setMethod(ZipEntry.STORED);
			entry.setSize(size);
			entry.setCrc(crc.getValue());
			zip.putNextEntry(entry);
			zip.write(data);
			zip.closeEntry();
		}
		return file;
	}

	public static java.util.List<Notification> notifications() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getAllNotifications();
	}

	/** The messages the game got, each as "object.method message", and forgets them. */
	public static java.util.List<String> takeMessages() {
		java.util.List<String> out = new java.util.ArrayList<>();
		synchronized (UnityPlayer.messages) {
			for (String[] m : UnityPlayer.messages) {
				out.add(m[0] + "." + m[1] + " " + m[2]);
			}
			UnityPlayer.messages.clear();
		}
		return out;
	}
}
