/*
 * Declines a title update. It clears the "titleUpdate" preference flag without applying anything,
 * unlike TitleUpdateConfirmListener, which applies the update and reloads the list first.
 */
package com.quavarix.android.voicerecorder;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

class TitleUpdateDismissListener implements DialogInterface.OnClickListener {

    final VoiceRecorder owner;

    TitleUpdateDismissListener(VoiceRecorder voicerecorder) {
        owner = voicerecorder;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
    	// 将首选项titleUpdate置为false
        SharedPreferences sharedpreferences = owner.getSharedPreferences("VoiceRecorderPrefs", Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putBoolean("titleUpdate", false);
        editor.commit();
    }

}
