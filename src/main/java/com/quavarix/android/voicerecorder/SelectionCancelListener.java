/*
 * Runs when the dialog is cancelled and mirrors the button handler: it reports null in mode 2 and
 * "" otherwise, then dismisses VoiceRecorder.selectionDialog, which must be non-null.
 */
package com.quavarix.android.voicerecorder;

import android.content.DialogInterface;

class SelectionCancelListener implements DialogInterface.OnCancelListener {
	final SelectionDialog dialog;
	SelectionCancelListener(SelectionDialog aDialog) {
		this.dialog = aDialog;
	}
	@Override
	public void onCancel(DialogInterface arg0) {
		if (this.dialog.mode == 2) {
			this.dialog.recorder.onSecondaryItemSelected(null);
		} else {
			this.dialog.recorder.onPrimaryItemSelected("");
		}
		VoiceRecorder.selectionDialog.dismiss();
	}
}
