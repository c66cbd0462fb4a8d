/*
 * Cancel button handler for the restore prompt; the empty body is enough, because the dialog
 * closes on any button press.
 */
package com.quavarix.android.voicerecorder;

import android.content.DialogInterface;

class RestoreSyncCancelListener implements DialogInterface.OnClickListener{
	final RestoreSyncPromptRunnable prompt;
	RestoreSyncCancelListener(RestoreSyncPromptRunnable r){prompt=r;}
	
	public void onClick(DialogInterface dialogInterface, int clicked){
	}
};
