package com.quavarix.android.voicerecorder;

import android.content.ContentValues;
import android.content.Context;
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
    public void onItemClick(AdapterView adapterview, View view, int position, long l) {
        owner.ringtoneDialog.dismiss();
        owner.ringtoneDialog = null;
        // selectedItem must be a valid index into recordings; it is also kept as
        // ringtonePosition.
        RecordingEntry recordingentry = owner.recordings.get(owner.selectedItem);
        owner.ringtonePosition = owner.selectedItem;
        // The source path is dataDir followed by "data-<fileName>.3gp". dataDir must end with a
        // separator.
        File file = new File(owner.dataDir + "data-" + recordingentry.fileName + ".3gp");
        // If the recording file is missing, neither case below does anything.
        // Case values match the item's position; any other position does nothing.
        switch(position)
        {
        case 0:
            if(file.exists())
            {
                // Deletes the earlier entry of this kind so the insert does not add a second one.
                deleteEarlier("Ringtone_Phone");
                ContentValues contentvalues = new ContentValues();
                contentvalues.put("_display_name", "ringtone.3gp");
                contentvalues.put("title", recordingentry.title);
                contentvalues.put("_size", file.length());
                contentvalues.put("mime_type", "audio/3gpp");
                contentvalues.put("artist", "");
                contentvalues.put("duration", recordingentry.duration);
                contentvalues.put("is_ringtone", true);
                contentvalues.put("is_notification", false);
                contentvalues.put("is_alarm", false);
                contentvalues.put("is_music", false);
                Uri entry = owner.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, contentvalues);
                // A failed copy leaves the default as it was.
                if(!copy(file, entry, "Ringtone_Phone"))
                    return;
                // Waits one second after the insert, blocking the calling thread, before setting
                // the default.
                SystemClock.sleep(1000L);
                RingtoneManager.setActualDefaultRingtoneUri(owner, RingtoneManager.TYPE_RINGTONE, entry);
            }
            break;

        case 1:
            if(file.exists())
            {
                deleteEarlier("Ringtone_Notification");
                ContentValues contentvalues = new ContentValues();
                contentvalues.put("_display_name", "notification.3gp");
                contentvalues.put("title", recordingentry.title);
                contentvalues.put("_size", file.length());
                contentvalues.put("mime_type", "audio/3gpp");
                contentvalues.put("artist", "");
                contentvalues.put("duration", recordingentry.duration);
                contentvalues.put("is_ringtone", false);
                contentvalues.put("is_notification", true);
                contentvalues.put("is_alarm", false);
                contentvalues.put("is_music", false);
                Uri entry = owner.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, contentvalues);
                if(!copy(file, entry, "Ringtone_Notification"))
                    return;
                SystemClock.sleep(1000L);
                RingtoneManager.setActualDefaultRingtoneUri(owner, RingtoneManager.TYPE_NOTIFICATION, entry);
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
        owner.getSharedPreferences("VoiceRecorderPrefs", Context.MODE_PRIVATE).edit().putString(key, owner.ringtonePath).commit();
        try
        {
            InputStream inputstream = new FileInputStream(file);
            OutputStream outputstream = owner.getContentResolver().openOutputStream(uri);
            byte buffer[] = new byte[8192];
            for(int read; (read = inputstream.read(buffer)) > 0;)
                outputstream.write(buffer, 0, read);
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
        String earlier = owner.getSharedPreferences("VoiceRecorderPrefs", Context.MODE_PRIVATE).getString(key, "");
        try
        {
            if(!earlier.equals(""))
                owner.getContentResolver().delete(Uri.parse(earlier), null, null);
        }
        catch(Exception exception) { }
    }

}
