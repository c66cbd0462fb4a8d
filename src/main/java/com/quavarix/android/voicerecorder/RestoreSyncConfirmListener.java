/*
 * OK button handler for the restore prompt: it dismisses recorder.syncDialog and launches
 * RestoreSyncThread, so syncData runs on a separate thread.
 */
package com.quavarix.android.voicerecorder;

import android.content.DialogInterface;

class RestoreSyncConfirmListener implements DialogInterface.OnClickListener{
	final RestoreSyncPromptRunnable prompt ;
	RestoreSyncConfirmListener(RestoreSyncPromptRunnable r){prompt=r;}
	
	public void onClick(DialogInterface dialogInterface, int clicked){
		prompt.recorder.syncDialog.dismiss();
		new RestoreSyncThread(this).start();
	}
};
