/*
 * Records that the user touched the screen by setting userTouched, and returns false so the view
 * still handles the event.
 */
package com.quavarix.android.voicerecorder;

import android.view.MotionEvent;
import android.view.View;

class TouchFlagListener implements View.OnTouchListener {

	final VoiceRecorder recorder;
	TouchFlagListener(VoiceRecorder recorder){
		this.recorder = recorder;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		recorder.userTouched = true;
		return false;
	}

}
