/*
 * Cancel button handler for the sync dialog; it does nothing, because the dialog closes itself on
 * any button click.
 */
package com.quavarix.android.voicerecorder;

import android.content.DialogInterface;

class ExportSyncCancelListener implements DialogInterface.OnClickListener{
	final ExportSyncPromptRunnable prompt;
	ExportSyncCancelListener(ExportSyncPromptRunnable r){prompt=r;}
	public void onClick(DialogInterface dialogInterface, int clicked){
	}
};
