/*
 * Holds a test type's database id and display name; only the name can be changed after
 * construction.
 */
package com.valmeria.jlpttest.entity;

public class TestType {
	int typeID;
	String typeName;

	public TestType(int _typeID, String _typeName) {
		this.typeID = _typeID;
		this.typeName = _typeName;
	}

	public int getTypeID() {
		return this.typeID;
	}

	public String getTypeName() {
		return this.typeName;
	}

	public void setTypeName(String _typeName) {
		this.typeName = _typeName;
	}
}
