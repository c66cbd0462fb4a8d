/*
 * On any button click, saves the current take under the recorder's defaultTitle, the same call
 * DeleteCancelClickListener makes.
 */
package com.quavarix.android.voicerecorder;

import android.content.DialogInterface;

	class ReloadClickListener implements android.content.DialogInterface.OnClickListener {

		final VoiceRecorder recorder;

		ReloadClickListener(VoiceRecorder voicerecorder) {
			super();
			recorder = voicerecorder;
		}

		@Override
		public void onClick(DialogInterface dialoginterface, int i) {
			recorder.saveRecording(recorder.defaultTitle);
		}
	}
