/*
 * Carries out a confirmed delete of an unsaved take: removes its audio, clears the stored date and
 * title, resets timer and clearing state, and releases the static wake lock.
 */
package com.quavarix.android.voicerecorder;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import java.io.File;

		class DeleteConfirmClickListener implements android.content.DialogInterface.OnClickListener {

			final DeleteConfirmCancelListener listener;

			DeleteConfirmClickListener(DeleteConfirmCancelListener cancelListener) {
				super();
				listener = cancelListener;
			}

			@Override
			public void onClick(DialogInterface dialoginterface, int i) {
				VoiceRecorder recorder = listener.recorder;
				// Deletes the unsaved take named by recordingDate, trying dataDir before the
				// private files directory.
				recorder.resetPending = false;
				File file = new File(recorder.dataDir + "data-" + recorder.recordingDate + ".3gp");
				if (file.exists()) {
					file.delete();
				} else {
					File file1 = new File("/data/data/com.quavarix.android.voicerecorder/files/data-" + recorder.recordingDate + ".3gp");
					if (file1.exists()) {
						file1.delete();
					}
				}
				// An empty date stops ServiceConnectionHandler from saving this take on the next
				// service connect, since it saves only when the stored date is non-empty.
				SharedPreferences.Editor editor = recorder.getSharedPreferences("VoiceRecorderPrefs", Context.MODE_PRIVATE).edit();
				editor.putString("date", "");
				editor.putString("title", "");
				editor.commit();
				recorder.clearTimerState();
				recorder.clearingState = false;
				try {
					// The lock is released only if held, and the static field is then nulled; a
					// failure here is ignored because the delete itself is already done.
					if (VoiceRecorder.wakeLock != null && VoiceRecorder.wakeLock.isHeld()) {
						VoiceRecorder.wakeLock.release();
						VoiceRecorder.wakeLock = null;
					}
				} catch (Exception e) {
				}
			}

		}
