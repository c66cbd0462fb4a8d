/*
 * Reconciles the activity with the recording service when the binding arrives. On connect it
 * stores the stub, carries out a stop requested before binding, saves a take left under the stored
 * date, shows an active service take as mode 6, then either restarts a timer take or completes a
 * timer stop. Flags on VoiceRecorder and the VoiceRecorderPrefs keys date, title, mode, timerStop
 * and timerStopTime form the shared state; disconnect clears the stub and serviceBound.
 */
package com.quavarix.android.voicerecorder;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import java.util.Calendar;

	class ServiceConnectionHandler implements ServiceConnection {

		final VoiceRecorder recorder;

		ServiceConnectionHandler(VoiceRecorder voicerecorder) {
			super();
			recorder = voicerecorder;
		}

		@Override
		public void onServiceConnected(ComponentName componentname, IBinder ibinder) {
			recorder.recorderService = VoiceRecorderServiceStub.asInterface(ibinder);
			recorder.serviceBound = true;
			try {
				// The flag is cleared before the call, so the deferred stop is tried once even if
				// it throws; its own try keeps a failed stop from skipping the restore below.
				if (recorder.stopOnBind) {
					recorder.stopOnBind = false;
					recorder.recorderService.stopRecording();
				}
			} catch (Exception ignored) {
			}
			try {
				SharedPreferences sharedpreferences = recorder.getSharedPreferences("VoiceRecorderPrefs", Context.MODE_PRIVATE);
				SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(recorder.context);
				// An empty date means no take is waiting; DeleteConfirmClickListener writes an
				// empty date after a delete, so a deleted take is not saved again.
				recorder.recordingDate = sharedpreferences.getString("date", "");
				if (!recorder.recordingDate.equals("") && defaultPrefs.getBoolean("background_preference", false) && !recorder.timerRecording
						&& !recorder.recorderService.isRecording() && !recorder.timerRecording) {
					recorder.recordingTitle = sharedpreferences.getString("title", "");
					recorder.saveRecording(recorder.recordingTitle);
				}
				// Checked after the save, so the recording UI and mode 6 are applied only while
				// the service still reports a take.
				if (recorder.recorderService.isRecording()) {
					recorder.mode = 6;
					SharedPreferences.Editor editor = sharedpreferences.edit();
					editor.putInt("mode", 6);
					editor.commit();
					recorder.recordButton.setImageResource(R.drawable.stop1);
					recorder.showRecordingUi();
				}
				// A timer take that the service no longer records is started again; a timer stop that
				// came while no service was connected is done now.
				if (recorder.timerPending && recorder.timerRecording && defaultPrefs.getBoolean("background_preference", false) && !recorder.recorderService.isRecording()) {
					try {
						((PowerManager)recorder.getSystemService(Context.POWER_SERVICE)).userActivity(SystemClock.uptimeMillis(), true);
					} catch (Exception ignored) {
					}
					// timerStopTime defaults to 0, so a timer that was never stopped always
					// passes; if a stop was stored 500 ms ago, the difference is 500 and the
					// restart is skipped.
					if (Calendar.getInstance().getTimeInMillis() - sharedpreferences.getLong("timerStopTime", 0L) >= 1000L) {
						recorder.clearTimerState();
						recorder.prepareTimer();
						recorder.mode = 6;
						SharedPreferences.Editor editor = sharedpreferences.edit();
						editor.putInt("mode", 6);
						editor.commit();
						recorder.recordButton.setImageResource(R.drawable.stop1);
						recorder.showRecordingUi();
						recorder.timerRecording = true;
						recorder.recorderService.startRecording();
						recorder.timerWaitingStop = true;
						recorder.scheduleAutoStop(recorder.scheduledStopTime);
					}
				} else if (recorder.timerPending && sharedpreferences.getBoolean("timerStop", false) && recorder.timerRecording
						&& defaultPrefs.getBoolean("background_preference", false) && recorder.recorderService.isRecording()) {
					// Stop branch: the service is still recording but timerStop was set; the flags
					// are cleared and timerStop is reset along with the current time, which the
					// 1000 ms check above reads.
					try {
						recorder.recordButton.setImageResource(R.drawable.record1);
						recorder.resetButtonState();
						if (recorder.recorderService != null) {
							recorder.recorderService.stopRecording();
						}
						recorder.recordingInProgress = false;
						recorder.timerRecording = false;
						SharedPreferences.Editor editor = sharedpreferences.edit();
						editor.putBoolean("timerStop", false);
						editor.putLong("timerStopTime", Calendar.getInstance().getTimeInMillis());
						editor.commit();
						recorder.timerWaitingStop = false;
						recorder.timerStopNotified = false;
						recorder.showMessage(sharedpreferences.getString("timerRecordingTitle", "Timer Recording"));
					} catch (Exception ignored) {
					}
					// Runs even when the stop block threw, so mode 0 is persisted after a failed
					// stop too.
					recorder.mode = 0;
					SharedPreferences.Editor editor = sharedpreferences.edit();
					editor.putInt("mode", 0);
					editor.commit();
				}
			} catch (Exception ignored) {
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentname) {
			recorder.recorderService = null;
			recorder.serviceBound = false;
		}
	}
