/*
 * Static helpers shared by the Robolectric tests: device prepares storage, media durations and
 * preferences, and start builds the activity and waits for its background start-up. idle, click,
 * cancel, touch and press drive views and the main looper; write, read, seed and insertRow lay out
 * files and database rows the way the app stores them. Tests call device in their @Before and then
 * start.
 */
package com.quavarix.android.voicerecorder;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** What the device does under Robolectric: mounted storage, media durations, touches, waits. */
class TestSupport {
	/**
	 * Length in ms the shadow media player reports for every source; the provider lambda reads
	 * this field each time, and 65000 is the 1:05 the widget tests expect.
	 */
	static int duration = 65000;

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Mounted storage; recordings last `duration` ms; the EULA and the sync prompt are behind. */
	static void device(boolean firstStart) {
		VoiceRecorderWidget.recording = false; // a new process: statics outlive a test
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Every source reports duration ms and no other media info.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(duration, 0));
		if (!firstStart) {
			// With firstStart false the EULA counts as accepted and the sync prompt is off, so
			// started activities show neither dialog.
			context().getSharedPreferences("VoiceRecorderPrefs", 0).edit().putBoolean("EULA", true).commit();
			PreferenceManager.getDefaultSharedPreferences(context()).edit().putBoolean("syncData2", false).commit();
		}
	}

	/** Started, with storage found and the start's widget import past its 5 s sleep, which moves the clock from its own thread. */
	static VoiceRecorder start() {
		boolean importing = !VoiceRecorderWidget.recording;
		long before = SystemClock.uptimeMillis();
		VoiceRecorder recorder = Robolectric.buildActivity(VoiceRecorder.class).setup().get();
		long until = System.currentTimeMillis() + 5000;
		// Loops until dataDir is set and, when an import runs, uptime has moved 5000 ms, but gives
		// up after 5 s of wall-clock time so a stalled start fails in the test's asserts instead
		// of hanging.
		while ((recorder.dataDir.equals("") || importing && SystemClock.uptimeMillis() - before < 5000) && System.currentTimeMillis() < until) {
			try { Thread.sleep(10); } catch (InterruptedException e) { }
		}
		// Runs what the background work posted to the main looper before returning.
		idle();
		return recorder;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void click(android.app.AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		idle();
	}

	static void cancel(android.app.Dialog dialog) {
		dialog.cancel();
		idle();
	}

	static void touch(View view, int action) {
		// Down and event time 0, at (10, 10) in the view, no meta state.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
	}

	static void press(View view) {
		// A down then an up make a full tap; idle then runs what the tap posted.
		touch(view, MotionEvent.ACTION_DOWN);
		touch(view, MotionEvent.ACTION_UP);
		idle();
	}

	static void write(String path, String text) throws Exception {
		// Creates missing parent folders first, so tests can write into property/ before the app
		// has made it.
		new File(path).getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(path);
		out.write(text.getBytes(StandardCharsets.UTF_8));
		out.close();
	}

	static String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
	}

	/** A saved take: its row, its property file and its audio file. */
	static void seed(String name, String title, int length) throws Exception {
		insertRow(name, title, length);
		String dir = VoiceRecorder.dataDirFor(context());
		// The property line is name,title,length, the same format the sync test writes.
		write(dir + "property/" + name + ".txt", name + "," + title + "," + length);
		write(dir + "data-" + name + ".3gp", "audio");
	}

	static int image(android.widget.ImageView view) {
		// The resource id the view's drawable was made from, so tests can tell which widget image
		// shows.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	static void insertRow(String name, String title, int length) {
		// Inserts through the app's DatabaseHelper using the values recordValues gives the app.
		SQLiteDatabase db = new DatabaseHelper(context()).getWritableDatabase();
		ContentValues values = VoiceRecorder.recordValues(name, title, length);
		db.insert("voice_recorder", null, values);
		db.close();
	}
}
