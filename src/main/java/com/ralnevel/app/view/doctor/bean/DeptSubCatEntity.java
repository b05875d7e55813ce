package com.ralnevel.app.view.doctor.bean;

/**
 * 科室子类（本地数据表）
 */
public class DeptSubCatEntity {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
