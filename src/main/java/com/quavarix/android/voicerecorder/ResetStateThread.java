/*
 * Does no work on its own thread; it only posts a ResetStateRunnable to the recorder's handler,
 * which performs the reset.
 */
package com.quavarix.android.voicerecorder;

		class ResetStateThread extends Thread {

			final StartResetThreadClickListener listener;

			ResetStateThread(StartResetThreadClickListener clickListener) {
				super();
				listener = clickListener;
			}

			@Override
			public void run() {
				listener.recorder.handler.post(new ResetStateRunnable(this));
			}

		}
