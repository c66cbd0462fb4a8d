/*
 * On confirm, dismisses the stored sync dialog and starts SyncThread, which runs the owner's
 * syncData on a new thread.
 */
package com.quavarix.android.voicerecorder;

import android.content.DialogInterface;

class SyncOkListener implements DialogInterface.OnClickListener {

    final SyncConfirmDialogTask owner;

    SyncOkListener(SyncConfirmDialogTask syncconfirmdialogtask) {
        owner = syncconfirmdialogtask;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
    	owner.owner.syncDialog.dismiss();
    	new SyncThread(this).start();
    }

}
