/*
 * Select-all checkbox listener that sets every row checkbox to the new checked state.
 */
package com.quavarix.android.voicerecorder;

import android.widget.CompoundButton;

class SelectAllListener implements CompoundButton.OnCheckedChangeListener {
	final VoiceRecorder recorder;
	SelectAllListener(VoiceRecorder aMain) {
		this.recorder = aMain;
	}

	@Override
	public void onCheckedChanged(CompoundButton aCheckBox, boolean aCheckedParam) {
		if (aCheckedParam == true) {
			// The loop bound comes from checkBoxList while the boxes come from the checkBoxes
			// array, so the array must be at least as long as the list.
			for (int i = 0; i < this.recorder.checkBoxList.size(); i++) {
				this.recorder.checkBoxes[i].setChecked(true);
			}
		} else {
			for (int i = 0; i < this.recorder.checkBoxList.size(); i++) {
				this.recorder.checkBoxes[i].setChecked(false);
			}
		}
	}
}
