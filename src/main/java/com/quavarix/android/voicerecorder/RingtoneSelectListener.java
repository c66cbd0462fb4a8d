package com.quavarix.android.voicerecorder;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

class RingtoneSelectListener implements AdapterView.OnItemClickListener {

    final VoiceRecorder owner;

    RingtoneSelectListener(VoiceRecorder voicerecorder) {
        owner = voicerecorder;
    }

    /**
     * Item 0 sets the selected recording as the phone ringtone, and item 1 as the notification
     * sound. The file is copied into the app's ringtone folder and made readable to others. It is
     * then registered in the media store and set as default.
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
        StringBuilder stringbuilder1 = new StringBuilder("/data/data/");
        File file1 = new File((new StringBuilder(String.valueOf(stringbuilder1.append(owner.getPackageName()).append("/ringtone").toString()))).toString());
        // A new folder gets mode 755 so other processes can enter it. Failures of chmod are
        // ignored.
        if(!file1.exists())
        {
            file1.mkdir();
            try
            {
                StringBuilder stringbuilder19 = new StringBuilder((new StringBuilder("chmod 755 /data/data/")).toString());
                stringbuilder19 = stringbuilder19.append(owner.getPackageName());
                stringbuilder19 = (new StringBuilder(String.valueOf(stringbuilder19.append("/ringtone").toString())));
                Runtime.getRuntime().exec((new StringBuilder(String.valueOf(stringbuilder19.toString()))).toString());
            }
            catch(Exception exception) { }
        } else
        {
            // An existing folder is emptied so only the newest copy stays.
            File afile[] = file1.listFiles();
            int j = 0;
            do
            {
                if(j >= afile.length)
                    break;
                afile[j].delete();
                j++;
            } while(true);
        }
        // If the recording file is missing, nothing is copied and neither case below does
        // anything.
        if(file.exists())
        {
            try
            {
                // If either file cannot be opened, the copy is skipped and the method goes on.
                FileChannel filechannel = new FileInputStream((new StringBuilder((new StringBuilder((new StringBuilder(String.valueOf(file.getAbsolutePath()))).toString()))).toString())).getChannel();
                FileOutputStream fileoutputstream;
                StringBuilder stringbuilder2;
                StringBuilder stringbuilder3;
                // Item 0 writes ringtone.3gp and any other item writes notification.3gp.
                // ringtonePath records the target for every later step.
                if(i == 0)
                {
                    VoiceRecorder voicerecorder = owner;
                    stringbuilder1 = new StringBuilder("/data/data/");
                    stringbuilder1 = stringbuilder1.append(owner.getPackageName()).append("/ringtone/ringtone.3gp");
                    stringbuilder1 = new StringBuilder(String.valueOf(stringbuilder1.toString()));
                    voicerecorder.ringtonePath = (new StringBuilder(String.valueOf(stringbuilder1.toString()))).toString();
                    stringbuilder2 = new StringBuilder("/data/data/");
                    stringbuilder2 = stringbuilder2.append(owner.getPackageName()).append("/ringtone/ringtone.3gp");
                    stringbuilder2 = new StringBuilder(String.valueOf(stringbuilder2.toString()));
                    fileoutputstream = new FileOutputStream((new StringBuilder(String.valueOf(stringbuilder2.toString()))).toString());
                } else
                {
                    VoiceRecorder voicerecorder1 = owner;
                    stringbuilder3 = new StringBuilder("/data/data/");
                    stringbuilder3 = stringbuilder3.append(owner.getPackageName()).append("/ringtone/notification.3gp");
                    stringbuilder3 = new StringBuilder(String.valueOf(stringbuilder3.toString()));
                    voicerecorder1.ringtonePath = (new StringBuilder(String.valueOf(stringbuilder3.toString()))).toString();
                    StringBuilder stringbuilder4 = new StringBuilder("/data/data/");
                    stringbuilder4 = stringbuilder4.append(owner.getPackageName()).append("/ringtone/notification.3gp");
                    stringbuilder4 = new StringBuilder(String.valueOf(stringbuilder4.toString()));
                    fileoutputstream = new FileOutputStream((new StringBuilder(String.valueOf(stringbuilder4.toString()))).toString());
                }
                FileChannel filechannel1 = fileoutputstream.getChannel();
                try
                {
                    // Copies the whole file in one transferTo. On IOException the method returns
                    // before any media store change.
                    long l4 = filechannel.size();
                    filechannel.transferTo(0L, l4, filechannel1);
                }
                catch(IOException ioexception)
                {
                    // 复制失败时不再继续设定
                    return;
                }
            }
            catch(FileNotFoundException filenotfoundexception) { }
        }
        // Mode 644 makes the copy readable outside this app. Failures are ignored.
        try
        {
            StringBuilder stringbuilder15 = new StringBuilder("chmod 644 ");
            stringbuilder15 = new StringBuilder((new StringBuilder(String.valueOf(stringbuilder15.append(owner.ringtonePath).toString()))).toString());
            StringBuilder stringbuilder16 = stringbuilder15;
            Runtime.getRuntime().exec((new StringBuilder(String.valueOf(stringbuilder16.toString()))).toString());
        }
        catch(Exception exception1) { }
        // Case values match the item index i; any other index only copies the file.
        switch(i)
        {
        case 0: // '\0'
            if(file.exists())
            {
                File file2 = new File(owner.ringtonePath);
                // Deletes an earlier media store row for this path so the insert does not add a
                // second one.
                Uri uri = MediaStore.Audio.Media.getContentUriForPath(file2.getAbsolutePath());
                owner.getContentResolver().delete(uri, (new StringBuilder("_data='")).append(file2.getAbsolutePath()).append("'").toString(), null);
                ContentValues contentvalues = new ContentValues();
                contentvalues.put("_data", file2.getAbsolutePath());
                contentvalues.put("title", recordingentry.title);
                contentvalues.put("_size", Long.valueOf(file2.length()));
                contentvalues.put("mime_type", "audio/3gp");
                contentvalues.put("artist", "");
                contentvalues.put("duration", Integer.valueOf(recordingentry.duration));
                contentvalues.put("is_ringtone", Boolean.valueOf(true));
                contentvalues.put("is_notification", Boolean.valueOf(false));
                contentvalues.put("is_alarm", Boolean.valueOf(false));
                contentvalues.put("is_music", Boolean.valueOf(false));
                Uri uri1 = owner.getContentResolver().insert(uri, contentvalues);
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
                File file3 = new File(owner.ringtonePath);
                Uri uri2 = MediaStore.Audio.Media.getContentUriForPath(file3.getAbsolutePath());
                owner.getContentResolver().delete(uri2, (new StringBuilder("_data='")).append(file3.getAbsolutePath()).append("'").toString(), null);
                ContentValues contentvalues1 = new ContentValues();
                contentvalues1.put("_data", file3.getAbsolutePath());
                contentvalues1.put("title", recordingentry.title);
                contentvalues1.put("_size", Long.valueOf(file3.length()));
                contentvalues1.put("mime_type", "audio/3gp");
                contentvalues1.put("artist", "");
                contentvalues1.put("duration", Integer.valueOf(recordingentry.duration));
                contentvalues1.put("is_ringtone", Boolean.valueOf(false));
                contentvalues1.put("is_notification", Boolean.valueOf(true));
                contentvalues1.put("is_alarm", Boolean.valueOf(false));
                contentvalues1.put("is_music", Boolean.valueOf(false));
                Uri uri3 = owner.getContentResolver().insert(uri2, contentvalues1);
                SystemClock.sleep(1000L);
                // Type 2 is RingtoneManager.TYPE_NOTIFICATION.
                RingtoneManager.setActualDefaultRingtoneUri(owner, 2, uri3);
            }
            break;
        }
        ContentResolver contentresolver = owner.getContentResolver();
        if(contentresolver != null)
        {
            SharedPreferences sharedpreferences = owner.getSharedPreferences("VoiceRecorderPrefs", 0);
            String s = sharedpreferences.getString("Ringtone_Phone", "");
            ContentValues contentvalues2 = new ContentValues();
            contentvalues2.put("_data", s);
            String s1 = sharedpreferences.getString("Ringtone_Notification", "");
            contentvalues2.put("_data", s1);
            Uri uri4 = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            contentresolver.insert(uri4, contentvalues2);
        }
    }

}
