/*
 * Sets the recorder's mode to 0 when the sync progress dialog is cancelled, reaching the recorder
 * through the thread that built the dialog.
 */
package com.quavarix.android.voicerecorder;

import android.content.DialogInterface;

		class ProgressCancelListener implements android.content.DialogInterface.OnCancelListener {

			final ProgressDialogThread thread;

			ProgressCancelListener(ProgressDialogThread dialogThread) {
				super();
				thread = dialogThread;
			}

			@Override
			public void onCancel(DialogInterface dialoginterface) {
				thread.recorder.mode = 0;
			}

		}
