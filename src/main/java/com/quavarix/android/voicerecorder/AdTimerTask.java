/*
 * A timer task that moves to the recorder's handler by posting an AdSlideOutRunnable; any
 * exception from the post is swallowed.
 */
package com.quavarix.android.voicerecorder;

import java.util.TimerTask;

class AdTimerTask extends TimerTask{

	final VoiceRecorder recorder;
	AdTimerTask(VoiceRecorder recorder){
		this.recorder = recorder;
	}
	
	@Override
	public void run() {
		try{
			recorder.handler.post(new AdSlideOutRunnable(this));
		}catch(Exception e){}
		
	}
	
}
