/*
 * Holds a raw, untyped map that setStateList stores and getStateList returns unchanged.
 */
package com.ralnevel.app.view.doctor.bean;

import java.util.Map;

/**
 * 所有市县的entity
 */
public class CityMapEntity {
    private Map stateList;

    public Map getStateList() {
        return stateList;
    }

    public void setStateList(Map stateList) {
        this.stateList = stateList;
    }

}
