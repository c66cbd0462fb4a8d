/*
 * Posted by MaxDurationInfoListener after a take ends at the limit: resets the UI, reloads
 * settings, then refreshes the view, in that order.
 */
package com.quavarix.android.voicerecorder;

		class UiRefreshRunnable implements Runnable {

			final MaxDurationInfoListener listener;

			UiRefreshRunnable(MaxDurationInfoListener infoListener) {
				super();
				listener = infoListener;
			}

			@Override
			public void run() {
				listener.recorder.resetUi();
				listener.recorder.loadSettings();
				listener.recorder.refreshView();
			}

		}
