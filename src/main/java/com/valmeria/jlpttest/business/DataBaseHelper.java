package com.valmeria.jlpttest.business;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Builds JLPTTest.db from the question bank in assets on the first start. The database version is
 * set with the filling, in one transaction, so a later start keeps the database and its saved
 * scores as they are.
 */
public class DataBaseHelper {
	private static final String DB_NAME = "JLPTTest.db";
	private static final String QUESTION_BANK = "questions.tsv";
	Context context;

	public DataBaseHelper(Context _context) {
		this.context = _context;
	}

	public void createDataBase() throws IOException {
		SQLiteDatabase db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
		try {
			if (db.getVersion() == 0) {
				db.beginTransaction();
				try {
					fillDataBase(db);
					db.setVersion(1);
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
			}
		} finally {
			db.close();
		}
	}

	/**
	 * Creates the tables in the column order that Buz_TestType and Buz_TestItem read, then loads
	 * the question bank: a line "T, ID, TestName" is a test type, a line "Q, ID, TypeID, Question,
	 * Answer1..Answer4, Answer" a question with its choices, tab-separated.
	 */
	private void fillDataBase(SQLiteDatabase db) throws IOException {
		db.execSQL("create table TestType (ID integer primary key, TestName text)");
		db.execSQL("create table Question (ID integer primary key, Question text, TypeID integer)");
		db.execSQL("create table Answer (Q_Id integer, Answer1 text, Answer2 text, Answer3 text, Answer4 text, Answer text)");
		db.execSQL("create table TestPoints (TestName text, TestPoint integer)");

		BufferedReader reader = new BufferedReader(new InputStreamReader(
				context.getAssets().open(QUESTION_BANK), "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				String[] fields = line.split("\t");
				if (fields[0].equals("T")) {
					db.execSQL("insert into TestType values (?,?)", new Object[] { fields[1], fields[2] });
				} else if (fields[0].equals("Q")) {
					db.execSQL("insert into Question values (?,?,?)",
							new Object[] { fields[1], fields[3], fields[2] });
					db.execSQL("insert into Answer values (?,?,?,?,?,?)", new Object[] { fields[1],
							fields[4], fields[5], fields[6], fields[7], fields[8] });
				}
			}
		} finally {
			reader.close();
		}
	}
}
