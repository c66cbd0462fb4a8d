/*
 * Cancelling the search dialog ends search mode, saves "search" as false with an empty search
 * word, clears the filter and reloads the list unfiltered.
 */
package com.quavarix.android.voicerecorder;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

class SearchWordCancelListener implements DialogInterface.OnCancelListener {
	final VoiceRecorder recorder;
	SearchWordCancelListener(VoiceRecorder aMain) {
		this.recorder = aMain;
	}
	@Override
	public void onCancel(DialogInterface arg0) {
		this.recorder.searching = false;
		SharedPreferences prefs = this.recorder.getSharedPreferences("VoiceRecorderPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("search", false);
		editor.putString("searchWord", "");
		editor.commit();
		this.recorder.filtered = false;
		this.recorder.reloadList();
	}
}
