package com.quavarix.android.voicerecorder;

class WorkerThread extends Thread{

	final VoiceRecorder recorder;
	WorkerThread(VoiceRecorder recorder){
		this.recorder = recorder;
	}

	/**
	 * Runs runWorker on this new thread, not on the thread that started it.
	 */
	@Override
	public void run() {
		recorder.runWorker();
	}
	
}
