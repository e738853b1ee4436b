/*
 * Fills list rows from TestType objects, putting each type's name in the row layout's txtTitle2
 * view; the type id is not shown.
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
import com.valmeria.jlpttest.entity.TestType;

import java.util.ArrayList;

/**
 * Test type name Adapter.
 * */
public class TestTypeAdapter extends ArrayAdapter<TestType> {
	Activity context;
	ArrayList<TestType> listTestType;
	int layoutID;

	public TestTypeAdapter(Activity _context, int resource, ArrayList<TestType> objects) {
		super(_context, resource, objects);
		this.context = _context;
		this.layoutID = resource;
		this.listTestType = objects;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater myInflater = context.getLayoutInflater();
		// A new row is inflated on each call and convertView is not reused, which is what the
		// ViewHolder lint suppression covers.
		View row = myInflater.inflate(layoutID, parent, false);
		// For an empty list the row is returned without its text being set.
		if (listTestType.size() > 0 && position >= 0) {
			TextView txtTitle2 = (TextView) row.findViewById(R.id.txtTitle2);
			TestType objTestType = listTestType.get(position);
			txtTitle2.setText(objTestType.getTypeName());
		}

		return row;
	}
}
