/*
 * Holds one booking as read from the answer: the reference number, patient name, status and action
 * URL, all kept as text with getters only.
 */
package com.ralnevel.app.view.order.bean;

/**
 * One booking of the search answer's "bookingList".
 */
public class BookingListBean {

    private String refNo;
    private String patientName;
    private String status;
    private String actionUrl;

    public String getRefNo() {
        return refNo;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getStatus() {
        return status;
    }

    public String getActionUrl() {
        return actionUrl;
    }
}
