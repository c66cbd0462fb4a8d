package com.quavarix.android.voicerecorder;

import android.content.DialogInterface;
import android.os.Environment;

import java.io.File;

	class DeleteRecordingClickListener implements android.content.DialogInterface.OnClickListener {

		final VoiceRecorder recorder;

		DeleteRecordingClickListener(VoiceRecorder voicerecorder) {
			super();
			recorder = voicerecorder;
		}

		@Override
		public void onClick(DialogInterface dialogInterface, int i) {
			// A selection at or past the end of the list deletes nothing and only redraws the
			// view.
			if (recorder.recordings.size() <= recorder.selectedItem) {
				recorder.refreshView();
			} else {
				// The button index parameter is reused to hold the row id of the selected entry.
				i = ((RecordingEntry) recorder.recordings.get(recorder.selectedItem)).id;
				try {
					// The database is opened for each delete and closed on every path (success,
					// exception and finally), leaving the field null afterwards.
					recorder.database = recorder.context.openOrCreateDatabase("voicerecorder", 0, null);
					String where = (new StringBuilder("_id")).append("='").append(i).append("'").toString();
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
				String title = ((RecordingEntry) recorder.recordings.get(recorder.selectedItem)).fileName;
				Environment.getExternalStorageDirectory();
				try {
					// The text file is looked up under storagePath first, then in the private
					// files directory; only the first copy found is removed.
					File file = new File((new StringBuilder(String.valueOf(recorder.dataDir))).append("property/").append(title).append(".txt").toString());
					if (file.exists()) {
						file.delete();
					} else {
						File file1 = new File((new StringBuilder("/data/data/com.quavarix.android.voicerecorder/files/")).append(title).append(".txt").toString());
						if (file1.exists()) {
							file1.delete();
						}
					}
				} catch (Exception ignored) {
				}
				try {
					// Audio is named data-<fileName>.3gp and uses the same two-place lookup. Failures
					// are ignored, so the view is still refreshed.
					File file = new File((new StringBuilder(String.valueOf(recorder.dataDir))).append("data-").append(title).append(".3gp").toString());
					if (file.exists()) {
						file.delete();
					} else {
						File file1 = new File((new StringBuilder("/data/data/com.quavarix.android.voicerecorder/files/data-")).append(title).append(".3gp").toString());
						if (file1.exists()) {
							file1.delete();
						}
					}
				} catch (Exception ignored) {
				}
				recorder.refreshView();
			}
		}
	}
