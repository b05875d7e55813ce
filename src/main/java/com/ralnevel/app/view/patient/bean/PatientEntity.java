/*
 * Holds one patient read from an answer, as id, name and page address, all kept as text with
 * getters only.
 */
package com.ralnevel.app.view.patient.bean;

/**
 * One patient of the search answer's "patientList".
 */
public class PatientEntity {

    private String id;
    private String name;
    private String actionUrl;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getActionUrl() {
        return actionUrl;
    }
}
