/*
 * Runs when a dialog is cancelled and asks for confirmation: OK deletes the take through
 * DeleteConfirmClickListener, Cancel saves it under defaultTitle through
 * DeleteCancelClickListener, and both reach the recorder through this listener.
 */
package com.quavarix.android.voicerecorder;

import android.app.AlertDialog;
import android.content.DialogInterface;

	class DeleteConfirmCancelListener implements android.content.DialogInterface.OnCancelListener {

		final VoiceRecorder recorder;

		DeleteConfirmCancelListener(VoiceRecorder voicerecorder) {
			super();
			recorder = voicerecorder;
		}

		@Override
		public void onCancel(DialogInterface dialoginterface) {
			(new AlertDialog.Builder(recorder)).setTitle(R.string.delete_confirm).setIcon(R.drawable.dicon).setMessage(R.string.delete_check).setPositiveButton("OK", new DeleteConfirmClickListener(this)).setNegativeButton(R.string.cancel, new DeleteCancelClickListener(this)).show();
		}
	}
