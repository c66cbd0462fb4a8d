/*
 * Thread that runs recorder.syncData once for the OK button.
 */
package com.quavarix.android.voicerecorder;

class SyncThread2 extends Thread{
	final SyncConfirmListener confirm ;
	SyncThread2(SyncConfirmListener c){confirm=c;}
	public void run(){
		confirm.prompt.recorder.syncData();
	}
};
