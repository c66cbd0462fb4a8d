/*
 * Posted to the recorder's handler by MaxDurationInfoListener, so findViewById runs on the
 * handler's thread; the record button is looked up only while the field is still null.
 */
package com.quavarix.android.voicerecorder;

import android.widget.ImageView;

		class ButtonViewLookupRunnable implements Runnable {

			final MaxDurationInfoListener listener;

			ButtonViewLookupRunnable(MaxDurationInfoListener infoListener) {
				super();
				listener = infoListener;
			}

			@Override
			public void run() {
				if (listener.recorder.recordButton == null) {
					listener.recorder.recordButton = (ImageView)listener.recorder.findViewById(R.id.buttonImageView);
				}
			}

		}
