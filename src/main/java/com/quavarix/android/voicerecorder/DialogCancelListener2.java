/*
 * Cancel button of the operation dialog built in ListItemClickListener. It drops the operation
 * list and restores selectedItem to lastSelectedItem, undoing the selection the item click made.
 */
package com.quavarix.android.voicerecorder;

import android.content.DialogInterface;

class DialogCancelListener2 implements DialogInterface.OnClickListener{

	final ListItemClickListener listListener;
	DialogCancelListener2(ListItemClickListener listListener){
		this.listListener = listListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		listListener.recorder.operationList = null;
		listListener.recorder.selectedItem = listListener.recorder.lastSelectedItem;
	}

}
