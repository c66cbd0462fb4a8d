/*
 * On any button this listener calls closeDialog on the recorder and nothing more.
 */
package com.quavarix.android.voicerecorder;

import android.content.DialogInterface;

	class VoidClickListener implements android.content.DialogInterface.OnClickListener {

		final VoiceRecorder recorder;

		VoidClickListener(VoiceRecorder voicerecorder) {
			super();
			recorder = voicerecorder;
		}

		@Override
		public void onClick(DialogInterface dialoginterface, int i) {
			recorder.closeDialog();
		}
	}
