/*
 * Posted by ResetStateThread: clears the reset and clearing flags, updates the button, sets busy
 * to false and resets the UI, all on the handler's thread.
 */
package com.quavarix.android.voicerecorder;

				class ResetStateRunnable implements Runnable {

					final ResetStateThread thread;

					ResetStateRunnable(ResetStateThread resetThread) {
						super();
						thread = resetThread;
					}

					@Override
					public void run() {
						VoiceRecorder recorder = thread.listener.recorder;
						recorder.resetPending = false;
						recorder.clearingState = false;
						recorder.updateButton();
						recorder.setBusy(false);
						recorder.resetUi();
					}
			}
