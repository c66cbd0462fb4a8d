/*
 * Thread started by the merge OK button; it runs recorder.syncData a single time.
 */
package com.quavarix.android.voicerecorder;

class MergeSyncThread extends Thread{
	final MergeSyncConfirmListener confirm ;
	MergeSyncThread(MergeSyncConfirmListener c){confirm=c;}
	public void run(){
		confirm.prompt.recorder.syncData();
	}
};
