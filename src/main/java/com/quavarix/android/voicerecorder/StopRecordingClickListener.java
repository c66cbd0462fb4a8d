/*
 * Ends the current take from a dialog button: it stops and releases the in-activity MediaRecorder
 * or has the service stop, clears recording_exclusion, resets the button and persists mode 0. A
 * timer take then has its activity and broadcast alarms cancelled and its timer flags and setup
 * cleared; any other take goes to saveRecording.
 */
package com.quavarix.android.voicerecorder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

	class StopRecordingClickListener implements android.content.DialogInterface.OnClickListener {

		final VoiceRecorder recorder;

		StopRecordingClickListener(VoiceRecorder voicerecorder) {
			super();
			recorder = voicerecorder;
		}

		@Override
		public void onClick(DialogInterface dialoginterface, int i) {
			AlarmManager alarmmanager;
			Intent intent;
			// Stop comes before release, with the exclusion flag cleared in between. mediaRecorder
			// is left null for later null checks. With background recording the activity holds no
			// recorder: the take is the service's, and the service stops it. A stop right after the
			// start throws, and the release still follows.
			try {
				if (recorder.mediaRecorder == null) {
					recorder.recorderService.stopRecording();
				} else {
					recorder.mediaRecorder.stop();
				}
			} catch (Exception e) {
			}
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(recorder).edit();
			editor.putBoolean("recording_exclusion", false);
			editor.commit();
			if (recorder.mediaRecorder != null) {
				recorder.mediaRecorder.release();
			}
			recorder.mediaRecorder = null;
			recorder.recordingInProgress = false;
			// Called only after mediaRecorder is nulled and recordingInProgress is cleared.
			recorder.onRecorderReleased();
			recorder.resetButtonState();
			recorder.recordButton.setImageResource(R.drawable.record1);
			recorder.startPending = false;
			recorder.mode = 0;
			SharedPreferences sharedpreferences = recorder.getSharedPreferences("VoiceRecorderPrefs", Context.MODE_PRIVATE);
			SharedPreferences.Editor modeEditor = sharedpreferences.edit();
			modeEditor.putInt("mode", 0);
			modeEditor.commit();
			if (recorder.timerRecording) {
				intent = new Intent(recorder.context, com.quavarix.android.voicerecorder.VoiceRecorder.class);
				// AlarmManager.cancel removes only alarms whose PendingIntent matches, so these
				// intents and request code 0 must be built the same way as when the timer was
				// scheduled.
				PendingIntent pendingintent = PendingIntent.getActivity(recorder.context, 0, intent, 0);
				alarmmanager = (AlarmManager)recorder.context.getSystemService(Context.ALARM_SERVICE);
				alarmmanager.cancel(pendingintent);
				Intent broadcastIntent = new Intent("com.quavarix.android.voicerecorder.action");
				pendingintent = PendingIntent.getBroadcast(recorder.context, 0, broadcastIntent, 0);
				alarmmanager.cancel(pendingintent);
				modeEditor = sharedpreferences.edit();
				modeEditor.putBoolean("timerStop", false);
				modeEditor.commit();
				recorder.timerRecording = false;
				recorder.timerPending = false;
				// timerArmed is set while timerRecording and timerPending are cleared; timerStop
				// was reset above, so a later service connect does not run its stop branch again.
				recorder.timerArmed = true;
				recorder.clearingState = false;
				recorder.clearTimerState();
				recorder.showMessage(sharedpreferences.getString("timerRecordingTitle", "Timer Recording"));
				System.gc();
				recorder.finishTimerSetup();
				recorder.clearTimerSetup();
				recorder.refreshView();
			} else {
				// Only non-timer takes are saved here, with an empty title.
				recorder.saveRecording("");
			}
		}
	}
