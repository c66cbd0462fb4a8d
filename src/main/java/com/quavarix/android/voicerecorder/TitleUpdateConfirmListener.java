/*
 * Confirms a title update. It applies the update, clears the "titleUpdate" flag, reloads the list,
 * then scrolls so the selected item sits 90 pixels below the top.
 */
package com.quavarix.android.voicerecorder;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

class TitleUpdateConfirmListener implements DialogInterface.OnClickListener {

    final VoiceRecorder owner;

    TitleUpdateConfirmListener(VoiceRecorder voicerecorder) {
        owner = voicerecorder;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        owner.applyTitleUpdate();
        SharedPreferences sharedpreferences = owner.getSharedPreferences("VoiceRecorderPrefs", Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putBoolean("titleUpdate", false);
        editor.commit();
        // The list is reloaded after applyTitleUpdate, so the new titles are shown; selectedItem
        // must still be a valid row in the reloaded list.
        owner.reloadList();
        // The list takes focus in touch mode before the selection is set and releases it
        // afterwards.
        owner.listView.requestFocusFromTouch();
        owner.listView.setSelectionFromTop(owner.selectedItem, 90);
        owner.listView.clearFocus();
    }

}
