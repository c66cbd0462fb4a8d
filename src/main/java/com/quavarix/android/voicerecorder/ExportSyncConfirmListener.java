/*
 * OK button handler for the sync dialog: it dismisses the dialog held on the recorder and starts
 * ExportSyncThread, so syncData runs outside the click handler.
 */
package com.quavarix.android.voicerecorder;

import android.content.DialogInterface;

class ExportSyncConfirmListener implements DialogInterface.OnClickListener{
	final ExportSyncPromptRunnable prompt ;
	ExportSyncConfirmListener(ExportSyncPromptRunnable r){prompt=r;}
	public void onClick(DialogInterface dialogInterface, int clicked){
		prompt.recorder.syncDialog.dismiss();
		new ExportSyncThread(this).start();
	}
};
