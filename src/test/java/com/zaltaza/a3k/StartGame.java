/*
 * Drives the launched app from a script and prints what happens, for use as a command rather than
 * as a check. run() reads the script lines and starts the log server and S3. It then launches the
 * app and, after each line, calls step() and then show(). show() reports only what changed since
 * its last call. For that it keeps three things across calls: a count of toasts already printed,
 * an identity set of notifications already printed, and the last dialog printed. call() turns the
 * text "Method(json, ...)" into a reflective call: it finds the method by name and argument count,
 * and converts each JSON argument to the parameter's type.
 */
package com.zaltaza.a3k;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.calvero.client.common.utils.JsonUtils;
import com.netease.htprotect.HTPCallback;
import com.netease.htprotect.poly.HtpSecurity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The start command: launches the real Application and MainActivity under Robolectric with the
 * stand-in servers, then plays the game's side. It reads one line at a time from the file named by
 * -Dcalls (or standard input): a call of a MainActivity method, Method(arg, ...) with JSON
 * arguments (HtpSecurity.method(...) calls the protection callbacks, as the protection library would),
 * or one of the system's or user's steps:
 * !offline (first line: launch without network), !online, !grant, !deny, !click positive|negative,
 * !wait SECONDS, !file NAME TEXT (a file in the app's external files folder; $FILES in a call is
 * that folder), !pack NAME BYTES (an asset pack for Play Core's local testing), !stop log|s3, !show log|s3|notifications.
 * It prints each return value, each message to the game, and the dialogs, toasts, notifications
 * and activities a user would see; -Dverbose=true also prints Android's log.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame extends Harness {
	/**
	 * Number of toasts already printed; show() prints only those beyond it.
	 */
	private int toasts;
	/**
	 * Identity-based, so each Notification object is printed once, even if another compares equal.
	 */
	private final java.util.Set<Notification> seen = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
	/**
	 * Last dialog printed, so a dialog that stays open is not printed again after every step.
	 */
	private Dialog dialog;
	private File files;

	@Test
	public void run() throws Exception {
		String path = System.getProperty("calls");
		// A missing or empty "calls" property reads the script from standard input.
		InputStream in = path == null || path.isEmpty() ? System.in : new FileInputStream(path);
		List<String> lines = new ArrayList<>();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
			for (String line; (line = reader.readLine()) != null; ) {
				// Lines are trimmed; blank lines and lines starting with "#" are skipped.
				if (!line.trim().isEmpty() && !line.trim().startsWith("#")) {
					lines.add(line.trim());
				}
			}
		}
		if (Boolean.getBoolean("verbose")) {
			ShadowLog.stream = System.out;
		}
		startLogServer();
		startS3();
		// Only a first line of exactly "!offline" launches offline; an empty script launches
		// online. When step() meets that line it does nothing.
		boolean online = lines.isEmpty() || !lines.get(0).equals("!offline");
		say("launch " + (online ? "online" : "offline"));
		launch(online);
		files = activity.getExternalFilesDir(null);
		// Reports what the launch itself produced, before the first script line.
		show();
		for (String line : lines) {
			say(">> " + line);
			try {
				step(line);
			} catch (Throwable e) {
				say("!! " + e);
			}
			show();
		}
		stopServers();
	}

	private void step(String line) throws Exception {
		// The limit of 3 keeps spaces inside the third part, so "!file NAME TEXT" can carry a
		// sentence. A command missing a word throws, and run() prints that.
		String[] word = line.split(" ", 3);
		switch (word[0]) {
			case "!offline": return;
			case "!online": setOnline(true); return;
			case "!grant": answerPermissions(true); return;
			case "!deny": answerPermissions(false); return;
			// Any word other than "positive" clicks the negative button.
			case "!click": clickDialog(word[1].equals("positive") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE); settle(1000); return;
			case "!wait": passTime(Long.parseLong(word[1])); settle(1000); return;
			case "!file":
				try (FileOutputStream out = new FileOutputStream(new File(files, word[1]))) {
					// Without a TEXT part the file is created empty.
					out.write((word.length > 2 ? word[2] : "").getBytes("UTF-8"));
				}
				say("   file " + new File(files, word[1]));
				return;
			// A BYTES part that is not an int throws NumberFormatException.
			case "!pack": say("   pack " + writePack(word[1], Integer.parseInt(word[2]))); return;
			case "!stop":
				// Any target other than "log" stops the S3 server.
				if (word[1].equals("log")) { logServer.stop(); } else { s3.stop(); }
				return;
			case "!show":
				if (word[1].equals("notifications")) {
					android.app.AlarmManager alarms = (android.app.AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
					say("   pending alarms " + shadowOf(alarms).getScheduledAlarms().size());
					for (Notification n : notifications()) {
						say("   shown: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " channel " + n.getChannelId());
					}
				} else if (word[1].equals("log")) {
					say("   log server fields " + logServer.fields + " files " + logServer.files + " last params " + logServer.lastParams);
				} else {
					for (org.jclouds.blobstore.domain.StorageMetadata m : blobStore.list(BUCKET)) {
						say("   s3 " + BUCKET + "/" + m.getName() + " = " + new String(blobStore.getBlob(BUCKET, m.getName()).getPayload().openStream().readAllBytes(), "UTF-8"));
					}
				}
				return;
			// $FILES is replaced only in calls, not in the "!" commands.
			default: call(line.replace("$FILES", files.getAbsolutePath()));
		}
	}

	private void call(String line) throws Exception {
		int open = line.indexOf('(');
		String name = open < 0 ? line : line.substring(0, open);
		// The text between the first '(' and the last ')' is wrapped in brackets and parsed as a
		// JSON array. For example, Foo("a", 3) gives ["a",3], and a bare Foo gives no arguments.
		JSONArray args = open < 0 ? new JSONArray() : new JSONArray("[" + line.substring(open + 1, line.lastIndexOf(')')) + "]");
		// For a name without a dot, indexOf gives -1 and +1 makes 0, so the whole name is kept.
		Class<?> owner = name.startsWith("HtpSecurity.") ? HtpSecurity.class : MainActivity.class;
		// Overloads are told apart only by argument count; the first match found wins.
		Method method = find(owner, name.substring(name.indexOf('.') + 1), args.length());
		Class<?>[] types = method.getParameterTypes();
		Object[] values = new Object[types.length];
		for (int i = 0; i < types.length; i++) {
			Class<?> t = types[i];
			// A JSON null becomes a Java null.
			Object a = args.isNull(i) ? null : args.get(i);
			// A Context parameter always gets the activity, but it still uses up one script
			// argument, so the argument count matches.
			if (Context.class.isAssignableFrom(t)) values[i] = activity;
			else if (t == HTPCallback.class) values[i] = (HTPCallback) (code, extra) -> say("   -> HTPCallback " + code + " " + extra);
			else if (t == HashMap.class && a != null) values[i] = JsonUtils.jsonObject2MapString(new HashMap<>(), args.getJSONObject(i));
			else if (t == byte[].class && a != null) values[i] = args.getString(i).getBytes("UTF-8");
			else if (t == int.class) values[i] = args.getInt(i);
			else if (t == long.class) values[i] = args.getLong(i);
			else if (t == float.class) values[i] = (float) args.getDouble(i);
			else if (t == boolean.class) values[i] = args.getBoolean(i);
			else if (t == String[].class) {
				JSONArray array = args.getJSONArray(i);
				String[] strings = new String[array.length()];
				for (int j = 0; j < strings.length; j++) strings[j] = array.getString(j);
				values[i] = strings;
			} else values[i] = a == null ? null : String.valueOf(a);
		}
		method.setAccessible(true);
		// A static method is invoked without a receiver; any other runs on the activity.
		Object result = method.invoke(java.lang.reflect.Modifier.isStatic(method.getModifiers()) ? null : activity, values);
		if (method.getReturnType() != void.class) {
			// int[] and byte[] results are printed as readable values instead of their object
			// identities.
			say("   = " + (result instanceof int[] ? java.util.Arrays.toString((int[]) result)
					: result instanceof byte[] ? new String((byte[]) result, "UTF-8") : result));
		}
		// Every call is followed by a settle, so that asynchronous answers appear in the next
		// show().
		settle(2500);
	}

	/**
	 * Searches the owner class and then each superclass in turn, checking declared methods of any
	 * access.
	 */
	private Method find(Class<?> owner, String name, int count) throws NoSuchMethodException {
		for (Class<?> c = owner; c != null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.getName().equals(name) && m.getParameterCount() == count) {
					return m;
				}
			}
		}
		throw new NoSuchMethodException(name + " with " + count + " arguments");
	}

	@Override
	protected void onActivityStarted(Intent intent) {
		say("   activity started: " + intent);
	}

	private void show() {
		for (String message : takeMessages()) {
			say("   -> " + message);
		}
		// Only the most recent dialog is considered; it is printed once, when it is new and
		// showing.
		Dialog latest = ShadowDialog.getLatestDialog();
		if (latest != null && latest != dialog && latest.isShowing()) {
			dialog = latest;
			TextView message = latest.findViewById(android.R.id.message);
			say("   dialog: " + (message == null ? "" : message.getText()) + " " + buttons(latest));
		}
		List<android.widget.Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		// The counter catches up to the number of toasts shown so far, and each step prints the
		// latest toast text.
		for (; toasts < shown.size(); toasts++) {
			say("   toast: " + ShadowToast.getTextOfLatestToast());
		}
		List<Notification> posted = notifications();
		for (Notification n : posted) {
			if (seen.add(n)) say("   notification shown: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / "
					+ n.extras.getCharSequence(Notification.EXTRA_TEXT) + " channel " + n.getChannelId());
		}
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			// Only analytics event lines, with tag "FA" and starting with "Logging event", are
			// printed.
			if ("FA".equals(item.tag) && item.msg.startsWith("Logging event")) {
				say("   " + item.msg);
			}
		}
		// clear() also drops the tags' log levels: analytics' verbose event lines need FA again.
		ShadowLog.clear();
		ShadowLog.setLoggable("FA", android.util.Log.VERBOSE);
		if (activity.isFinishing()) {
			say("   MainActivity finishing");
		}
		// videoLayer is null until a video layer exists.
		if (videoLayer != null) {
			say("   VideoLayer finishing: " + videoLayer.isFinishing());
		}
	}

	private static String buttons(Dialog dialog) {
		StringBuilder sb = new StringBuilder();
		for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
			try {
				// getButton is looked up by reflection, since a plain Dialog has no buttons. For a
				// class without that method, the buttons found so far are returned.
				android.widget.Button b = (android.widget.Button) dialog.getClass().getMethod("getButton", int.class).invoke(dialog, which);
				if (b != null && b.getVisibility() == android.view.View.VISIBLE) sb.append("[").append(b.getText()).append("]");
			} catch (Exception e) {
				return sb.toString();
			}
		}
		return sb.toString();
	}

	private static void say(String text) {
		System.out.println(text);
	}
}
