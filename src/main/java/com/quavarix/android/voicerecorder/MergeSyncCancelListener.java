/*
 * Cancel button handler for the merge prompt; it has no body, because clicking the button already
 * closes the dialog.
 */
package com.quavarix.android.voicerecorder;

import android.content.DialogInterface;

class MergeSyncCancelListener implements DialogInterface.OnClickListener{
	final MergeSyncPromptRunnable prompt;
	MergeSyncCancelListener(MergeSyncPromptRunnable r){prompt=r;}
	

	public void onClick(DialogInterface dialogInterface, int clicked){
	}
};
