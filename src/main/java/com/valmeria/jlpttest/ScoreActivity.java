/*
 * Shows the points of the finished test, taken from the starting intent, and lists the high scores
 * read from JLPTTest.db. onCreate opens the database, queries it through Buz_TestItem and closes
 * it before the list is filled.
 */
package com.valmeria.jlpttest;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valmeria.jlpttest.business.BaseData;
import com.valmeria.jlpttest.business.Buz_TestItem;

import java.util.ArrayList;

/**
 * Score screen: the points of the test just ended ("Points" extra) and, below them, the top five
 * saved scores.
 */
public class ScoreActivity extends BaseData {
	TextView txtScore;
	ListView lvTopScore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score);
		txtScore = (TextView) findViewById(R.id.txtScore);
		lvTopScore = (ListView) findViewById(R.id.lvTopScore);

		// An intent without the "Points" extra shows "Pts: 0".
		txtScore.setText("Pts: " + Integer.toString(getIntent().getIntExtra("Points", 0)));

		SQLiteDatabase opennedDB = openDB("JLPTTest.db");
		ArrayList<String> listHightPoints = new Buz_TestItem().getHightPoints(opennedDB);
		// The scores are already copied into an ArrayList of strings, so the list can be filled
		// after the database is closed.
		opennedDB.close();
		lvTopScore.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				listHightPoints));
	}
}
