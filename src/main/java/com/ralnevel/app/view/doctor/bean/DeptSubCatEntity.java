package com.ralnevel.app.view.doctor.bean;

/**
 * A department sub-category (table DeptSubCatEntity of the local database).
 */
public class DeptSubCatEntity {
	private int id;
	private String name;
}
