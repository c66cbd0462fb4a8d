/*
 * Builds and shows the sync confirmation dialog, storing it in owner.syncDialog so SyncOkListener
 * can dismiss it later. With setCancelable(false), the back key cannot close it; only its two
 * buttons can.
 */
package com.quavarix.android.voicerecorder;

import android.app.AlertDialog;

class SyncConfirmDialogTask implements Runnable {

    final VoiceRecorder owner;

    SyncConfirmDialogTask(VoiceRecorder voicerecorder) {
        owner = voicerecorder;
    }

    public void run() {
		owner.syncDialog = new AlertDialog.Builder(owner)
		.setTitle(owner.getResources().getString(R.string.confirm))
		.setIcon(R.drawable.dicon)
		.setMessage(R.string.sync_alert)
		.setPositiveButton(R.string.dialog_button_ok, new SyncOkListener(this))
		.setNegativeButton(R.string.dialog_button_cancel, new SyncCancelListener(this))
		.setCancelable(false)
		.show();
    }

}
