/*
 * Deletes the selected recording: its row is removed from the voicerecorder database by _id, then
 * its property text file and its 3gp audio, and the view is refreshed. A selectedItem past the end
 * of recordings only refreshes.
 */
package com.quavarix.android.voicerecorder;

import android.content.Context;
import android.content.DialogInterface;

import java.io.File;

	class DeleteRecordingClickListener implements android.content.DialogInterface.OnClickListener {

		final VoiceRecorder recorder;

		DeleteRecordingClickListener(VoiceRecorder voicerecorder) {
			super();
			recorder = voicerecorder;
		}

		@Override
		public void onClick(DialogInterface dialogInterface, int i) {
			if (recorder.recordings.size() <= recorder.selectedItem) {
				recorder.refreshView();
			} else {
				int id = recorder.recordings.get(recorder.selectedItem).id;
				try {
					// The database is opened for this one delete and kept in the shared
					// recorder.database field; every exit path closes it and sets it to null, and
					// a failed delete still lets the file removal run.
					recorder.database = recorder.context.openOrCreateDatabase("voicerecorder", Context.MODE_PRIVATE, null);
					String where = "_id='" + id + "'";
					recorder.database.delete("voice_recorder", where, null);
					if (recorder.database != null) {
						recorder.database.close();
						recorder.database = null;
					}
				} catch (Exception exception) {
					if (recorder.database != null) {
						recorder.database.close();
						recorder.database = null;
					}
				} finally {
					if (recorder.database != null) {
						recorder.database.close();
						recorder.database = null;
					}
				}
				// fileName is read from the in-memory list, which this method does not change; the
				// same name builds both the text file path and the audio path.
				String fileName = recorder.recordings.get(recorder.selectedItem).fileName;
				try {
					// The text file is looked up under dataDir first, then in the private
					// files directory; only the first copy found is removed.
					File file = new File(recorder.dataDir + "property/" + fileName + ".txt");
					if (file.exists()) {
						file.delete();
					} else {
						File file1 = new File("/data/data/com.quavarix.android.voicerecorder/files/" + fileName + ".txt");
						if (file1.exists()) {
							file1.delete();
						}
					}
				} catch (Exception ignored) {
				}
				try {
					// Audio is named data-<fileName>.3gp and uses the same two-place lookup. Failures
					// are ignored, so the view is still refreshed.
					File file = new File(recorder.dataDir + "data-" + fileName + ".3gp");
					if (file.exists()) {
						file.delete();
					} else {
						File file1 = new File("/data/data/com.quavarix.android.voicerecorder/files/data-" + fileName + ".3gp");
						if (file1.exists()) {
							file1.delete();
						}
					}
				} catch (Exception ignored) {
				}
				// Reached whether or not the row and the files were actually removed.
				recorder.refreshView();
			}
		}
	}
