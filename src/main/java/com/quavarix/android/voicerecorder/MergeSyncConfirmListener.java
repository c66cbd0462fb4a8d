/*
 * OK button handler for the merge prompt: it dismisses recorder.syncDialog and starts a
 * MergeSyncThread so that syncData does not block the click handler.
 */
package com.quavarix.android.voicerecorder;

import android.content.DialogInterface;

class MergeSyncConfirmListener implements DialogInterface.OnClickListener{
	final MergeSyncPromptRunnable prompt ;
	MergeSyncConfirmListener(MergeSyncPromptRunnable r){prompt=r;}
	public void onClick(DialogInterface dialogInterface, int clicked){
		prompt.recorder.syncDialog.dismiss();
		new MergeSyncThread(this).start();
	}
};
