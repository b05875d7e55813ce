/*
 * Groups two lists, doctors and hospitals, readable only through getters. This class holds no link
 * between a doctor and its hospital entry.
 */
package com.ralnevel.app.view.doctor.bean;

import java.util.List;

/**
 * 推荐专家的一页：医生及其所在医院
 */
public class ContractDoctorEntity {
    private List<DoctorsEntity> doctors;
    private List<HospitalEntity> hospital;

    public List<DoctorsEntity> getDoctors() {
        return doctors;
    }

    public List<HospitalEntity> getHospital() {
        return hospital;
    }
}
