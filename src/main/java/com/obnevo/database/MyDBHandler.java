/*
 * Manages two SQLite tables with the same shape, list and Likedlist, where each row has an integer
 * _id, an imei and a unique nid. addProduct and addLikedList look the nid up through getRecord or
 * getRecordLikedList and insert a row only when none matches. They record the result in static
 * fields. The getAll methods read every row into ReadListBean objects, and deleteContact removes a
 * nid from Likedlist only. Most methods open the database through the helper and close it when
 * they finish.
 */
package com.obnevo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.LinkedList;
import java.util.List;

public class MyDBHandler extends SQLiteOpenHelper {
	/**
	 * Raising this value makes onUpgrade run, which drops both tables and all their rows before
	 * recreating them.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "FDC_Gastro.db";
	public static final String TABLE_LIST = "list";
	public static final String TABLE_LIKEDLIST = "Likedlist";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_NID = "nid";
	/**
	 * Has the same value as COLUMN_NID, so deleteContact matches the nid column of Likedlist.
	 */
	public static final String COLUMN_LIKEDNID = "nid";

	public static final String COLUMN_IMEI = "imei";
	/**
	 * Static, so every instance shares them. readnid holds the nid last inserted by either add
	 * method, and flag shows whether the last addProduct inserted a row (true) or found one
	 * already there (false). This class never assigns flag1.
	 */
	public static String readnid;
	public static Boolean flag = false, flag1 = false;

	public MyDBHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The column order _id, imei, nid is what the getString(0), (1) and (2) reads below depend
		// on. Because nid is UNIQUE, a second insert of the same nid fails, and
		// SQLiteDatabase.insert then returns -1 instead of throwing.
		String CREATE_PRODUCTS_TABLE = "CREATE TABLE " + TABLE_LIST + "("
				+ COLUMN_ID + " INTEGER PRIMARY KEY," + COLUMN_IMEI + " TEXT,"
				+ COLUMN_NID + " TEXT UNIQUE " + ")";

		String CREATE_LIKED_TABLE = "CREATE TABLE " + TABLE_LIKEDLIST + "("
				+ COLUMN_ID + " INTEGER PRIMARY KEY," + COLUMN_IMEI + " TEXT,"
				+ COLUMN_NID + " TEXT UNIQUE " + ")";

		db.execSQL(CREATE_PRODUCTS_TABLE);
		db.execSQL(CREATE_LIKED_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_LIST);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_LIKEDLIST);
		onCreate(db);
	}

	public void addProduct(ReadListBean product) {
		// The lookup cursor is closed at the end on both branches; when a row already exists, the
		// table is not changed.
		Cursor cursor = getRecord(product.getNid());
		// if cursor has rows, the value exists
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			flag = false;
		}
		// if cursor has no rows, insert a new
		else {
			// flag is set before the insert, so it stays true even if the insert returns -1.
			flag = true;
			ContentValues values = new ContentValues();
			values.put(COLUMN_IMEI, product.getImei());
			values.put(COLUMN_NID, product.getNid());

			SQLiteDatabase db = this.getWritableDatabase();
			readnid = product.getNid();
			// when error in inserting is mapped to -1.

			db.insert(TABLE_LIST, null, values);
			db.close();
		}
		if (cursor != null)
			cursor.close();
	}

	public void addLikedList(ReadListBean product) {
		Cursor cursor = getRecordLikedList(product.getNid());
		// if cursor has rows, the value exists
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
		}
		// if cursor has no rows, insert a new
		else {
			ContentValues values = new ContentValues();
			values.put(COLUMN_IMEI, product.getImei());
			values.put(COLUMN_NID, product.getNid());

			SQLiteDatabase db = this.getWritableDatabase();
			readnid = product.getNid();
			db.insert(TABLE_LIKEDLIST, null,
					values);
			db.close();
		}
		if (cursor != null)
			cursor.close();

	}

	public void setNID(String nid) {

	}

	// SELECT BOOKS FROM DATABASE
	public ReadListBean getBook(String id) {

		SQLiteDatabase db = this.getReadableDatabase();
		// Looks up by _id, not nid. If no row matches, moveToFirst leaves the cursor before the
		// first row and getString throws, so the id must exist.
		Cursor cursor = db.query(TABLE_LIST, new String[] { COLUMN_ID,
				COLUMN_IMEI, COLUMN_NID }, COLUMN_ID + " = ?", new String[] { String
				.valueOf(id) }, null, null, null, null);
		if (cursor != null)
			cursor.moveToFirst();

		ReadListBean book = new ReadListBean();
		book.setId(Integer.parseInt(cursor.getString(0)));
		book.setImei(cursor.getString(1));
		book.setNid(cursor.getString(2));
		return book;
	}

	public ReadListBean getLikedList(String id) {

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TABLE_LIKEDLIST, new String[] { COLUMN_ID,
				COLUMN_IMEI, COLUMN_NID }, COLUMN_ID + " = ?", new String[] { String
				.valueOf(id) }, null, null, null, null);
		if (cursor != null)
			cursor.moveToFirst();

		ReadListBean book = new ReadListBean();
		book.setId(Integer.parseInt(cursor.getString(0)));
		book.setImei(cursor.getString(1));
		book.setNid(cursor.getString(2));

		return book;
	}

	// To Check Duplication
	public Cursor getRecord(String name) throws SQLException {

		SQLiteDatabase db = this.getReadableDatabase();
		// The distinct query binds the nid as an argument, so its text is never parsed as SQL.
		Cursor cursor = db.query(true, TABLE_LIST, new String[] { COLUMN_ID,
				COLUMN_IMEI, COLUMN_NID },

		COLUMN_NID + " = ?", new String[] { String.valueOf(name) }, null, null, null, null);
		return cursor;
	}

	public Cursor getRecordLikedList(String name) throws SQLException {

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(true, TABLE_LIKEDLIST, new String[] {
				COLUMN_ID, COLUMN_IMEI, COLUMN_NID },

		COLUMN_NID + " = ?", new String[] { String.valueOf(name) }, null, null, null, null);
		return cursor;
	}

	public List<ReadListBean> getAllBooks() {
		List<ReadListBean> books = new LinkedList<ReadListBean>();
		// Columns come back in table order: index 0 is _id (parsed from its text), 1 is imei and 2
		// is nid. An empty table gives an empty list because moveToFirst returns false.
		String query = "SELECT DISTINCT * FROM " + TABLE_LIST;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(query, null);
		ReadListBean book = null;
		if (cursor.moveToFirst()) {
			do {
				book = new ReadListBean();
				book.setId(Integer.parseInt(cursor.getString(0)));
				book.setImei(cursor.getString(1));
				book.setNid(cursor.getString(2));
				books.add(book);
			} while (cursor.moveToNext());
		}
		cursor.close();
		// Close the connection with the database
		db.close();
		// return the list of records
		return books;
	}

	public List<ReadListBean> getAllLikedList() {
		List<ReadListBean> books = new LinkedList<ReadListBean>();
		String query = "SELECT DISTINCT * FROM " + TABLE_LIKEDLIST;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(query, null);
		ReadListBean book = null;
		if (cursor.moveToFirst()) {
			do {
				book = new ReadListBean();
				book.setId(Integer.parseInt(cursor.getString(0)));
				book.setImei(cursor.getString(1));
				book.setNid(cursor.getString(2));
				books.add(book);
			} while (cursor.moveToNext());
		}
		cursor.close();
		// Close the connection with the database
		db.close();
		// return the list of records
		return books;
	}

	public void deleteContact(ReadListBean contact) {

		SQLiteDatabase db = this.getWritableDatabase();
		// Deletes every Likedlist row with this nid; the list table is not touched.
		db.delete(TABLE_LIKEDLIST, COLUMN_LIKEDNID + " = ?",
				new String[] { String.valueOf(contact.getNid()) });
		db.close();
	}

	public void closeDB() {
		// getReadableDatabase opens the helper's database if it is not already open, and the code
		// then closes it.
		SQLiteDatabase db = this.getReadableDatabase();
		if (db != null && db.isOpen())
			db.close();
	}

}
