/*
 * A region with an int id and a name held in city. It also has a showIndicator flag, and every
 * value has a setter so instances can be built or changed in code.
 */
package com.ralnevel.app.view.doctor.bean;

/**
 * 地区（省份）
 */
public class CityEntity {
    private int id;
    private String city;
    /**
     * Defaults to false until setShowIndicator is called.
     */
    private boolean showIndicator;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public boolean isShowIndicator() {
        return showIndicator;
    }

    public void setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
    }
}
