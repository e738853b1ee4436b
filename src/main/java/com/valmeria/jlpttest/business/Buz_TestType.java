/*
 * Loads all rows of the TestType table into TestType objects, the element type that
 * TestTypeAdapter displays.
 */
package com.valmeria.jlpttest.business;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valmeria.jlpttest.entity.TestType;

import java.util.ArrayList;

/**
 * Test Type Business.
 * */
public class Buz_TestType {
	/***
	 * Get list test type from DataBase.
	 * */
	public ArrayList<TestType> getTestCategories(SQLiteDatabase database) {
		ArrayList<TestType> listTestCategories = new ArrayList<TestType>();
		Cursor c = database.query("TestType", null, null, null, null, null,
				null);

		c.moveToFirst();
		while (c.isAfterLast() == false) {
			// Column 0 must hold the integer id and column 1 the name, since the query selects all
			// columns in table order.
			TestType testType = new TestType(c.getInt(0), c.getString(1));
			listTestCategories.add(testType);
			c.moveToNext();
		}
		c.close();
		return listTestCategories;
	}
}
