/*
 * Dialog that shows a list of strings with duplicates removed. A row tap, the button and
 * cancellation each report back to the recorder. mode chooses the secondary callbacks for 2 and
 * the primary ones for any other value.
 */
package com.quavarix.android.voicerecorder;

import android.app.Dialog;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

public class SelectionDialog extends Dialog {
	ArrayList items;
	final VoiceRecorder recorder;
	
	public SelectionDialog(VoiceRecorder aMain, Context context, ArrayList aItems,
			int aMode) {
		super(context);
		
		this.recorder = aMain;
		
		this.items = aItems;
		
		// Walks from the end and drops each item equal to an earlier one, keeping the first
		// occurrence; [a, b, a, c, b] becomes [a, b, c]. The caller's list changes too, since
		// items is that same object.
		for (int l = this.items.size() - 1; l > 0; l--) {
			String sNameOriginal = (String)(this.items.get(l));
			for (int m = l - 1; m >= 0; m--) {
				if (sNameOriginal.equals(this.items.get(m))) {
					this.items.remove(l);
					break;
				}
			}
		}
		
		mode = aMode;
		
		setContentView(R.layout.dialog_voice);
		
		ListView listView = (ListView) findViewById(R.id.ListView01);
		// The adapter is built on aItems, the same list that items refers to, so row positions
		// match the indexes the item click listener reads.
		ArrayAdapter adapter = new ArrayAdapter(context, android.R.layout.simple_list_item_1, aItems);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new SelectionItemClickListener(this));

		Button button = (Button) findViewById(R.id.button);
		button.setOnClickListener(new SelectionButtonClickListener(this));

		this.setOnCancelListener(new SelectionCancelListener(this));

		setTitle(this.recorder.getResources().getString(R.string.select));
	}
	/**
	 * Field initializers run before the constructor body, so mode is 1 only until aMode overwrites
	 * it.
	 */
	int mode = 1;
}
