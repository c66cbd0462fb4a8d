/*
 * Button handler of SelectionDialog that reports no choice: mode 2 sends null to
 * onSecondaryItemSelected and any other mode sends "" to onPrimaryItemSelected. It then dismisses
 * the static VoiceRecorder.selectionDialog.
 */
package com.quavarix.android.voicerecorder;

import android.view.View;

class SelectionButtonClickListener implements View.OnClickListener {
	final SelectionDialog dialog;
	SelectionButtonClickListener(SelectionDialog aDialog) {
		this.dialog = aDialog;
	}
	@Override
	public void onClick(View view) {
		if (this.dialog.mode == 2) {
			this.dialog.recorder.onSecondaryItemSelected(null);
		} else {
			this.dialog.recorder.onPrimaryItemSelected("");
		}
		VoiceRecorder.selectionDialog.dismiss();
	}
}
