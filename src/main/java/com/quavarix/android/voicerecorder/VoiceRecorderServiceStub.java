/*
 * Server side of the recorder control binder. The constructor registers this object under the
 * descriptor string, asInterface turns a binder into an IRecorderControl, and onTransact unpacks
 * incoming calls for the abstract methods a subclass implements.
 */
package com.quavarix.android.voicerecorder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder side of IRecorderControl. Codes 1 to 6 call getPid, startRecording, stopRecording,
 * isRecording, isRecordingActive and isStorageReady.
 */
public abstract class VoiceRecorderServiceStub extends Binder implements
		IRecorderControl {

	/**
	 * Registering the descriptor lets queryLocalInterface return this object to callers in the
	 * same process.
	 */
	public VoiceRecorderServiceStub() {
		attachInterface(this,
				"com.quavarix.android.voicerecorder.IVoiceRecorderService");
	}

	/**
	 * Returns null for a null binder and the local object when it is in this process and
	 * implements IRecorderControl. Otherwise it returns a new ServiceProxy built on the binder.
	 */
	public static IRecorderControl asInterface(IBinder obj) {
		if (obj == null) {
			return null;
		}
		IInterface iin = obj
				.queryLocalInterface("com.quavarix.android.voicerecorder.IVoiceRecorderService");
		if (((iin != null)) && ((iin instanceof IRecorderControl))) {
			return ((IRecorderControl) iin);
		}
		return new ServiceProxy(obj);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply,
			int flags) throws RemoteException {
		// Each numbered call checks the caller's interface token, runs the method, writes the
		// no-exception marker and then the result as an int, with booleans as 1 or 0.
		// INTERFACE_TRANSACTION answers with the descriptor, and unknown codes go to Binder's
		// default handling.
		switch (code) {
		case INTERFACE_TRANSACTION:
			reply.writeString("com.quavarix.android.voicerecorder.IVoiceRecorderService");
			return true;
		case 1: {
			data.enforceInterface("com.quavarix.android.voicerecorder.IVoiceRecorderService");
			int _result = getPid();
			reply.writeNoException();
			reply.writeInt(_result);
			return true;
		}
		case 2: {
			data.enforceInterface("com.quavarix.android.voicerecorder.IVoiceRecorderService");
			boolean _result;
			_result = startRecording();
			reply.writeNoException();
			reply.writeInt(_result ? 1 : 0);
			return true;
		}
		case 3: {
			data.enforceInterface("com.quavarix.android.voicerecorder.IVoiceRecorderService");
			boolean _result = stopRecording();
			reply.writeNoException();
			reply.writeInt(_result ? 1 : 0);
			return true;
		}
		case 4: {
			data.enforceInterface("com.quavarix.android.voicerecorder.IVoiceRecorderService");
			boolean _result = isRecording();
			reply.writeNoException();
			reply.writeInt(_result ? 1 : 0);
			return true;
		}
		case 5: {
			data.enforceInterface("com.quavarix.android.voicerecorder.IVoiceRecorderService");
			boolean _result = isRecordingActive();
			reply.writeNoException();
			reply.writeInt(_result ? 1 : 0);
			return true;
		}
		case 6: {
			data.enforceInterface("com.quavarix.android.voicerecorder.IVoiceRecorderService");
			boolean _result = isStorageReady();
			reply.writeNoException();
			reply.writeInt(_result ? 1 : 0);
			return true;
		}
		}
		return super.onTransact(code, data, reply, flags);
	}

}
