/*
 * Holds one page of hospitals from an answer. No code here sets list, so getList returns null
 * unless parsing fills it.
 */
package com.ralnevel.app.view.mine.bean;

import com.ralnevel.app.view.doctor.bean.HospitalEntity;

import java.util.List;

/**
 * 按城市分页的医院
 */
public class HospitalSelectEntity {
    private List<HospitalEntity> list;

    public List<HospitalEntity> getList() {
        return list;
    }
}
