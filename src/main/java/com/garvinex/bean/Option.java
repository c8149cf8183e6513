/*
 * Plain data holder for one answer option: its display text, its ids, and its value, which
 * PracticeOptionAdapter compares against the answer; questionId can only be set.
 */
package com.garvinex.bean;

public class Option {
	private long id;
	private String option;
	private long questionId;
	private String value;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getOption() {
		return option;
	}

	public void setOption(String option) {
		this.option = option;
	}

	public void setQuestionId(long questionId) {
		this.questionId = questionId;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
