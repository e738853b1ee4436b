/*
 * Pairs a score with the name it was recorded under; the constructor takes the points first, then
 * the name.
 */
package com.valmeria.jlpttest.entity;

public class TestResult {
	int points;
	String typeName;

	public TestResult(int _point, String _typeName) {
		this.points = _point;
		this.typeName = _typeName;
	}

	public int getPoints() {
		return this.points;
	}

	public String getTypeName() {
		return this.typeName;
	}

	public void setTypeName(String _typeName) {
		this.typeName = _typeName;
	}
}
