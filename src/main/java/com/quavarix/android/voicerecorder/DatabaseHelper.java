/*
 * Creates the private SQLite database "voicerecorder" at schema version 2 with a single
 * voice_recorder table; onUpgrade is empty, so a database made by an older version keeps its table
 * as it was.
 */
package com.quavarix.android.voicerecorder;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DatabaseHelper extends SQLiteOpenHelper {

	DatabaseHelper(Context context) {
		super(context, "voicerecorder", null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Only ts and file are required; every other column falls back to its default or null when
		// an insert leaves it out.
		db.execSQL("create table if not exists voice_recorder " 
				+ "(_id integer primary key autoincrement, ts text not null, file text not null, "
				+ "title text default '', length integer default '0', "
				+ "latitudeE6 integer, longitudeE6 integer, sent integer default '0', flag integer default '0', "
				+ "type integer default '0', times integer default '0', option integer default '0', order_date text default ''" + ");");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
