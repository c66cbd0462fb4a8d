/*
 * Checkbox listener that turns date filtering on or off. It enables the date picker to match,
 * stores the flag on the recorder and saves it as "searchDateFlag" with a synchronous commit.
 */
package com.quavarix.android.voicerecorder;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

class SearchDateFlagListener implements CompoundButton.OnCheckedChangeListener {
	final VoiceRecorder recorder;
	SearchDateFlagListener(VoiceRecorder aMain) {
		this.recorder = aMain;
	}
	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
		this.recorder.datePicker.setEnabled(arg1);
		this.recorder.searchDateFlag = arg1;
		SharedPreferences prefs = this.recorder.getSharedPreferences("VoiceRecorderPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("searchDateFlag", this.recorder.searchDateFlag);
		editor.commit();
	}
}
