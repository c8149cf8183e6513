/*
 * Plain data holder for a task row: TaskAdapter shows its name, coin and num/totalnum progress,
 * while flag, id and receive have setters only and are read nowhere in this class.
 */
package com.garvinex.bean;

public class TaskBean {
	private String name;
	private int coin;
	private int flag;
	private long id;
	private boolean receive;
	private int num;
	private int totalnum;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCoin() {
		return coin;
	}

	public void setCoin(int coin) {
		this.coin = coin;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setReceive(boolean receive) {
		this.receive = receive;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getTotalnum() {
		return totalnum;
	}

	public void setTotalnum(int totalnum) {
		this.totalnum = totalnum;
	}
}
