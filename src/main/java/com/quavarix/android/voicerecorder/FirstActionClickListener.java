/*
 * Calls the owner's exitApp on any button of the dialog it is attached to, whichever index is
 * clicked.
 */
package com.quavarix.android.voicerecorder;

import android.content.DialogInterface;

class FirstActionClickListener implements DialogInterface.OnClickListener {

    final VoiceRecorder owner;

    FirstActionClickListener(VoiceRecorder voicerecorder) {
        owner = voicerecorder;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
		owner.exitApp();
    }

}
