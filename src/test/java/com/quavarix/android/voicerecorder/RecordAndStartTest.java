/*
 * Robolectric tests for starting the app and recording in the activity itself. The first start
 * shows the EULA and lists stored rows newest first. Pressing record and then stop saves the take
 * to a property file and the list. A crash handler set before start still receives uncaught
 * exceptions. A take left in "date" is offered at start, where it can be saved, deleted or kept.
 */
package com.quavarix.android.voicerecorder;

import static com.quavarix.android.voicerecorder.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.MediaRecorder;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RecordAndStartTest {

	@Test
	public void firstStartShowsEulaThenListsRowsNewestFirst() {
		// With device(true) the EULA dialog appears at start.
		device(true);
		insertRow("2026-1-5-09-00-00", "older", 3000);
		insertRow("2026-12-16-10-30-00", "newer", 65000);
		VoiceRecorder recorder = start();

		AlertDialog eula = null;
		// Other dialogs may also be shown, so the EULA dialog is picked out by its title.
		for (android.app.Dialog d : ShadowAlertDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && context().getString(R.string.eula_title).equals(shadowOf((AlertDialog) d).getTitle().toString())) {
				eula = (AlertDialog) d;
			}
		}
		assertNotNull(eula);
		click(eula, DialogInterface.BUTTON_POSITIVE);
		assertTrue(context().getSharedPreferences("VoiceRecorderPrefs", 0).getBoolean("EULA", false));

		assertTrue(new File(recorder.dataDir + "property/").isDirectory());
		ListAdapter rows = recorder.listView.getAdapter();
		assertEquals(2, rows.getCount());
		assertEquals(" newer\n 12-16-10-30-00  0:01:05", rows.getItem(0));
		// A 3000 ms take is shown as 0:00:03, and its one-digit month and day appear as written.
		assertEquals(" older\n 1-5-09-00-00   0:00:03", rows.getItem(1));
	}

	@Test
	public void pressRecordThenStopSavesTheTake() throws Exception {
		device(false);
		VoiceRecorder recorder = start();
		press(recorder.recordButton);
		assertEquals(6, recorder.mode);
		ShadowMediaRecorder shadow = shadowOf(recorder.mediaRecorder);
		SharedPreferences prefs = context().getSharedPreferences("VoiceRecorderPrefs", 0);
		String name = prefs.getString("date", "");
		// The name has a four-digit year, a month and day of one or two digits, and two-digit
		// hour, minute and second.
		assertTrue(name.matches("\\d{4}-\\d{1,2}-\\d{1,2}-\\d\\d-\\d\\d-\\d\\d"));
		assertEquals(recorder.dataDir + "data-" + name + ".3gp", shadow.getOutputPath());
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadow.getState());
		// The recorder is capped at 12 h, which is 43,200,000 ms, and MaxDurationInfoListener
		// handles reaching the cap.
		assertEquals(12 * 3600 * 1000, shadow.getMaxDuration());
		assertTrue(shadow.getInfoListener() instanceof MaxDurationInfoListener);
		assertTrue(PreferenceManager.getDefaultSharedPreferences(context()).getBoolean("recording_exclusion", false));
		// Both a real second and 200 ms of looper time pass before the display reads "00:00:01".
		Thread.sleep(1100);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
		assertEquals("00:00:01", recorder.timeText.getText().toString());
		// The output file must exist for the stop to save the take.
		write(shadow.getOutputPath(), "audio");

		MediaRecorder mediaRecorder = recorder.mediaRecorder;
		press(recorder.recordButton);
		assertEquals(0, recorder.mode);
		assertNull(recorder.mediaRecorder);
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(mediaRecorder).getState());
		// The take is saved under the default title "Recording" with a length of 65000 ms.
		assertEquals(name + ",Recording,65000", read(recorder.dataDir + "property/" + name + ".txt"));
		// "date" is emptied once the take is saved, so the next start offers nothing.
		assertEquals("", prefs.getString("date", "x"));
		assertFalse(PreferenceManager.getDefaultSharedPreferences(context()).getBoolean("recording_exclusion", true));
		assertEquals(1, recorder.recordings.size());
		assertEquals(name, recorder.recordings.get(0).fileName);
		assertEquals(65000, recorder.recordings.get(0).duration);
		// substring(5) drops the four-digit year and its dash, matching how rows show the date.
		assertTrue(recorder.listView.getAdapter().getItem(0).toString().startsWith(" Recording\n " + name.substring(5)));
		press(recorder.recordButton);
		assertEquals(6, recorder.mode);
	}

	@Test
	public void anUncaughtExceptionStillReachesThePlatformsHandler() {
		device(false);
		Throwable[] seen = new Throwable[1];
		Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
		// The test installs its own handler before start; the activity is expected to chain to
		// whatever handler was already there.
		Thread.UncaughtExceptionHandler platform = (thread, e) -> seen[0] = e;
		Thread.setDefaultUncaughtExceptionHandler(platform);
		try {
			start();
			RuntimeException crash = new RuntimeException("crash");
			// This is the handler in force after start, and it must pass the same Throwable on to
			// the earlier handler.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
			assertSame(crash, seen[0]);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(original);
		}
	}

	@Test
	public void anUnsavedTakeIsOfferedAtStart() throws Exception {
		device(false);
		SharedPreferences prefs = context().getSharedPreferences("VoiceRecorderPrefs", 0);
		// A name left in "date" makes start offer the take; the positive button saves it and
		// empties "date".
		prefs.edit().putString("date", "2026-12-16-08-00-00").commit();
		VoiceRecorder recorder = start();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(context().getString(R.string.unsaved_take), shadowOf(offer).getMessage().toString());
		click(offer, DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, recorder.recordings.size());
		assertEquals("", prefs.getString("date", "x"));

		// cancel, then delete: the file goes and nothing is saved
		prefs.edit().putString("date", "2026-12-16-09-00-00").commit();
		String path = recorder.dataDir + "data-2026-12-16-09-00-00.3gp";
		write(path, "audio");
		recorder = start();
		// Cancelling the offer leads to a delete confirmation. Confirming removes the audio file
		// and saves nothing, so reloadList still finds one recording.
		cancel(ShadowAlertDialog.getLatestAlertDialog());
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(context().getString(R.string.delete_check), shadowOf(confirm).getMessage().toString());
		click(confirm, DialogInterface.BUTTON_POSITIVE);
		assertFalse(new File(path).exists());
		assertEquals("", prefs.getString("date", "x"));
		recorder.reloadList();
		assertEquals(1, recorder.recordings.size());

		// cancel, then keep: saved under the default title
		prefs.edit().putString("date", "2026-12-16-10-00-00").commit();
		recorder = start();
		cancel(ShadowAlertDialog.getLatestAlertDialog());
		// Cancelling and then taking the negative button keeps the take under the default title.
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, recorder.recordings.size());
		assertEquals("Recording", recorder.recordings.get(0).title);
	}
}
