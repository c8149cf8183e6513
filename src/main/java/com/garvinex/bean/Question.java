/*
 * Plain data holder for a quiz question: its title, image URL, type, answer, contributor and
 * insert time, plus classifyId, childClassifyId and userId. Those three ids have setters only, so
 * nothing in this class reads them back. No field is checked or given a default beyond Java's zero
 * and null, so a question built without setAnswer returns a null answer.
 */
package com.garvinex.bean;

public class Question {
	private long id;
	private long classifyId;
	private long childClassifyId;
	private String contributor;
	private String insertTime;
	private String title;
	private String imgUrl;
	private int type;
	private long userId;
	private String answer;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setClassifyId(long classifyId) {
		this.classifyId = classifyId;
	}

	public void setChildClassifyId(long childClassifyId) {
		this.childClassifyId = childClassifyId;
	}

	public String getContributor() {
		return contributor;
	}

	public void setContributor(String contributor) {
		this.contributor = contributor;
	}

	public String getInsertTime() {
		return insertTime;
	}

	public void setInsertTime(String insertTime) {
		this.insertTime = insertTime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}
}
