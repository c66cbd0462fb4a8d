/*
 * Uncaught-exception handler that releases the shared static wake lock and then passes the crash
 * on to the handler that was installed before it.
 */
package com.quavarix.android.voicerecorder;

import android.os.Build;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	final VoiceRecorder recorder;
	final Thread.UncaughtExceptionHandler platform;
	public CrashHandler(VoiceRecorder aMain) {
		this.recorder = aMain;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// If the current default is already a CrashHandler, its saved platform handler is reused,
		// so the chain stays one level deep and never calls itself.
		platform = current instanceof CrashHandler ? ((CrashHandler) current).platform : current;
	}
	/**
	 * After its own cleanup the exception is passed on to the handler that was there before.
	 */
	@Override
	public void uncaughtException(Thread aThread, Throwable aThrowable) {
		try {
			// The field is nulled after release so later code sees no held lock; failures here are
			// ignored so the delegation at the end still runs.
			if (VoiceRecorder.wakeLock != null && VoiceRecorder.wakeLock.isHeld()) {
				VoiceRecorder.wakeLock.release();
				VoiceRecorder.wakeLock = null;
			}
		} catch (Exception e5) {
			// ignore.
		}
		if (aThrowable != null && aThrowable.getStackTrace() != null) {
			try {
				Integer.parseInt(Build.VERSION.SDK);
			} catch (Exception e1) {
				// ignore.
			}
		}
		// With no earlier handler, the exception ends here.
		if (platform != null) {
			platform.uncaughtException(aThread, aThrowable);
		}
	}
}
