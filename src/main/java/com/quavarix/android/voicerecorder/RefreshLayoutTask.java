/*
 * Forces the owner's list view to lay out again and redraw.
 */
package com.quavarix.android.voicerecorder;

class RefreshLayoutTask implements Runnable {

    final VoiceRecorder owner;

    RefreshLayoutTask(VoiceRecorder voicerecorder) {
        owner = voicerecorder;
    }

    public void run() {
		// Setting the same layout params again triggers a new layout pass; invalidate then redraws
		// the list.
		owner.listView.setLayoutParams(owner.listView.getLayoutParams());
		owner.listView.invalidate();
    }

}
