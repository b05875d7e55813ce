/*
 * A hospital with an id and a name, both read-only. The showIndicator flag alone can be changed
 * after creation.
 */
package com.ralnevel.app.view.doctor.bean;

/**
 * 医院
 */
public class HospitalEntity {
    private String id;
    private String name;
    private boolean showIndicator;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isShowIndicator() {
        return showIndicator;
    }

    public void setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
    }
}
