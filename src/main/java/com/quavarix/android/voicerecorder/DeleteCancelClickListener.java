/*
 * Cancel button of the delete confirmation: instead of deleting, it keeps the take by saving it
 * under the recorder's defaultTitle, reached through the listener that built the dialog.
 */
package com.quavarix.android.voicerecorder;

import android.content.DialogInterface;

		class DeleteCancelClickListener implements android.content.DialogInterface.OnClickListener {

			final DeleteConfirmCancelListener listener;

			DeleteCancelClickListener(DeleteConfirmCancelListener cancelListener) {
				super();
				listener = cancelListener;
			}

			@Override
			public void onClick(DialogInterface dialoginterface, int i) {
				listener.recorder.saveRecording(listener.recorder.defaultTitle);
			}

		}
