/*
 * Handles a short press on a list entry. Outside modes 1 and 6, it saves the position as
 * selectedItem, settles a running playback the same way as the long-press handler, and opens a
 * dialog listing recorder.operationItems. A MenuItemClickListener built from this listener runs
 * the chosen operation, and DialogCancelListener2 undoes the selection on cancel. The dialog and
 * its list are shared with those listeners through recorder.operationDialog and
 * recorder.operationList.
 */
package com.quavarix.android.voicerecorder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

class ListItemClickListener implements AdapterView.OnItemClickListener{

	final VoiceRecorder recorder;
	ListItemClickListener(VoiceRecorder recorder){
		this.recorder = recorder;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		if (recorder.mode != 1 &&
				recorder.mode != 6) {
			recorder.userTouched = true;
			SharedPreferences pref = recorder.getSharedPreferences(
					"VoiceRecorderPrefs", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt("selectedItem", (int) position);
			editor.commit();
			if (recorder.mode == 2) {
				// If the entry pressed is the one playing, playback stops and mode goes to 0; any
				// other entry pauses the player and moves to mode 3.
				if (recorder.selectedItem == position) {
					recorder.recordButton
							.setImageResource(R.drawable.stop2);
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
					SharedPreferences.Editor editor2 = pref2
							.edit();
					editor2.putInt("mode", 3);
					editor2.commit();
					recorder.recordButton
							.setImageResource(R.drawable.play1);
				}
			}
			// lastSelectedItem is not updated here, so cancelling the dialog returns the selection
			// to the previous entry.
			recorder.selectedItem = (int) position;
			recorder.operationList = new ListView(recorder.context);
			Configuration config = recorder
					.getResources().getConfiguration();
			// Wider screens get the listl2 row layout: portrait wider than 320 or landscape wider
			// than 570. For example, a 480-wide screen gets listl2 in portrait and list2 in
			// landscape.
			if ((config.orientation == Configuration.ORIENTATION_PORTRAIT && recorder.screenWidth > 320)
					|| (config.orientation == Configuration.ORIENTATION_LANDSCAPE && recorder.screenWidth > 570)) {
				recorder.operationList
						.setAdapter(new ArrayAdapter<String>(
								recorder.context, R.layout.listl2,
								recorder.operationItems));
			} else {
				recorder.operationList
						.setAdapter(new ArrayAdapter<String>(
								recorder.context, R.layout.list2,
								recorder.operationItems));
			}
			// The dialog's neutral button cancels through DialogCancelListener2. The dialog is
			// shown at once, and its reference is kept so the long-press handler and the menu
			// listener can dismiss it.
			if (recorder.operationList != null) {
				recorder.operationList.setOnItemClickListener(new MenuItemClickListener(this));
				recorder.operationDialog = new AlertDialog.Builder(
						recorder.context)
						.setTitle(
								recorder.getResources()
										.getString(R.string.operation))
						.setIcon(R.drawable.dicon)
						.setView(recorder.operationList)
						.setNeutralButton(
								recorder.getResources()
										.getString(R.string.cancel),
								new DialogCancelListener2(this)).show();
			}
		}

	}

}
