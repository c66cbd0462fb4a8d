/*
 * Confirming the search dialog ends search mode and takes the trimmed text of searchEdit as the
 * search word. It saves that word, marks the list filtered and reloads it.
 */
package com.quavarix.android.voicerecorder;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

class SearchWordClickListener implements DialogInterface.OnClickListener {
	final VoiceRecorder recorder;
	SearchWordClickListener(VoiceRecorder aMain) {
		this.recorder = aMain;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		this.recorder.searching = false;
		SharedPreferences prefs = this.recorder.getSharedPreferences("VoiceRecorderPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("search", false);
		// Trimming saves "  memo " as "memo"; an all-blank entry becomes "", yet filtered is still
		// set to true below.
		this.recorder.searchWord = this.recorder.searchEdit.getText().toString().trim();
		editor.putString("searchWord", this.recorder.searchWord);
		editor.commit();
		this.recorder.filtered = true;
		this.recorder.reloadList();
	}
}
