/*
 * Exposes the voice_recorder table of the DatabaseHelper database as a content provider. onCreate
 * builds the helper, and delete, insert, query and update each pass the caller's selection, values
 * and sort order straight to that table. The Uri matters only in insert, where the new row id is
 * appended to it.
 */
package com.quavarix.android.voicerecorder;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class provider  extends ContentProvider {
	/**
	 * Static, so every instance shares the helper built by the most recent onCreate.
	 */
	static DatabaseHelper dbHelper;
	SQLiteDatabase database = null;

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Returns the number of rows removed; a null selection removes every row.
		SQLiteDatabase db = dbHelper.getWritableDatabase(); 
		return db.delete(
				"voice_recorder",
				selection,
				selectionArgs
				);
	}

	@Override
	public String getType(Uri uri) {
		// No MIME type is reported for any Uri.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase(); 
		long id = db.insert(
				"voice_recorder",
				null,
				values
				);
		// insert gives -1 on failure, which becomes null. For example, id 7 appends /7 to the
		// given Uri.
		return id < 0 ? null : ContentUris.withAppendedId(uri, id);
	}

	@Override
	public boolean onCreate() {
		dbHelper = new DatabaseHelper(getContext());
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("voice_recorder");
		// The Uri is not used to narrow the query; only the caller's selection filters rows.
		Cursor cursor = builder.query(
				db,            // The database to query
				projection,    // The columns to return from the query
				selection,     // The columns for the where clause
				selectionArgs, // The values for the where clause
				null,          // don't group the rows
				null,          // don't filter by row groups
				sortOrder      // The sort order
				);
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase(); 
		// Returns the count of rows changed.
		return db.update(
				"voice_recorder",
				values,
				selection,
				selectionArgs
				);
	}

}
