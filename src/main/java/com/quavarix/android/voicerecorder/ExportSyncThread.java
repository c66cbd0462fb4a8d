/*
 * Worker thread that calls the recorder's syncData once, away from the dialog's click handler.
 */
package com.quavarix.android.voicerecorder;

class ExportSyncThread extends Thread{
	final ExportSyncConfirmListener confirm ;
	ExportSyncThread(ExportSyncConfirmListener c){confirm=c;}
	public void run(){
		confirm.prompt.recorder.syncData();
	}
};
