package com.quavarix.android.voicerecorder;

import android.content.ContentValues;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class RingtoneSelectListener implements AdapterView.OnItemClickListener {

    final VoiceRecorder owner;

    RingtoneSelectListener(VoiceRecorder voicerecorder) {
        owner = voicerecorder;
    }

    /**
     * Item 0 sets the selected recording as the phone ringtone, and item 1 as the notification
     * sound. The file is copied into a media store audio entry, which is then set as default.
     */
    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        owner.ringtoneDialog.dismiss();
        owner.ringtoneDialog = null;
        // selectedPosition must be a valid index into recordings; it is also kept as
        // ringtonePosition.
        RecordingEntry recordingentry = (RecordingEntry)owner.recordings.get(owner.selectedItem);
        owner.ringtonePosition = owner.selectedItem;
        StringBuilder stringbuilder = new StringBuilder(String.valueOf(owner.dataDir));
        // The source path is dataDir followed by "data-<fileName>.3gp". dataDir must end with a
        // separator.
        File file = new File((new StringBuilder(String.valueOf(stringbuilder.append("data-").append(recordingentry.fileName).append(".3gp").toString()))).toString());
        // If the recording file is missing, neither case below does anything.
        // Case values match the item index i; any other index does nothing.
        switch(i)
        {
        case 0: // '\0'
            if(file.exists())
            {
                // Deletes the earlier entry of this kind so the insert does not add a second one.
                Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                deleteEarlier("Ringtone_Phone");
                ContentValues contentvalues = new ContentValues();
                contentvalues.put("_display_name", "ringtone.3gp");
                contentvalues.put("title", recordingentry.title);
                contentvalues.put("_size", Long.valueOf(file.length()));
                contentvalues.put("mime_type", "audio/3gpp");
                contentvalues.put("artist", "");
                contentvalues.put("duration", Integer.valueOf(recordingentry.duration));
                contentvalues.put("is_ringtone", Boolean.valueOf(true));
                contentvalues.put("is_notification", Boolean.valueOf(false));
                contentvalues.put("is_alarm", Boolean.valueOf(false));
                contentvalues.put("is_music", Boolean.valueOf(false));
                Uri uri1 = owner.getContentResolver().insert(uri, contentvalues);
                // A failed copy leaves the default as it was.
                if(!copy(file, uri1, "Ringtone_Phone"))
                    return;
                // Waits one second after the insert, blocking the calling thread, before setting
                // the default.
                SystemClock.sleep(1000L);
                // Type 1 is RingtoneManager.TYPE_RINGTONE.
                RingtoneManager.setActualDefaultRingtoneUri(owner, 1, uri1);
            }
            break;

        case 1: // '\001'
            if(file.exists())
            {
                Uri uri2 = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                deleteEarlier("Ringtone_Notification");
                ContentValues contentvalues1 = new ContentValues();
                contentvalues1.put("_display_name", "notification.3gp");
                contentvalues1.put("title", recordingentry.title);
                contentvalues1.put("_size", Long.valueOf(file.length()));
                contentvalues1.put("mime_type", "audio/3gpp");
                contentvalues1.put("artist", "");
                contentvalues1.put("duration", Integer.valueOf(recordingentry.duration));
                contentvalues1.put("is_ringtone", Boolean.valueOf(false));
                contentvalues1.put("is_notification", Boolean.valueOf(true));
                contentvalues1.put("is_alarm", Boolean.valueOf(false));
                contentvalues1.put("is_music", Boolean.valueOf(false));
                Uri uri3 = owner.getContentResolver().insert(uri2, contentvalues1);
                if(!copy(file, uri3, "Ringtone_Notification"))
                    return;
                SystemClock.sleep(1000L);
                // Type 2 is RingtoneManager.TYPE_NOTIFICATION.
                RingtoneManager.setActualDefaultRingtoneUri(owner, 2, uri3);
            }
            break;
        }
    }

    /**
     * Writes the recording into the new entry through the content resolver. ringtonePath and the
     * preference key keep the entry, so the next choice of this kind removes it.
     */
    boolean copy(File file, Uri uri, String key) {
        owner.ringtonePath = uri.toString();
        owner.getSharedPreferences("VoiceRecorderPrefs", 0).edit().putString(key, owner.ringtonePath).commit();
        try
        {
            InputStream inputstream = new FileInputStream(file);
            OutputStream outputstream = owner.getContentResolver().openOutputStream(uri);
            byte abyte0[] = new byte[8192];
            for(int j; (j = inputstream.read(abyte0)) > 0;)
                outputstream.write(abyte0, 0, j);
            inputstream.close();
            outputstream.close();
        }
        catch(IOException ioexception)
        {
            // 复制失败时不再继续设定
            return false;
        }
        return true;
    }

    /** Removes the earlier entry kept under the preference key, where the media store allows it. */
    void deleteEarlier(String key) {
        String s = owner.getSharedPreferences("VoiceRecorderPrefs", 0).getString(key, "");
        try
        {
            if(!s.equals(""))
                owner.getContentResolver().delete(Uri.parse(s), null, null);
        }
        catch(Exception exception) { }
    }

}
