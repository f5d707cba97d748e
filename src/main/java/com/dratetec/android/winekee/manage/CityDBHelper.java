/*
 * Opens region.db at version 1; onCreate makes only the empty table, and createDataBase bulk-loads
 * the rows in one transaction.
 */
package com.dratetec.android.winekee.manage;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.dratetec.android.winekee.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The local region database: table REGION(id, name, parent_id) with GB/T 2260 codes, provinces
 * under parent_id '1'. createDataBase() fills it once from res/raw/region.txt (one region a line:
 * id, name and parent_id, tab-separated).
 */
public class CityDBHelper extends SQLiteOpenHelper {
	private Context context;

	public CityDBHelper(Context context) {
		// Version 1 with an empty onUpgrade, so raising the version keeps the old table and rows
		// unchanged.
		super(context, "region.db", null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE REGION(id TEXT, name TEXT, parent_id TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void createDataBase() throws IOException {
		SQLiteDatabase db = getWritableDatabase();
		try {
			// Any existing row skips the load, so repeated calls insert nothing twice.
			if (DatabaseUtils.queryNumEntries(db, "REGION") > 0) {
				return;
			}
			BufferedReader in = new BufferedReader(new InputStreamReader(
					context.getResources().openRawResource(R.raw.region), "UTF-8"));
			// One compiled insert is rebound for every line instead of being parsed again each
			// time.
			SQLiteStatement insert = db.compileStatement("INSERT INTO REGION(id,name,parent_id) VALUES(?,?,?)");
			db.beginTransaction();
			try {
				for (String line; (line = in.readLine()) != null;) {
					// Each line must split into exactly three fields in the order id, name,
					// parent_id, matching the three placeholders.
					insert.bindAllArgsAsStrings(line.split("\t"));
					insert.executeInsert();
				}
				// Without this mark, endTransaction rolls back, so a failed read leaves the table
				// empty and the next call retries the whole load.
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
				insert.close();
				in.close();
			}
		} finally {
			// The database is closed after loading, so readers must open it again through the
			// helper.
			db.close();
		}
	}
}
