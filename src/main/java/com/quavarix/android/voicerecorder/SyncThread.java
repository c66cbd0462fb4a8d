package com.quavarix.android.voicerecorder;

class SyncThread extends Thread {

	final SyncOkListener owner;

	SyncThread(SyncOkListener syncOkListener) {
		owner = syncOkListener;
	}

	/**
	 * The chain runs listener, then dialog task, then VoiceRecorder; syncData runs off the UI
	 * thread.
	 */
	public void run() {
		owner.owner.owner.syncData();
	}

}
