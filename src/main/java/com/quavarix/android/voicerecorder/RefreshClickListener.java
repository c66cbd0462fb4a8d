/*
 * Dialog click listener that reloads the recorder's recording list, whichever button was pressed.
 */
package com.quavarix.android.voicerecorder;

import android.content.DialogInterface;

class RefreshClickListener implements DialogInterface.OnClickListener {
	final VoiceRecorder recorder;
	RefreshClickListener(VoiceRecorder aMain) {
		this.recorder = aMain;
	}
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		this.recorder.reloadList();
	}
}
