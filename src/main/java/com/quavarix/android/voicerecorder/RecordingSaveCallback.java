/*
 * Posted after a save, it reloads the recorder's recording list.
 */
package com.quavarix.android.voicerecorder;

class RecordingSaveCallback implements Runnable{
	final RecordingSaver2 saver;
	RecordingSaveCallback(RecordingSaver2 s){saver = s;}
	public void run(){
		saver.controller.recorder.reloadList();
	}
};
