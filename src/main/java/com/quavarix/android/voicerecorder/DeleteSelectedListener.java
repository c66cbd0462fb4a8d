/*
 * Confirm handler of the delete dialog. For each checked row it deletes the database row by id,
 * then the recording's property file and audio file. It then closes the database, reloads the list
 * and drops the dialog.
 */
package com.quavarix.android.voicerecorder;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;

import java.io.File;

class DeleteSelectedListener implements DialogInterface.OnClickListener {
	final VoiceRecorder recorder;
	DeleteSelectedListener(VoiceRecorder aMain) {
		this.recorder = aMain;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		// Rows are matched by index, so checkBoxes and recordings must hold at least as many
		// entries as checkBoxList.
		int iOrigCount = this.recorder.checkBoxList.size();
		int iDeletedCount = 0;
		this.recorder.database = this.recorder.context.openOrCreateDatabase("voicerecorder", Context.MODE_PRIVATE, null);
		try {
			for (int i = 0; i < iOrigCount; i++) {
				if (this.recorder.checkBoxes[i].isChecked()) {
					iDeletedCount++;
					// A failure on one recording ends the loop and leaves later checked rows
					// untouched; that recording has already been counted in iDeletedCount.
					try {
						String id = String.valueOf(this.recorder.recordings.get(i).id);
						this.recorder.database.delete("voice_recorder", "_id=?", new String[] { id });

						String filename = this.recorder.recordings.get(i).fileName;
						Environment.getExternalStorageDirectory();
						File propertyFile = new File(this.recorder.dataDir + "property/" + filename + ".txt");
						if (propertyFile.exists()) {
							propertyFile.delete();
						}
						File soundFile = new File(this.recorder.dataDir + "data-" + filename + ".3gp");
						if (soundFile.exists()) {
							soundFile.delete();
						}
					} catch (Exception e1) {
						// stop deleting at the first failure.
						break;
					}
				}
			}
		} catch (Exception e) {
			// ignore.
		} finally {
			// The shared database field is reset to null so other code sees the connection as
			// closed.
			if (this.recorder.database != null) {
				this.recorder.database.close();
				this.recorder.database = null;
			}
		}
		// The filter is cleared only when every row was counted; for example, 3 rows with 3
		// checked resets filtered, while 3 rows with 2 checked does not.
		if (iDeletedCount == iOrigCount) {
			this.recorder.filtered = false;
		}
		this.recorder.reloadList();
		this.recorder.deleteDialog.dismiss();
		this.recorder.deleteDialog = null;
	}
}
