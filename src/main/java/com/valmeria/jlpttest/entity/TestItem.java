/*
 * Holds one quiz question, its list of answer choices, an answer string and a checked flag.
 */
package com.valmeria.jlpttest.entity;

import java.util.ArrayList;

public class TestItem {

	/**
	 * Starts false in both constructors; the no-argument one also leaves the other three fields
	 * null.
	 */
	boolean isChecked;
	String strQuestion;
	ArrayList<String> listAnswer;
	String strAnswer;

	public TestItem() {
	}

	public TestItem(String _strQuestion, ArrayList<String> _listAnswer, String _strAnswer) {
		this.strQuestion = _strQuestion;
		// The list is stored by reference, not copied, so later changes made by the caller or
		// through getListAnswer also change this item.
		this.listAnswer = _listAnswer;
		this.strAnswer = _strAnswer;
		this.isChecked = false;
	}

	public void setQuestion(String _strQuestion) {
		this.strQuestion = _strQuestion;
	}

	/**
	 * * Set current answer of questiob.
	 * * */
	public void setAnswer(String _strAnswer) {
		this.strAnswer = _strAnswer;
	}

	/**
	 * Set list anser.
	 * **/
	public void setListAnswer(ArrayList<String> _listAnswer) {
		this.listAnswer = _listAnswer;
	}

	/**
	 * Is checked or not.
	 * **/
	public void setIsChecked(boolean _isChecked) {
		this.isChecked = _isChecked;
	}

	public String getQuestion() {
		return this.strQuestion;
	}

	/**
	 * Get answer of current question.
	 * */
	public String getAnswer() {
		return this.strAnswer;
	}

	public ArrayList<String> getListAnswer() {
		return this.listAnswer;
	}

	/**
	 * Is checked or not.
	 * **/
	public boolean getIsChecked() {
		return this.isChecked;
	}
}
