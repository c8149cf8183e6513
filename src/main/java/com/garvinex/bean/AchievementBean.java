/*
 * Plain data holder for an achievement; only the name has a getter, while the id, gold and
 * description can only be set.
 */
package com.garvinex.bean;

public class AchievementBean {
	private long id;
	private int gold;
	private String name;
	private String description;

	public void setId(long id) {
		this.id = id;
	}

	public void setGold(int gold) {
		this.gold = gold;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
