/*
 * Ignores the negative button of the sync confirmation dialog, so cancelling skips syncing.
 */
package com.quavarix.android.voicerecorder;

import android.content.DialogInterface;

class SyncCancelListener implements DialogInterface.OnClickListener {

    final SyncConfirmDialogTask owner;

    SyncCancelListener(SyncConfirmDialogTask syncconfirmdialogtask) {
        owner = syncconfirmdialogtask;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        // 取消后不进行相应处理
    }

}
