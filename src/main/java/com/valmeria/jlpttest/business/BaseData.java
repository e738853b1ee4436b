/*
 * Opens the named app-private SQLite database, creating its file when it is absent.
 */
package com.valmeria.jlpttest.business;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;

public class BaseData extends Activity {
	
	public SQLiteDatabase openDB(String DBName)
	{
		return openOrCreateDatabase(DBName, MODE_PRIVATE, null);
	}
}
