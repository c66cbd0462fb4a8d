package com.quavarix.android.voicerecorder;

// 值为空时在后台线程中进行加载
class DeferredInitThread extends Thread {

    final VoiceRecorder owner;

    DeferredInitThread(VoiceRecorder voicerecorder) {
        super();
        owner = voicerecorder;
    }

    /**
     * dataDir must not be null. Loading happens only while it is empty, so repeated starts do
     * not reload.
     */
    public void run() {
        if(owner.dataDir.equals("")) {
            owner.prepareStorage();
        }
    }

}
