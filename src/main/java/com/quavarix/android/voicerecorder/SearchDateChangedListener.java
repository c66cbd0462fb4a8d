/*
 * Stores the chosen search date on the recorder as "year-month-day" with a 1-based month. It also
 * saves the picker's year, 0-based month and day to preferences.
 */
package com.quavarix.android.voicerecorder;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.DatePicker;

class SearchDateChangedListener implements DatePicker.OnDateChangedListener {
	final VoiceRecorder recorder;
	SearchDateChangedListener(VoiceRecorder aMain) {
		this.recorder = aMain;
	}
	@Override
	public void onDateChanged(DatePicker arg0, int arg1, int arg2, int arg3) {
		// DatePicker months start at 0, so the arguments 2020, 0, 5 give "2020-1-5", with no zero
		// padding.
		this.recorder.searchDate = arg1 + "-" + (arg2 + 1) + "-" + arg3;
		SharedPreferences prefs = this.recorder.getSharedPreferences("VoiceRecorderPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// The saved values are read from recorder.datePicker rather than from the callback
		// arguments.
		editor.putInt("searchDateYear", this.recorder.datePicker.getYear());
		editor.putInt("searchDateMonth", this.recorder.datePicker.getMonth());
		editor.putInt("searchDateDay", this.recorder.datePicker.getDayOfMonth());
		editor.commit();
	}
}
