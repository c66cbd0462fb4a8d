/*
 * Ignores a dialog button click; the owner reference is stored but never read here.
 */
package com.quavarix.android.voicerecorder;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

    final VoiceRecorder owner;

    DismissClickListener(VoiceRecorder voicerecorder) {
        owner = voicerecorder;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        // 点击后不做处理
    }

}
