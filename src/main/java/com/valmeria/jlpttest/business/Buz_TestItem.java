/*
 * Reads quiz questions, each with four choices and an answer, for one test type; looks up a test's
 * name; and writes and reads scores in the TestPoints table. Each method takes an already opened
 * database and closes the cursor it opens, leaving the database open. insertPoints writes rows as
 * name then points, the column order both score readers rely on.
 */
package com.valmeria.jlpttest.business;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valmeria.jlpttest.entity.TestItem;
import com.valmeria.jlpttest.entity.TestResult;

import java.util.ArrayList;

public class Buz_TestItem {

	/**
	 * Get list test item from data base.(Question + Answer)
	 * */
	public ArrayList<TestItem> getListTestItem(SQLiteDatabase connectedDB,
			int testTypeID) {

		ArrayList<TestItem> listTestItem = new ArrayList<TestItem>();
		// The inner join drops any question lacking an Answer row; columns 1 to 6 are the question
		// text, the four choices and the answer.
		String strQuery = "select  Question.ID,"
				+ "Question.Question,Answer1,"
				+ "Answer2,Answer3,Answer4,Answer from Question inner join Answer "
				+ "on Answer.Q_Id=Question.ID where TypeID=?";
		Cursor c = connectedDB.rawQuery(strQuery,
				new String[] { String.valueOf(testTypeID) });
		// On an empty result isAfterLast is already true, so an empty list is returned.
		c.moveToFirst();

		while (c.isAfterLast() == false) {
			ArrayList<String> listAnswer = new ArrayList<String>();

			String strQuestion = c.getString(1);
			listAnswer.add(c.getString(2));
			listAnswer.add(c.getString(3));
			listAnswer.add(c.getString(4));
			listAnswer.add(c.getString(5));
			String strAnswer = c.getString(6);

			TestItem objTestItem = new TestItem(strQuestion, listAnswer,
					strAnswer);
			listTestItem.add(objTestItem);

			c.moveToNext();
		}
		c.close();
		return listTestItem;
	}

	/**
	 * Get test name.
	 * */
	public String getTestName(SQLiteDatabase connectedDB, int testTypeID) {
		String strQuery = "select TestName from testtype where id=?";
		Cursor c = connectedDB.rawQuery(strQuery,
				new String[] { String.valueOf(testTypeID) });
		// Expects a testtype row with this id; only the first matching row's name is read.
		c.moveToFirst();
		String strTestName = c.getString(0);
		c.close();
		return strTestName;
	}

	/**
	 * Insert points result into data base.
	 * */
	public void insertPoints(SQLiteDatabase connectedDB, String strTestName,
			int points)
	{
		// Values bind by position, so TestPoints must list the name column before the points
		// column.
		String strQuery = "Insert into TestPoints values (?,?)";
		connectedDB.execSQL(strQuery, new Object[] { strTestName, points });
	}
	
	/**
	 * Get hight score.
	 * */
	public ArrayList<TestResult> getHightScore(SQLiteDatabase connectedDB,
			int testTypeID) {

		ArrayList<TestResult> listTestResult = new ArrayList<TestResult>();
		// Reads the five highest scores over all rows of TestPoints, whatever test name they were
		// stored under.
		String strQuery = "Select  * from TestPoints order by TestPoint desc limit 5";
		Cursor c = connectedDB.rawQuery(strQuery, null);
		c.moveToFirst();

		while (c.isAfterLast() == false) {
			
			String strTestName = c.getString(0);
			int point = c.getInt(1);
	
			TestResult objTestResult = new TestResult(point, strTestName);
			listTestResult.add(objTestResult);
			c.moveToNext();
		}
		c.close();
		return listTestResult;
	}
	
	/**
	 * Get hight score.
	 * */
	public ArrayList<String> getHightPoints(SQLiteDatabase connectedDB) {

		ArrayList<String> listTestResult = new ArrayList<String>();
		String strQuery = "Select  * from TestPoints order by TestPoint desc limit 5";
		Cursor c = connectedDB.rawQuery(strQuery, null);
		c.moveToFirst();

		while (c.isAfterLast() == false) {
			
			
			int point = c.getInt(1);
			// For example, name " Quiz 1 " with 80 points gives "Quiz 1:     80"; trim removes
			// only outer whitespace.
			String strTemp = c.getString(0).trim() +  ":     "
					+ String.valueOf(point).trim();
			listTestResult.add(strTemp);
			c.moveToNext();
		}
		c.close();
		return listTestResult;
	}
}
