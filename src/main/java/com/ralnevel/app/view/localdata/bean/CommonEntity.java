package com.ralnevel.app.view.localdata.bean;

/**
 * A province of the local data (table CommonEntity).
 */
public class CommonEntity {
	private int id;
	private String name;
}
