/*
 * Finishes the activity on any button click, without calling closeDialog first as
 * ExitClickListener2 does.
 */
package com.quavarix.android.voicerecorder;

import android.content.DialogInterface;

	class FinishClickListener implements android.content.DialogInterface.OnClickListener {

		final VoiceRecorder recorder;

		FinishClickListener(VoiceRecorder voicerecorder) {
			super();
			recorder = voicerecorder;
		}

		@Override
		public void onClick(DialogInterface dialoginterface, int i) {
			recorder.finish();
		}
	}
