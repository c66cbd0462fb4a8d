/*
 * Abandons the current take and closes the activity: mode is reset to 0 in memory and in
 * VoiceRecorderPrefs, the record icon is restored, the start and recording flags are cleared, any
 * MediaRecorder is released and finish() runs.
 */
package com.quavarix.android.voicerecorder;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

	class ResetAndExitClickListener implements android.content.DialogInterface.OnClickListener {

		final VoiceRecorder recorder;

		ResetAndExitClickListener(VoiceRecorder voicerecorder) {
			super();
			recorder = voicerecorder;
		}

		@Override
		public void onClick(DialogInterface dialoginterface, int i) {
			recorder.closeDialog();
			recorder.mode = 0;
			SharedPreferences.Editor editor = recorder.getSharedPreferences("VoiceRecorderPrefs", Context.MODE_PRIVATE).edit();
			editor.putInt("mode", 0);
			editor.commit();
			// recordButton must be set here; a null would throw before the release and finish()
			// below.
			recorder.recordButton.setImageResource(R.drawable.record1);
			recorder.startPending = false;
			recorder.recordingInProgress = false;
			// The recorder is released without stop(), and the widget may record again. Release
			// failures are ignored, so finish() still runs.
			try {
				if (recorder.mediaRecorder != null) {
					recorder.mediaRecorder.release();
					// Nulled right after release, so no later code reuses the released recorder.
					recorder.mediaRecorder = null;
					PreferenceManager.getDefaultSharedPreferences(recorder).edit().putBoolean("recording_exclusion", false).commit();
				}
			} catch (Exception ignored) {
			}
			recorder.finish();
		}
	}
