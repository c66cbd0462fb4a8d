/*
 * Shows the one-time sync confirmation dialog, guarded by the syncData2 preference, which defaults
 * to true. The flag is cleared before the dialog appears, so any later run does nothing. The
 * dialog is saved in recorder.syncDialog for the OK listener.
 */
package com.quavarix.android.voicerecorder;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

class RestoreSyncPromptRunnable implements Runnable {
	final VoiceRecorder recorder;
	RestoreSyncPromptRunnable(VoiceRecorder r){recorder=r;}
	
	public void run() {
		//一度だけの呼び出しにマーク
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(recorder);
		if (prefs.getBoolean("syncData2", true)==true){
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("syncData2",false);
			// Because of the synchronous commit, the flag is already stored when the dialog shows.
			// With setCancelable(false), back or an outside tap cannot close it, only the buttons.
			editor.commit();
			//同期確認ダイアログを表示
			recorder.syncDialog =   new AlertDialog.Builder(recorder)
			.setTitle(recorder.getResources().getString(R.string.confirm))
			.setIcon(R.drawable.dicon)
			.setMessage(R.string.sync_alert)
			.setPositiveButton(R.string.dialog_button_ok, new RestoreSyncConfirmListener(this))
			.setNegativeButton(R.string.dialog_button_cancel, new RestoreSyncCancelListener(this))
			.setCancelable(false)
			.show();
		}
	}
};
