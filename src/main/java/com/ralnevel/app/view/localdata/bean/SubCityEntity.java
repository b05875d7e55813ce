package com.ralnevel.app.view.localdata.bean;

/**
 * A city of the local data (table SubCityEntity), under the province stateId. Provinces are
 * handed out in this shape too, their name as city.
 */
public class SubCityEntity {
	private int id;
	private String city;
	private int stateId;

	public SubCityEntity(int id, String city) {
		this.id = id;
		this.city = city;
	}

	public int getId() {
		return id;
	}

	public String getCity() {
		return city;
	}
}
