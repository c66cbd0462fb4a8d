/*
 * Timer task that kills the app's own process when no running task has the widget activity on top
 * and the recorder shows no pending work.
 */
package com.quavarix.android.voicerecorder;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;
import java.util.TimerTask;

class WidgetKillTimerTask extends TimerTask {
	final VoiceRecorder recorder;
	WidgetKillTimerTask(VoiceRecorder aMain) {
		this.recorder = aMain;
	}
	@Override
	public void run() {
		try {
			boolean canceled = false;
			ActivityManager mActivityManager = (ActivityManager) this.recorder.getSystemService(Context.ACTIVITY_SERVICE);
			// At most 100 running tasks are returned; a match on any task's top activity class
			// name blocks the kill.
			List<ActivityManager.RunningTaskInfo> taskSet = mActivityManager.getRunningTasks(100);
			for (int l = 0; l < taskSet.size(); l++) {
				if (taskSet.get(l).topActivity.getClassName().equals("com.quavarix.android.voicerecorder.VoiceRecorderWidget$VoiceRecorderWidgetActivity")) {
					canceled = true;
				}
			}
			// The kill happens only when counter is 0 and lastTime is 0 or below; for example,
			// counter 1 or lastTime 5 returns early.
			if (canceled == true || this.recorder.counter != 0 || this.recorder.lastTime > 0L) {
				return;
			}
			try {
				// SIGNAL_KILL is sent first, then killProcess targets the same pid, each with its
				// errors ignored.
				android.os.Process.sendSignal(android.os.Process.myPid(), android.os.Process.SIGNAL_KILL);
			} catch (Exception e) {
				// ignore.
			}
			try {
				android.os.Process.killProcess(android.os.Process.myPid());
			} catch (Exception e) {
				// ignore.
			}
		} catch (Exception e2) {
			return;
		}
	}
}
