/*
 * Records that the usage terms were refused by writing false under "EULA" in the app's private
 * preferences. It does nothing else, such as closing the app.
 */
package com.quavarix.android.voicerecorder;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

class EulaDeclineListener implements DialogInterface.OnClickListener {

    final VoiceRecorder owner;

    EulaDeclineListener(VoiceRecorder voicerecorder) {
        owner = voicerecorder;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
		// 没有同意使用集条件
		SharedPreferences sharedpreferences = owner.getSharedPreferences("VoiceRecorderPrefs", Context.MODE_PRIVATE);
		android.content.SharedPreferences.Editor editor = sharedpreferences.edit();
		editor.putBoolean("EULA", false);
		// commit writes synchronously, so the refusal is saved before onClick returns.
		editor.commit();
    }

}
