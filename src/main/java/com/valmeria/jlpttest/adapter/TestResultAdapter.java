/*
 * Shows each TestResult's name, not its points, in the txtTitle2 view of a row layout, using the
 * activity, layout id and list kept by the constructor.
 */
package com.valmeria.jlpttest.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valmeria.jlpttest.R;
import com.valmeria.jlpttest.entity.TestResult;

import java.util.ArrayList;

/**
 * Test result Adapter.
 * */
public class TestResultAdapter extends ArrayAdapter<TestResult> {
	Activity context;
	ArrayList<TestResult> listTestResult;
	int layoutID;

	public TestResultAdapter(Activity _context, int resource, ArrayList<TestResult> objects) {
		super(_context, resource, objects);
		this.context = _context;
		this.layoutID = resource;
		this.listTestResult = objects;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater myInflater = context.getLayoutInflater();
		// Every call inflates a new row and ignores convertView, hence the suppressed ViewHolder
		// warning; the parent supplies layout parameters without the row being attached to it.
		View row = myInflater.inflate(layoutID, parent, false);
		// With an empty list the row keeps its layout's default text.
		if (listTestResult.size() > 0 && position >= 0) {
			TextView txtTitle2 = (TextView) row.findViewById(R.id.txtTitle2);
			TestResult objTestResult = listTestResult.get(position);
			txtTitle2.setText(objTestResult.getTypeName());
		}

		return row;
	}
}
