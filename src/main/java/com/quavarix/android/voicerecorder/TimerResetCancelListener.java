/*
 * Resets the stored timer dialog state when the dialog is cancelled: the dialog flag, hour,
 * minute, duration position and title. It writes the same defaults as TimerResetOkListener and
 * TimerScheduleListener.
 */
package com.quavarix.android.voicerecorder;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

class TimerResetCancelListener implements DialogInterface.OnCancelListener {

    final VoiceRecorder owner;

    TimerResetCancelListener(VoiceRecorder voicerecorder) {
        owner = voicerecorder;
    }

    // 重置首选项对定时录音进行初始化
    public void onCancel(DialogInterface dialoginterface) {
        SharedPreferences sharedpreferences = owner.getSharedPreferences("VoiceRecorderPrefs", Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putBoolean("timerRecDialog", false);
        // -1 lies outside a picker's 0 to 23 hours and 0 to 59 minutes, so it cannot be confused
        // with a picked time.
        editor.putInt("timerRecHour", -1);
        editor.putInt("timerRecMinute", -1);
        // 5 is a spinner position, matching what TimerDurationSelectedListener stores under this
        // key.
        editor.putInt("timerRecDuration", 5);
        editor.putString("timerRecTitle", "");
        editor.commit();
    }

}
