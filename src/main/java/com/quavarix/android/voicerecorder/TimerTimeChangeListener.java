/*
 * Stores the picker's hour and minute under "timerRecHour" and "timerRecMinute" on every change,
 * so the dialog's time survives being rebuilt.
 */
package com.quavarix.android.voicerecorder;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TimePicker;

// 时间发生变化
class TimerTimeChangeListener implements TimePicker.OnTimeChangedListener {

    final VoiceRecorder owner;

    TimerTimeChangeListener(VoiceRecorder voicerecorder) {
        owner = voicerecorder;
    }

	// 时间发生变化的话
    public void onTimeChanged(TimePicker timepicker, int i, int j) {
    	// 设定的时间存入首选项
        SharedPreferences sharedpreferences = owner.getSharedPreferences("VoiceRecorderPrefs", Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = sharedpreferences.edit();
        // The values are read from owner.timePicker rather than from the callback's i and j.
        editor.putInt("timerRecHour", owner.timePicker.getCurrentHour());
        editor.putInt("timerRecMinute", owner.timePicker.getCurrentMinute());
        editor.commit();
    }

}
