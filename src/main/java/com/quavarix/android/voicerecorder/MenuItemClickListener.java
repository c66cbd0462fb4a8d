/*
 * Runs the operation picked in the dialog that ListItemClickListener opened for the already
 * selected entry. The position is stored as selectedOperation, and the dialog is dismissed and
 * both shared references cleared before dispatching. Positions 0 to 4 call play, rename, delete,
 * share and info; any other position only closes the dialog.
 */
package com.quavarix.android.voicerecorder;

import android.view.View;
import android.widget.AdapterView;

class MenuItemClickListener implements AdapterView.OnItemClickListener {

	final ListItemClickListener listListener;
	MenuItemClickListener(ListItemClickListener itemClickListener){
		this.listListener = itemClickListener;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		listListener.recorder.selectedOperation = (int) position;
		if (listListener.recorder.operationDialog != null) {
			listListener.recorder.operationDialog.dismiss();
		}
		listListener.recorder.operationDialog = null;
		listListener.recorder.operationList = null;
		switch (position) {
		case 0:
			listListener.recorder.play();
			break;
		case 1:
			listListener.recorder.renameFile();
			break;
		case 2:
			listListener.recorder.deleteFile();
			break;
		case 3:
			listListener.recorder.shareFile(null);
			break;
		case 4:
			listListener.recorder.showFileInfo();
			break;
		}
	}

}
