/*
 * Each click starts a fresh ResetStateThread, so every click leads to one reset posted through the
 * recorder's handler.
 */
package com.quavarix.android.voicerecorder;

import android.content.DialogInterface;

	class StartResetThreadClickListener implements android.content.DialogInterface.OnClickListener {

		final VoiceRecorder recorder;

		StartResetThreadClickListener(VoiceRecorder voicerecorder) {
			super();
			recorder = voicerecorder;
		}

		@Override
		public void onClick(DialogInterface dialoginterface, int i) {
			(new ResetStateThread(this)).start();
		}

	}
