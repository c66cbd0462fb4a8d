/*
 * Tests the home-screen widget end to end under Robolectric. The @Before places a widget and sends
 * it an update; tap clicks its image and builds the activity the widget starts; fire delivers
 * scheduled alarms by action. The widget's take is kept in the voice_recorder_widget table, whose
 * ts column the counter reads, so startedAgo rewrites it to fake elapsed time while rows and
 * waitFor watch tables as the background save finishes. Tests then check the widget image and
 * counter, notifications, the saved file and the rows the main activity lists. The default zone is
 * changed for each test and restored afterwards.
 */
package com.quavarix.android.voicerecorder;

import static com.quavarix.android.voicerecorder.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
	/**
	 * Id of the placed widget and the manager whose shadow renders its views.
	 */
	int widgetId;
	AppWidgetManager widgets;
	/**
	 * The zone in force before the test, put back by restoreTheZone.
	 */
	TimeZone zone = TimeZone.getDefault();

	/** The launcher places the widget and the system sends it APPWIDGET_UPDATE. */
	/** A zone whose offset is not whole hours, as many devices are in. */
	@Before
	public void placeTheWidget() {
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		device(false);
		widgets = AppWidgetManager.getInstance(context());
		widgetId = shadowOf(widgets).createWidget(VoiceRecorderWidget.class, R.layout.widget);
		// The update goes explicitly to the widget class with the new id; idle runs the resulting
		// view update.
		context().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(context(), VoiceRecorderWidget.class)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { widgetId }));
		idle();
	}

	@After
	public void restoreTheZone() {
		TimeZone.setDefault(zone);
	}

	View widget() {
		// The view the shadow manager holds for the widget, reflecting its latest update.
		return shadowOf(widgets).getViewFor(widgetId);
	}

	/** A tap on the widget; the system starts the activity it asks for and keeps its task running. */
	VoiceRecorderWidget.VoiceRecorderWidgetActivity tap() {
		widget().findViewById(R.id.WidgetImage).performClick();
		idle();
		// The widget may refuse and start nothing, in which case null is returned.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (started == null) {
			return null;
		}
		VoiceRecorderWidget.VoiceRecorderWidgetActivity activity = Robolectric.buildActivity(VoiceRecorderWidget.VoiceRecorderWidgetActivity.class, started).setup().get();
		// setTasks replaces the shadow ActivityManager's task list with this one task.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(context(), VoiceRecorderWidget.VoiceRecorderWidgetActivity.class);
		shadowOf((ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
		return activity;
	}

	void waitFor(java.util.function.BooleanSupplier condition) throws Exception {
		// Up to 1000 polls 10 ms apart, about 10 s, idling each time, then asserts so a timeout
		// fails here.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	/** The rows of a table of the app's database; -1 while the table is missing. */
	long rows(String table) {
		// openOrCreateDatabase makes an empty database when none exists; queryNumEntries then
		// throws on the missing table, which is reported as -1.
		SQLiteDatabase db = context().openOrCreateDatabase("voicerecorder", 0, null);
		try {
			return android.database.DatabaseUtils.queryNumEntries(db, table);
		} catch (Exception e) {
			return -1;
		} finally {
			db.close();
		}
	}

	/** The widget's take began this long ago, as its counter reads the wall clock. */
	void startedAgo(long millis) {
		SQLiteDatabase db = context().openOrCreateDatabase("voicerecorder", 0, null);
		ContentValues started = new ContentValues();
		// Sets ts on every row to now minus millis, so the counter computes that much elapsed
		// time; 65000 shows as 01:05.
		started.put("ts", System.currentTimeMillis() - millis);
		db.update("voice_recorder_widget", started, null, null);
		db.close();
	}

	void fire(String action) {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE));
		// Fires every scheduled alarm whose saved intent has this action, then idles so the
		// receiver's work runs.
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
				alarms.fireAlarm(alarm);
			}
		}
		idle();
	}

	@Test
	public void tapRecordsCountsAndATapStopsAndSaves() throws Exception {
		// Before any tap the widget shows vrw1; during a take it shows vrw2 and one notification
		// is posted.
		assertEquals(R.drawable.vrw1, image((ImageView) widget().findViewById(R.id.WidgetImage)));
		VoiceRecorder main = start();
		VoiceRecorderWidget.VoiceRecorderWidgetActivity activity = tap();
		assertEquals(R.drawable.vrw2, image((ImageView) widget().findViewById(R.id.WidgetImage)));
		assertNotNull(activity.recorder);
		assertEquals(1, shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size());
		String path = shadowOf(activity.recorder).getOutputPath();
		// The take goes into the main activity's data folder as data-<fileName>.3gp; the shadow
		// recorder makes no file, so one is written there.
		assertEquals(main.dataDir + "data-" + activity.fileName + ".3gp", path);
		write(path, "audio");

		// 65 seconds later the counter alarm fires
		startedAgo(65000);
		fire("com.quavarix.android.voicerecorder.widgetCount");
		assertEquals("01:05", ((TextView) widget().findViewById(R.id.WidgetText)).getText().toString());
		shadowOf(widgets).reconstructWidgetViewAsIfPhoneWasRotated(widgetId); // from its last views

		// The second tap stops: the activity finishes, the recorder is released and the property
		// file appears once the background save ends.
		tap();
		assertTrue(activity.isFinishing());
		assertNull(activity.recorder);
		waitFor(() -> new java.io.File(main.dataDir + "property/" + activity.fileName + ".txt").exists());
		assertEquals(R.drawable.vrw1, image((ImageView) widget().findViewById(R.id.WidgetImage)));
		// After widgetstoped the main list shows the widget title and 0:01:05, from the shadow
		// player's 65000 ms.
		fire("com.quavarix.android.voicerecorder.widgetstoped");
		assertEquals(1, main.recordings.size());
		assertEquals("Recording by Widget", main.recordings.get(0).title);
		assertTrue(main.listView.getAdapter().getItem(0).toString().endsWith(" 0:01:05"));
		// After 5.5 s more and a reload the list still holds one row, so the take is not listed
		// twice.
		Thread.sleep(5500);
		idle();
		main.reloadList();
		assertEquals(1, main.recordings.size());
	}

	@Test
	public void aTapWhileTheActivityRecordsIsRefused() {
		// With recording_exclusion set, the tap starts nothing and toasts widget_cannot.
		PreferenceManager.getDefaultSharedPreferences(context()).edit().putBoolean("recording_exclusion", true).commit();
		assertNull(tap());
		assertEquals(context().getString(R.string.widget_cannot), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aCounterTickWithNoTakeEndsTheCounterOnly() {
		// A counter tick with no take must not kill the process; it toasts widget_cannot and
		// leaves the idle image.
		context().sendBroadcast(new Intent("com.quavarix.android.voicerecorder.widgetCount").setClass(context(), VoiceRecorderWidget.class));
		idle();
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertEquals(context().getString(R.string.widget_cannot), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.vrw1, image((ImageView) widget().findViewById(R.id.WidgetImage)));
	}

	@Test
	public void aRecordingsFolderThatCannotAllBeCopiedIsKept() throws Exception {
		String root = android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
		// A directory at the target audio path makes that copy fail, so the old folder must remain
		// and no voicerecorderinternal folder may be made.
		new File(root + "/external_sd/com.quavarix.android.voicerecorder/data-2026-11-01-09-00-00.3gp").mkdirs();
		write(root + "/com.quavarix.android.voicerecorder/data-2026-11-01-09-00-00.3gp", "audio");
		tap();
		assertTrue(new File(root + "/com.quavarix.android.voicerecorder/data-2026-11-01-09-00-00.3gp").exists());
		assertFalse(new File(root + "/com.quavarix.android.voicerecorderinternal/").exists());
	}

	@Test
	public void aConfigurationChangeRedrawsTheRecordingWidget() {
		tap();
		// A configuration change during a take must redraw the recording image and a visible
		// counter.
		context().sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED).setClass(context(), VoiceRecorderWidget.class));
		idle();
		assertEquals(R.drawable.vrw2, image((ImageView) widget().findViewById(R.id.WidgetImage)));
		assertEquals(View.VISIBLE, widget().findViewById(R.id.WidgetText).getVisibility());
	}

	@Test
	public void openingTheAppWhileTheWidgetRecordsLeavesTheTakeToTheWidget() throws Exception {
		// The main activity starts during the widget's take; 5.5 s later the pending row is still
		// in voice_recorder_widget, so the take stays with the widget.
		VoiceRecorderWidget.VoiceRecorderWidgetActivity activity = tap();
		write(shadowOf(activity.recorder).getOutputPath(), "audio");
		VoiceRecorder main = start();
		Thread.sleep(5500);
		idle();
		assertEquals(1, rows("voice_recorder_widget"));
		tap();
		assertTrue(activity.isFinishing());
		// After the stop the take gets one voice_recorder row, listed after widgetstoped with the
		// player's 65000 ms.
		waitFor(() -> rows("voice_recorder") == 1);
		fire("com.quavarix.android.voicerecorder.widgetstoped");
		assertEquals(1, main.recordings.size());
		assertEquals(65000, main.recordings.get(0).duration);
	}

	@Test
	public void aWidgetTakeOnAFreshInstallIsListedAtTheFirstStart() throws Exception {
		// With no main activity started the stop still writes the voice_recorder row, and the
		// first start then lists it.
		VoiceRecorderWidget.VoiceRecorderWidgetActivity activity = tap();
		write(shadowOf(activity.recorder).getOutputPath(), "audio");
		tap();
		waitFor(() -> rows("voice_recorder") == 1);
		assertEquals(1, start().recordings.size());
	}

	@Test
	public void aPendingWidgetTakeIsImportedOnceAtStart() throws Exception {
		// The same pending row is inserted in two rounds, each followed by a start; the list must
		// hold one take after each, so a repeated import adds no duplicate.
		String name = "2026-12-16-07-00-00";
		write(VoiceRecorder.dataDirFor(context()) + "data-" + name + ".3gp", "audio");
		for (int round = 0; round < 2; round++) {
			SQLiteDatabase db = context().openOrCreateDatabase("voicerecorder", 0, null);
			ContentValues pending = new ContentValues();
			pending.put("file", name);
			pending.put("ts", System.currentTimeMillis());
			db.insert("voice_recorder_widget", null, pending);
			db.close();
			VoiceRecorder main = start();
			// The import empties voice_recorder_widget; the extra 500 ms lets the row save finish
			// before the reload.
			waitFor(() -> rows("voice_recorder_widget") == 0);
			Thread.sleep(500);
			idle();
			main.reloadList();
			assertEquals(1, main.recordings.size());
			assertEquals("Recording by Widget", main.recordings.get(0).title);
			assertTrue(main.listView.getAdapter().getItem(0).toString().endsWith(" 0:01:05"));
		}
	}

	@Test
	public void aTakeThePlayerReportsTooShortGetsItsLengthWrittenIntoItsHeader() throws Exception {
		VoiceRecorder main = start();
		VoiceRecorderWidget.VoiceRecorderWidgetActivity activity = tap();
		String path = shadowOf(activity.recorder).getOutputPath();
		byte[] audio = new byte[4000]; // ends in a zero byte
		// An mvhd marker at offset 2500; the patched 4-byte length is read big-endian 20 bytes
		// later, at 2520, and the file must keep its 4000 bytes. The player reports 65000 ms but
		// startedAgo makes the take 80000 ms, so the header gets between 80000 and 90000 and the
		// listed duration equals it.
		System.arraycopy("mvhd".getBytes(), 0, audio, 2500, 4);
		Files.write(Paths.get(path), audio);
		startedAgo(80000);
		tap();
		waitFor(() -> rows("voice_recorder") == 1);
		byte[] patched = Files.readAllBytes(Paths.get(path));
		assertEquals(4000, patched.length);
		int length = ByteBuffer.wrap(patched, 2520, 4).getInt();
		assertTrue(length >= 80000 && length < 90000);
		fire("com.quavarix.android.voicerecorder.widgetstoped");
		assertEquals(length, main.recordings.get(0).duration);
	}
}
