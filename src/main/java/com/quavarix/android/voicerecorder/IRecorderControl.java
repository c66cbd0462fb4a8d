package com.quavarix.android.voicerecorder;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The recorder service's interface; VoiceRecorderServiceStub and ServiceProxy carry it across
 * the binder with the codes 1 to 6.
 */
public interface IRecorderControl extends IInterface {
	int getPid() throws RemoteException;
	boolean startRecording() throws RemoteException;
	boolean stopRecording() throws RemoteException;
	boolean isRecording() throws RemoteException;
	boolean isRecordingActive() throws RemoteException;
	boolean isStorageReady() throws RemoteException;
}
