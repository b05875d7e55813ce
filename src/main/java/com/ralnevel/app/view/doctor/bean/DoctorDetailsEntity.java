/*
 * A Serializable record of a doctor's name, department and hospital. Every field can be set, so it
 * can be filled value by value and passed as an Intent extra.
 */
package com.ralnevel.app.view.doctor.bean;

import java.io.Serializable;

/**
 * 手动填写的专家信息
 */
public class DoctorDetailsEntity implements Serializable {
    private String name;
    private String hpDeptName;
    /**
     * A free-text hospital name, not an id.
     */
    private String hospitalName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHpDeptName() {
        return hpDeptName;
    }

    public void setHpDeptName(String hpDeptName) {
        this.hpDeptName = hpDeptName;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }
}
