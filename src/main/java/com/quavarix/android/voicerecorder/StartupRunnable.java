/*
 * Startup work run as a Runnable: refreshes the view, reloads the list unless a timer take is
 * recording, and starts a search when the search flag in VoiceRecorderPrefs is true.
 */
package com.quavarix.android.voicerecorder;

import android.content.Context;
import android.content.SharedPreferences;

	class StartupRunnable implements Runnable {

		final VoiceRecorder recorder;

		StartupRunnable(VoiceRecorder voicerecorder) {
			super();
			recorder = voicerecorder;
		}

		@Override
		public void run() {
			recorder.refreshView();
			if (!recorder.timerRecording) {
				recorder.reloadList();
			}
			SharedPreferences sharedpreferences = recorder.getSharedPreferences("VoiceRecorderPrefs", Context.MODE_PRIVATE);
			if (sharedpreferences.getBoolean("search", false)) {
				recorder.startSearch();
			}
		}
	}
