/*
 * Cancel button handler for the sync dialog; it does nothing, since AlertDialog closes on button
 * clicks.
 */
package com.quavarix.android.voicerecorder;

import android.content.DialogInterface;

class SyncCancelListener2 implements DialogInterface.OnClickListener{
	final SyncPromptRunnable prompt;
	SyncCancelListener2(SyncPromptRunnable r){prompt=r;}
	

	public void onClick(DialogInterface dialogInterface, int clicked){
	}
};
