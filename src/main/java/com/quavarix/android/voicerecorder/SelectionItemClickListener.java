/*
 * Row tap handler: passes the tapped string to the recorder's secondary callback in mode 2 or the
 * primary one otherwise, then dismisses the static dialog.
 */
package com.quavarix.android.voicerecorder;

import android.view.View;
import android.widget.AdapterView;

class SelectionItemClickListener implements AdapterView.OnItemClickListener {
	final SelectionDialog dialog;
	SelectionItemClickListener(SelectionDialog aDialog) {
		this.dialog = aDialog;
	}
	@Override
	public void onItemClick(AdapterView arg0, View arg1, int arg2, long arg3) {
		if (this.dialog.mode == 2) {
			// When the country resource is "JP", every space is removed before passing the string
			// on, so "a b" becomes "ab"; other locales get the string unchanged.
			if (this.dialog.recorder.getResources().getString(R.string.country).equals("JP")) {
				this.dialog.recorder.onSecondaryItemSelected(((String)(this.dialog.items.get(arg2))).replace(" ", ""));
			} else {
				this.dialog.recorder.onSecondaryItemSelected((String)(this.dialog.items.get(arg2)));
			}
		} else {
			if (this.dialog.recorder.getResources().getString(R.string.country).equals("JP")) {
				this.dialog.recorder.onPrimaryItemSelected(((String)(this.dialog.items.get(arg2))).replace(" ", ""));
			} else {
				this.dialog.recorder.onPrimaryItemSelected((String)(this.dialog.items.get(arg2)));
			}
		}
		VoiceRecorder.selectionDialog.dismiss();
	}
}
