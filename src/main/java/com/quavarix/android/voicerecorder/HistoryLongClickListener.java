/*
 * A long press on a list entry selects it and plays it directly, without the operation dialog that
 * a short press opens. Any open operation dialog is dismissed first, and nothing else happens
 * while mode is 1 or 6. The position is saved as selectedItem in VoiceRecorderPrefs. When mode is
 * 2, pressing the entry already selected stops the player and returns to mode 0, while another
 * entry pauses the player and moves to mode 3, before play is called.
 */
package com.quavarix.android.voicerecorder;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

class HistoryLongClickListener implements AdapterView.OnItemLongClickListener {

	final VoiceRecorder recorder;
	HistoryLongClickListener(VoiceRecorder recorder){
		this.recorder = recorder;
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position,
			long id) {
		recorder.userTouched = true;
		if (recorder.operationDialog != null) {
			recorder.operationDialog.dismiss();
		}
		if (recorder.mode != 1 &&
				recorder.mode != 6) {
			SharedPreferences pref = recorder.getSharedPreferences("VoiceRecorderPrefs",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt("selectedItem", (int) position);
			editor.commit();
			if (recorder.mode == 2) {
				if (recorder.selectedItem == position) {
					recorder.recordButton.setImageResource(R.drawable.stop2);
					recorder.stopTimer();
					recorder.resetDisplay();
					if (recorder.mediaPlayer != null) {
						recorder.mediaPlayer.stop();
					}
					recorder.mode = 0;
					editor.putInt("mode", 0);
					editor.commit();
					recorder.updateButton();
				} else {
					recorder.setPaused(true);
					if (recorder.mediaPlayer != null) {
						recorder.mediaPlayer.pause();
					}
					recorder.mode = 3;
					SharedPreferences pref2 = recorder
							.getSharedPreferences("VoiceRecorderPrefs",
									Context.MODE_PRIVATE);
					SharedPreferences.Editor editor2 = pref2.edit();
					editor2.putInt("mode", 3);
					editor2.commit();
					recorder.recordButton.setImageResource(R.drawable.play1);
				}
			}
			recorder.lastSelectedItem = (int) position;
			recorder.selectedItem = (int) position;
			recorder.play();
		}
		// Returns true in every mode, so the long press is consumed and no item click follows it.
		return true;
	}
	
}
