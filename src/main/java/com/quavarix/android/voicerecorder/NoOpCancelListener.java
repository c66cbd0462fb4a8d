/*
 * Cancel listener whose onCancel does nothing, so cancelling the dialog has no further side
 * effects.
 */
package com.quavarix.android.voicerecorder;

import android.content.DialogInterface;

class NoOpCancelListener implements DialogInterface.OnCancelListener {
	final VoiceRecorder recorder;
	NoOpCancelListener(VoiceRecorder aMain) {
		this.recorder = aMain;
	}
	@Override
	public void onCancel(DialogInterface arg0) {
	}
}
