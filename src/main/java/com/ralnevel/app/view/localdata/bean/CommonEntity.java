package com.ralnevel.app.view.localdata.bean;

/**
 * A province of the local data (table CommonEntity).
 */
public class CommonEntity {
	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
