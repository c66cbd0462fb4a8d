/*
 * Handles the recorder's max-duration event: it stops and releases the MediaRecorder, clears
 * recording_exclusion, tells the user the limit was reached, persists mode 0 and refreshes the UI
 * through handler posts.
 */
package com.quavarix.android.voicerecorder;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaRecorder;
import android.preference.PreferenceManager;

	class MaxDurationInfoListener implements android.media.MediaRecorder.OnInfoListener {

		final VoiceRecorder recorder;

		MaxDurationInfoListener(VoiceRecorder voicerecorder) {
			super();
			recorder = voicerecorder;
		}

		@Override
		public void onInfo(MediaRecorder mediarecorder, int i, int j) {
			// 800 is MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED; every other info code
			// is ignored.
			if (i == 800) {
				try {
					recorder.handler.post(new ButtonViewLookupRunnable(this));
					PreferenceManager.getDefaultSharedPreferences(recorder.context);
					if (recorder.mediaRecorder != null) {
						// stop() comes before release(), and the field is nulled before
						// onRecorderReleased is called.
						recorder.mediaRecorder.stop();
						SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(recorder).edit();
						editor.putBoolean("recording_exclusion", false);
						editor.commit();
						recorder.mediaRecorder.release();
						recorder.mediaRecorder = null;
						recorder.onRecorderReleased();
					}
					recorder.recordingInProgress = false;
					recorder.showMessage("The maximum recording time is 12 hours.");
					recorder.mode = 0;
					SharedPreferences sharedpreferences = recorder.getSharedPreferences("VoiceRecorderPrefs", Context.MODE_PRIVATE);
					SharedPreferences.Editor modeEditor = sharedpreferences.edit();
					modeEditor.putInt("mode", 0);
					modeEditor.commit();
					recorder.handler.post(new UiRefreshRunnable(this));
				} catch (Exception exception) {
					// Any failure skips the remaining steps, so mode may keep its old value and no
					// UI refresh is posted.
					return;
				}
			}
		}

	}
