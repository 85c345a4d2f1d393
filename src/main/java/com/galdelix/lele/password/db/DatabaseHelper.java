/*
 * SQLite open helper that creates the elem table for stored entries and the master table holding
 * the master password. On any version change it drops both tables and recreates them empty.
 */
package com.galdelix.lele.password.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	/** Database data **/
	private static final String DATABASE_NAME = "myDBnew3.db"; // database name
	/**
	 * Raising this value triggers onUpgrade, which deletes all stored entries and the master
	 * password.
	 */
	private static final int DATABASE_VERSION = 1;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/** Sql statement **/
	private static final String DATABASE_CREATE = "create table elem(_id integer primary key autoincrement, "
			+ "title text not null, password text, image text not null, user text, account text,description text, www text );";

	/**
	 * Only masterPassword is required and must not be null.
	 */
	private static final String MASTER_PASSWORD = "create table master(_id integer primary key autoincrement ," + "masterPassword text not null );";

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Here i create the tables.
		db.execSQL(DATABASE_CREATE);
		db.execSQL(MASTER_PASSWORD); // table for the master key

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// IF EXISTS lets the drop succeed even when a table was never created.
		db.execSQL("DROP TABLE IF EXISTS " + "elem");
		db.execSQL("DROP TABLE IF EXISTS " + "master");
		onCreate(db);
	}
}
