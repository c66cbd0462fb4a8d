/*
 * Separate thread for the restore OK path; it runs recorder.syncData once.
 */
package com.quavarix.android.voicerecorder;

class RestoreSyncThread extends Thread{
	final RestoreSyncConfirmListener confirm ;
	RestoreSyncThread(RestoreSyncConfirmListener c){confirm=c;}
	public void run(){
		confirm.prompt.recorder.syncData();
	}
};
