/*
 * Tests timed recording and the back-key dialogs. setTimer fills the timer dialog and returns the
 * scheduled alarm; the timer tests then build a second activity from the alarm's intent and
 * advance the main looper's clock through its start and stop. The back-key tests press record,
 * call onBackPressed and pick each button of the dialog, checking the recorder, the mode, the
 * saved list and preferences. The @Before starts an activity with the EULA and sync prompt behind
 * it and reads VoiceRecorderPrefs, where the timer dialog keeps its state.
 */
package com.quavarix.android.voicerecorder;

import static com.quavarix.android.voicerecorder.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Process;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimerAndBackKeyTest {
	VoiceRecorder recorder;
	SharedPreferences prefs;

	@Before
	public void started() {
		device(false);
		recorder = start();
		prefs = context().getSharedPreferences("VoiceRecorderPrefs", 0);
	}

	/**
	 * Moves the paused main looper's clock forward by millis, running every task due in that span;
	 * this is how the timer's start and stop fire.
	 */
	void advance(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Sets a timer through the dialog, minutes from now, and returns the alarm that opens the activity. */
	ShadowAlarmManager.ScheduledAlarm setTimer(int minutesFromNow, int durationIndex, String title) {
		shadowOf(recorder).clickMenuItem(VoiceRecorder.MENU_TIMER);
		idle();
		assertTrue(prefs.getBoolean("timerRecDialog", false));
		// Only hour and minute reach the picker, so the seconds are dropped; the tests allow 90 s
		// of slack for that.
		Calendar at = Calendar.getInstance();
		at.add(Calendar.MINUTE, minutesFromNow);
		recorder.timePicker.setCurrentHour(at.get(Calendar.HOUR_OF_DAY));
		recorder.timePicker.setCurrentMinute(at.get(Calendar.MINUTE));
		recorder.durationSpinner.setSelection(durationIndex);
		recorder.titleEdit.setText(title);
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertFalse(prefs.getBoolean("timerRecDialog", true));
		// Of the scheduled alarms, the one whose PendingIntent starts an activity is returned, or
		// null when none does.
		List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf((AlarmManager) recorder.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
			if (shadowOf(alarm.operation).isActivityIntent()) {
				return alarm;
			}
		}
		return null;
	}

	@Test
	public void aTimerRecordsForItsDurationAndSavesUnderItsTitle() throws Exception {
		ShadowAlarmManager.ScheduledAlarm alarm = setTimer(2, 0, "lecture");
		Intent intent = shadowOf(alarm.operation).getSavedIntent();
		// Index 0 gives a duration extra of 5, and the alarm fires 1500 ms before the start time
		// carried in timerStartTime.
		assertEquals(5, intent.getIntExtra("duration", 0));
		long startAt = intent.getLongExtra("timerStartTime", 0);
		assertEquals(startAt - 1500, alarm.triggerAtTime);

		// A second activity built from the alarm's intent waits for the start time instead of
		// recording at once.
		VoiceRecorder timed = Robolectric.buildActivity(VoiceRecorder.class, intent).setup().get();
		idle();
		assertEquals(1, timed.mode);
		assertTrue(timed.timerPending);
		assertEquals(startAt, timed.lastTime);
		// Advancing to 1 s past the start time begins the take; a file is then written at the
		// shadow recorder's output path so the stop has audio to save.
		advance(startAt - System.currentTimeMillis() + 1000);
		assertTrue(timed.timerRecording);
		assertEquals(6, timed.mode);
		write(shadowOf(timed.mediaRecorder).getOutputPath(), "audio");
		// Moving past the stop time releases the recorder, toasts the title, lists one take under
		// it and sets the intent's duration extra to 0.
		advance(timed.scheduledStopTime - System.currentTimeMillis() + 1000);
		assertNull(timed.mediaRecorder);
		assertFalse(timed.timerRecording);
		assertEquals(0, timed.mode);
		assertEquals("lecture", ShadowToast.getTextOfLatestToast());
		assertEquals(1, timed.recordings.size());
		assertEquals("lecture", timed.recordings.get(0).title);
		assertEquals(0, timed.getIntent().getIntExtra("duration", -1));
	}

	@Test
	public void theStartIsLaterTodayNowOrTomorrow() {
		// now is taken before the dialog, so each expected start is measured from it.
		long now = Calendar.getInstance().getTimeInMillis();
		setTimer(10, 0, "");
		long later = prefs.getLong("timerStartTime", 0);
		// 10 minutes ahead within 90 s; an empty title is stored as Timer Recording.
		assertEquals(now + 10 * 60000, later, 90000.0);
		assertEquals("Timer Recording", prefs.getString("timerRecordingTitle", ""));
		// A minute in the past starts about 3 s from now (within 10 s); two hours in the past
		// rolls over to tomorrow, 22 hours ahead within 90 s.
		setTimer(-1, 0, "");
		long soon = prefs.getLong("timerStartTime", 0);
		assertEquals(now + 3000, soon, 10000.0);
		setTimer(-120, 0, "");
		long tomorrow = prefs.getLong("timerStartTime", 0);
		assertEquals(now + 22 * 3600000L, tomorrow, 90000.0);
	}

	@Test
	public void resetClearsTheTimerDialog() {
		shadowOf(recorder).clickMenuItem(VoiceRecorder.MENU_TIMER);
		idle();
		// The neutral button resets: the dialog flag turns off, the hour is stored as -1 and the
		// duration goes back to 5.
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEUTRAL);
		assertFalse(prefs.getBoolean("timerRecDialog", true));
		assertEquals(-1, prefs.getInt("timerRecHour", 0));
		assertEquals(5, prefs.getInt("timerRecDuration", 0));
	}

	@Test
	public void backWhileRecordingStopsAndSavesOrExitsOrStays() {
		// Back during a take shows a three-button dialog: negative keeps recording, positive stops
		// and saves with an empty title, neutral finishes the activity and releases the recorder.
		press(recorder.recordButton);
		recorder.onBackPressed();
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(6, recorder.mode);
		assertNotNull(recorder.mediaRecorder);

		recorder.onBackPressed();
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, recorder.mode);
		assertNull(recorder.mediaRecorder);
		assertEquals(1, recorder.recordings.size());
		assertEquals("", recorder.recordings.get(0).title);

		press(recorder.recordButton);
		assertEquals(6, recorder.mode);
		// The date preference must be unchanged after the neutral exit.
		String unsaved = prefs.getString("date", "");
		recorder.onBackPressed();
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEUTRAL);
		assertTrue(recorder.isFinishing());
		assertNull(recorder.mediaRecorder);
		assertEquals(unsaved, prefs.getString("date", ""));
		// After the exit, the widget1 broadcast must still start the widget's activity.
		context().sendBroadcast(new Intent("com.quavarix.android.voicerecorder.widget1"));
		idle();
		assertEquals(VoiceRecorderWidget.VoiceRecorderWidgetActivity.class.getName(),
				shadowOf(recorder.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backWhenIdleAsksThenExits() throws Exception {
		recorder.onBackPressed();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(context().getString(R.string.exit_check), shadowOf(exit).getTitle().toString());
		click(exit, DialogInterface.BUTTON_POSITIVE);
		assertTrue(recorder.isFinishing());
		// Waits 3.5 s of real time before checking that the process was killed.
		Thread.sleep(3500);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void theMaximumDurationStopsAndOffersTheTake() {
		press(recorder.recordButton);
		android.media.MediaRecorder mediaRecorder = recorder.mediaRecorder;
		// 800 is MediaRecorder's max-duration-reached info code; delivering it through the
		// registered listener stops the take, toasts the 12-hour limit and asks about the unsaved
		// take.
		shadowOf(mediaRecorder).getInfoListener().onInfo(mediaRecorder, 800, 0);
		idle();
		assertNull(recorder.mediaRecorder);
		assertEquals(0, recorder.mode);
		assertEquals("The maximum recording time is 12 hours.", ShadowToast.getTextOfLatestToast());
		assertEquals(context().getString(R.string.unsaved_take), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
