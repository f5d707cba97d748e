/*
 * Keeps a local SQLite cache of two lists, classification rows and wine rows in sell_well_list,
 * behind one object that owns a writable connection. Every query and insert method except
 * clearClassificationTableData calls open() first, which builds a DatabaseHelper and a writable
 * database only when none is open, so callers need not open it themselves. Reads return arrays of
 * names or ClassificationInfo, or a raw Cursor over sell_well_list. The nested column classes hold
 * the column names and fixed positions the queries rely on, and DatabaseHelper creates both tables
 * on first use and drops and recreates them on a version change.
 */
package com.dratetec.android.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.dratetec.android.model.ClassificationInfo;
import com.dratetec.android.model.ProductInfo;

public class MyDatabaseAdapter {
	private static final String DB_NAME = "winekeel.db";
	private static final String DB_TABLE_SELL_WELL_LIST = "sell_well_list";
	private static final String DB_TABLE_CLASSIFICATION_LIST = "classification_list";
	/**
	 * Column order here fixes the positions used by ClassificationColumns' *_INDEX constants when
	 * reading SELECT * rows: _id is 0, top_classfication 1, up to category_content_url at 4;
	 * adding a column before them would shift every index.
	 */
	private static final String DB_CREATE_TABLE_CLASSIFICATION_LIST ="CREATE TABLE classification_list(_id INTEGER PRIMARY KEY," +
			"top_classfication NTEXT NOT NULL," +
			"category_name NTEXT NOT NULL," +
			"amount NTEXT NOT NULL," +
			"category_content_url NTEXT NOT NULL," +
			"other1 NTEXT," +
			"other2 NTEXT" +
			");";
	/**
	 * wine_id is UNIQUE, which is what lets insertSellWellProduct skip a wine already stored; _id
	 * is separate and assigned by SQLite.
	 */
	private static final String DB_CREATE_TABLE_SELL_WELL_LIST = "CREATE TABLE sell_well_list(" +
			"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
			"wine_id INTEGER UNIQUE NOT NULL," +
			"chinese_name NTEXT NOT NULL," +
			"english_name NTEXT NOT NULL," +
			"icon_name NTEXT NOT NULL," +
			"icon_url NTEXT NOT NULL," +
			"price NTEXT NOT NULL," +
			"url NTEXT NOT NULL," +
			"other1 NTEXT," +
			"other2 NTEXT" +
			");";
	/**
	 * Raising this makes DatabaseHelper.onUpgrade drop and recreate both tables, discarding all
	 * cached rows.
	 */
	private static final int DB_VERSION = 1;
	private Context mContext;
	private SQLiteDatabase mSQLiteDatabase = null;
	private DatabaseHelper mDatabaseHelper = null;

	public MyDatabaseAdapter(Context context) {
		this.mContext = context;
	}
	
	/**
	 * Reuses the current connection while it is open; after close() the database reports closed,
	 * so the next call builds a new helper and connection.
	 */
	public void open() {
		if(!isOpen()) {
			mDatabaseHelper = new DatabaseHelper(mContext);
			mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();
		}
	}
	
	/**
	 * False both before the first open() and after the connection has been closed.
	 */
	public boolean isOpen() {
		return mSQLiteDatabase == null? false : mSQLiteDatabase.isOpen();
	}
	
	/**
	 * Closing the helper closes its database; mSQLiteDatabase keeps the reference, but isOpen()
	 * then returns false, so open() reconnects.
	 */
	public void close() {
		if(mDatabaseHelper != null) {
			mDatabaseHelper.close();
		}
	}
	
	/**
	 * Returns each distinct top-level name once, in the order SQLite returns them; the array is
	 * sized from the cursor count, so an empty table gives an empty array rather than null.
	 */
	public String[] getTopClassificationName() {
		open();
		String sql = "SELECT DISTINCT " + ClassificationColumns.TOP_CLASSIFICATION + " FROM " + DB_TABLE_CLASSIFICATION_LIST;
		Cursor cursor = mSQLiteDatabase.rawQuery(sql, null);
		String[] result = new String[cursor.getCount()];
		for(int i = 0; cursor.moveToNext(); i++) {
			result[i] = cursor.getString(cursor.getColumnIndex(ClassificationColumns.TOP_CLASSIFICATION));
		}
		cursor.close();
		return result;
	}
	
	public ClassificationInfo[] getClassificationByTopName(String topClassificationName) {
		open();
		String sql = "SELECT * FROM " + DB_TABLE_CLASSIFICATION_LIST + " WHERE " + ClassificationColumns.TOP_CLASSIFICATION + "=?";
		// The name is bound as a parameter; String.valueOf turns a null name into the text "null",
		// which matches only rows stored with that text.
		Cursor cursor = mSQLiteDatabase.rawQuery(sql, new String[] { String.valueOf(topClassificationName) });
		ClassificationInfo[] results =new ClassificationInfo[cursor.getCount()];
		int i = 0;
		while (cursor.moveToNext()) {
			// Reads by fixed position, relying on SELECT * returning columns in table order;
			// other1 and other2 are not read.
			results[i] = new ClassificationInfo(cursor.getString(ClassificationColumns.TOP_CLASSIFICATION_INDEX),
					cursor.getString(ClassificationColumns.CATEGORY_NAME_INDEX),
					cursor.getString(ClassificationColumns.AMOUNT_INDEX),
					cursor.getString(ClassificationColumns.CATEGORY_CONTENT_URL_INDEX));
			i++;
		}
		cursor.close();
		return results;
	}
	
	/**
	 * Does not call open(), so the connection must already be open. The "1" where-clause matches
	 * every row, so the result is the number of rows removed.
	 */
	public int clearClassificationTableData() {
		return mSQLiteDatabase.delete(DB_TABLE_CLASSIFICATION_LIST, "1", null);
	}
	
	public long insertClassification(ClassificationInfo classificationInfo) {
		open();
		ContentValues values = new ContentValues(4);
		values.put(ClassificationColumns.TOP_CLASSIFICATION, classificationInfo.getTopClassification());
		values.put(ClassificationColumns.CATEGORY_NAME, classificationInfo.getCategoryName());
		values.put(ClassificationColumns.AMOUNT, classificationInfo.getAmount());
		values.put(ClassificationColumns.CATEGORY_CONTENT_URL, classificationInfo.getUrl());
		// insertOrThrow throws on a constraint failure, for example a null value in one of the
		// four NOT NULL columns; otherwise it returns the new row id.
		return mSQLiteDatabase.insertOrThrow(DB_TABLE_CLASSIFICATION_LIST, null, values);
	}
	
	/**
	 * SQLite reads "LIMIT a,b" as offset a then count b: startIndex 20 and count 10 give the 21st
	 * to 30th rows. With no ORDER BY the row order is whatever SQLite returns. The selected
	 * columns follow SellWellColumns' *_INDEX values 0 to 7, and the caller owns and must close
	 * the cursor.
	 */
	public Cursor getSellWellCursor(int startIndex, int count) {
		open();
		String sql = "SELECT " + SellWellColumns.ID + ","
				+ SellWellColumns.WINE_ID + ","
				+ SellWellColumns.CHINESE_NAME + ","
				+ SellWellColumns.ENGLISH_NAME + ","
				+ SellWellColumns.ICON_NAME + ","
				+ SellWellColumns.ICON_URL + ","
				+ SellWellColumns.PRICE + ","
				+ SellWellColumns.URL
				+ " FROM " + DB_TABLE_SELL_WELL_LIST + " LIMIT " + startIndex + "," + count;
		Cursor cursor = mSQLiteDatabase.rawQuery(sql, null);
		return cursor;
	}
	
	public long insertSellWellProduct(ProductInfo productInfo) {
		open();
		ContentValues values = new ContentValues(7);
		values.put(SellWellColumns.WINE_ID, productInfo.getId());
		values.put(SellWellColumns.CHINESE_NAME, productInfo.getChineseName());
		values.put(SellWellColumns.ENGLISH_NAME, productInfo.getEnglishName());
		values.put(SellWellColumns.ICON_NAME, productInfo.getIconName());
		values.put(SellWellColumns.ICON_URL, productInfo.getIconUrl());
		values.put(SellWellColumns.PRICE, productInfo.getPrice());
		values.put(SellWellColumns.URL, productInfo.getUrl());
		// A wine already stored (a page fetched again) keeps its row and does not stop the rest.
		return mSQLiteDatabase.insertWithOnConflict(DB_TABLE_SELL_WELL_LIST, null, values, SQLiteDatabase.CONFLICT_IGNORE);
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		if(isOpen()) {
			mSQLiteDatabase.close();
		}
	}
	
	/**
	 * Names and positions for classification_list; CLASSIFICATION_QUERY_COLUMNS lists columns in
	 * the same order as the *_INDEX constants.
	 */
	public static class ClassificationColumns implements BaseColumns {
		public static final String ID = BaseColumns._ID;
		public static final String TOP_CLASSIFICATION = "top_classfication";
		public static final String CATEGORY_NAME = "category_name";
		public static final String AMOUNT = "amount";
		public static final String CATEGORY_CONTENT_URL = "category_content_url";
		public static final String OTHER1 = "other1";
		public static final String OTHER2 = "other2";

		static final String[] CLASSIFICATION_QUERY_COLUMNS = new String[] { ID, TOP_CLASSIFICATION, CATEGORY_NAME, AMOUNT, CATEGORY_CONTENT_URL };

		public static final int ID_INDEX = 0;
		public static final int TOP_CLASSIFICATION_INDEX = 1;
		public static final int CATEGORY_NAME_INDEX = 2;
		public static final int AMOUNT_INDEX = 3;
		public static final int CATEGORY_CONTENT_URL_INDEX = 4;
	}
	
	
	/**
	 * Names and positions for sell_well_list; its array lists the eight columns in the order of
	 * the *_INDEX constants, the same order getSellWellCursor selects.
	 */
	public static class SellWellColumns implements BaseColumns {
		public static final String ID = BaseColumns._ID;
		public static final String WINE_ID = "wine_id";
		public static final String CHINESE_NAME = "chinese_name";
		public static final String ENGLISH_NAME = "english_name";
		public static final String ICON_NAME = "icon_name";
		public static final String ICON_URL = "icon_url";
		public static final String PRICE = "price";
		public static final String URL = "url";
		public static final String OTHER1 = "other1";
		public static final String OTHER2 = "other2";

		static final String[] CLASSIFICATION_QUERY_COLUMNS = new String[] { ID, WINE_ID, CHINESE_NAME, ENGLISH_NAME, ICON_NAME, ICON_URL, PRICE, URL};

		public static final int ID_INDEX = 0;
		public static final int WINE_ID_INDEX = 1;
		public static final int CHINESE_NAME_INDEX = 2;
		public static final int ENGLISH_NAME_INDEX = 3;
		public static final int ICON_NAME_INDEX = 4;
		public static final int ICON_URL_INDEX = 5;
		public static final int PRICE_INDEX = 6;
		public static final int URL_INDEX = 7;
	}

	/**
	 * onCreate runs only when the database file does not yet exist; onUpgrade runs when the stored
	 * version is below DB_VERSION.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DB_CREATE_TABLE_CLASSIFICATION_LIST);
			db.execSQL(DB_CREATE_TABLE_SELL_WELL_LIST);
		}

		@Override
		public void onOpen(SQLiteDatabase db) {
			super.onOpen(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE_CLASSIFICATION_LIST + ";");
			db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE_SELL_WELL_LIST + ";");
			// Recreates both tables empty after the drop, so an upgrade keeps the schema but loses
			// all data.
			onCreate(db);
		}
	}

	
}
