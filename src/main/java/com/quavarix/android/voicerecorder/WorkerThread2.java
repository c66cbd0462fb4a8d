/*
 * Thread that runs recorder.runWorker(), reaching the recorder through its owning
 * StartWorkerClickListener.
 */
package com.quavarix.android.voicerecorder;

class WorkerThread2 extends Thread {
	final StartWorkerClickListener owner;
	WorkerThread2(StartWorkerClickListener owner) {
		this.owner = owner;
	}
	@Override
	public void run() {
		this.owner.recorder.runWorker();
	}
}
