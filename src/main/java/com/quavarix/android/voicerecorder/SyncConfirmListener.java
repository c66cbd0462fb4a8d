/*
 * OK button handler: it dismisses recorder.syncDialog and starts a SyncThread2 that runs syncData
 * off the click handler.
 */
package com.quavarix.android.voicerecorder;

import android.content.DialogInterface;

class SyncConfirmListener implements DialogInterface.OnClickListener{
	final SyncPromptRunnable prompt ;
	SyncConfirmListener(SyncPromptRunnable r){prompt=r;}
	public void onClick(DialogInterface dialogInterface, int clicked){
		prompt.recorder.syncDialog.dismiss();
		new SyncThread2(this).start();
	}
};
