/*
 * Saves the timer duration spinner's selected position under "timerRecDuration" whenever the
 * selection changes.
 */
package com.quavarix.android.voicerecorder;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

class TimerDurationSelectedListener implements AdapterView.OnItemSelectedListener {

    final VoiceRecorder owner;

    TimerDurationSelectedListener(VoiceRecorder voicerecorder) {
        owner = voicerecorder;
    }

	// 发生变化后的处理
    public void onItemSelected(AdapterView adapterview, View view, int i, long l) {
    	// 置选择项索引存入首选项
        SharedPreferences sharedpreferences = owner.getSharedPreferences("VoiceRecorderPrefs", Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = sharedpreferences.edit();
        // The stored value is a position in the spinner, not a duration. It is read from
        // owner.durationSpinner, not from the callback's i.
        editor.putInt("timerRecDuration", owner.durationSpinner.getSelectedItemPosition());
        editor.commit();
    }

    public void onNothingSelected(AdapterView adapterview) {
    	// 选择项消失时调用
    }

}
