/*
 * Plain data holder for one option row of an answered question. FragmentPracticeAdapter groups
 * these by question, takes each row's optionValue as one option line, and reads the question, my
 * answer and right answer from the first row of a group; myScore and optionId are write-only.
 */
package com.garvinex.bean;

public class PracticeBean {
	private int myScore;
	private String myAnswer;
	private String rightAnswer;
	private String question;
	private long optionId;
	private String optionValue;

	public void setMyScore(int myScore) {
		this.myScore = myScore;
	}

	public String getMyAnswer() {
		return myAnswer;
	}

	public void setMyAnswer(String myAnswer) {
		this.myAnswer = myAnswer;
	}

	public String getRightAnswer() {
		return rightAnswer;
	}

	public void setRightAnswer(String rightAnswer) {
		this.rightAnswer = rightAnswer;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public void setOptionId(long optionId) {
		this.optionId = optionId;
	}

	public String getOptionValue() {
		return optionValue;
	}

	public void setOptionValue(String optionValue) {
		this.optionValue = optionValue;
	}
}
