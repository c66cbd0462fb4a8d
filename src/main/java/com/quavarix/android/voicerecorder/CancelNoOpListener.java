/*
 * Ignores a dialog's cancel event; the owner reference is stored but never read here.
 */
package com.quavarix.android.voicerecorder;

import android.content.DialogInterface;

class CancelNoOpListener implements DialogInterface.OnCancelListener {

    final VoiceRecorder owner;

    CancelNoOpListener(VoiceRecorder voicerecorder) {
        owner = voicerecorder;
    }

    public void onCancel(DialogInterface dialoginterface) {
        // 取消时不做处理
    }

}
