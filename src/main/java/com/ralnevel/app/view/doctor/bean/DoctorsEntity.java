/*
 * A Serializable doctor record of name, title, department, hospital and image address, with
 * getters only. Being Serializable lets DoctorDetailsActivity receive it as an extra.
 */
package com.ralnevel.app.view.doctor.bean;

import java.io.Serializable;

/**
 * 医生（推荐专家与搜索结果的一行）
 */
public class DoctorsEntity implements Serializable {
    private String name;
    private String mTitle;
    private String hpDeptName;
    private String hospitalName;
    private String imageUrl;

    public String getName() {
        return name;
    }

    public String getmTitle() {
        return mTitle;
    }

    public String getHpDeptName() {
        return hpDeptName;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
