/*
 * Forwards six IRecorderControl calls to a remote binder, one blocking transaction each. Every
 * method writes the same interface token, sends a fixed code from 1 to 6, rethrows any exception
 * the remote side wrote into the reply, then reads one int. getPid returns that int as it is; the
 * other five turn it into a boolean, where nonzero means true. The codes and the token must match
 * whatever handles these transactions on the remote side.
 */
package com.quavarix.android.voicerecorder;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class ServiceProxy implements IRecorderControl {

	ServiceProxy(IBinder ibinder) {
		remote = ibinder;
	}

	/**
	 * Transaction code 1; the reply int is returned unchanged.
	 */
	public int getPid() throws RemoteException {
		int i;
		Parcel parcel = Parcel.obtain();
		Parcel parcel1 = Parcel.obtain();
		try {
			parcel.writeInterfaceToken("com.quavarix.android.voicerecorder.IVoiceRecorderService");
			// Flags 0 makes this a two-way call, so it waits for the reply parcel to be filled.
			remote.transact(1, parcel, parcel1, 0);
			// readException must come before readInt, because an exception written by the remote
			// side sits at the start of the reply.
			parcel1.readException();
			i = parcel1.readInt();
		} finally {
			// Both parcels go back to the pool in finally, so they are released even when transact
			// or readException throws.
			parcel1.recycle();
			parcel.recycle();
		}
		return i;
	}

	public IBinder asBinder() {
		return remote;
	}

	/**
	 * Code 2; codes 3 to 6 below follow the same pattern for stop, isRecording, isRecordingActive
	 * and isStorageReady.
	 */
	public boolean startRecording() throws RemoteException {
		boolean flag;
		Parcel parcel = Parcel.obtain();
		Parcel parcel1 = Parcel.obtain();
		try {
			parcel.writeInterfaceToken("com.quavarix.android.voicerecorder.IVoiceRecorderService");
			remote.transact(2, parcel, parcel1, 0);
			parcel1.readException();
			int i = parcel1.readInt();
			flag = false;
			// Any nonzero reply, not only 1, gives true.
			if (i != 0)
				flag = true;
		} finally {
			parcel1.recycle();
			parcel.recycle();
		}
		return flag;
	}

	public boolean stopRecording() throws RemoteException {
		boolean flag;
		Parcel parcel = Parcel.obtain();
		Parcel parcel1 = Parcel.obtain();
		try {
			parcel.writeInterfaceToken("com.quavarix.android.voicerecorder.IVoiceRecorderService");
			remote.transact(3, parcel, parcel1, 0);
			parcel1.readException();
			int i = parcel1.readInt();
			flag = false;
			if (i != 0)
				flag = true;
		} finally {
			parcel1.recycle();
			parcel.recycle();
		}
		return flag;
	}

	public boolean isRecording() throws RemoteException {
		boolean flag;
		Parcel parcel = Parcel.obtain();
		Parcel parcel1 = Parcel.obtain();
		try {
			parcel.writeInterfaceToken("com.quavarix.android.voicerecorder.IVoiceRecorderService");
			remote.transact(4, parcel, parcel1, 0);
			parcel1.readException();
			int i = parcel1.readInt();
			flag = false;
			if (i != 0)
				flag = true;
		} finally {
			parcel1.recycle();
			parcel.recycle();
		}
		return flag;
	}

	public boolean isRecordingActive() throws RemoteException {
		boolean flag;
		Parcel parcel = Parcel.obtain();
		Parcel parcel1 = Parcel.obtain();
		try {
			parcel.writeInterfaceToken("com.quavarix.android.voicerecorder.IVoiceRecorderService");
			remote.transact(5, parcel, parcel1, 0);
			parcel1.readException();
			int i = parcel1.readInt();
			flag = false;
			if (i != 0)
				flag = true;
		} finally {
			parcel1.recycle();
			parcel.recycle();
		}
		return flag;
	}

	public boolean isStorageReady() throws RemoteException {
		boolean flag;
		Parcel parcel = Parcel.obtain();
		Parcel parcel1 = Parcel.obtain();
		try {
			parcel.writeInterfaceToken("com.quavarix.android.voicerecorder.IVoiceRecorderService");
			remote.transact(6, parcel, parcel1, 0);
			parcel1.readException();
			int i = parcel1.readInt();
			flag = false;
			if (i != 0)
				flag = true;
		} finally {
			parcel1.recycle();
			parcel.recycle();
		}
		return flag;
	}

	/**
	 * The binder passed to the constructor; asBinder returns it, and every transact call goes
	 * through it.
	 */
	private IBinder remote;
}
