package com.ralnevel.app.view.account.bean;

/**
 * One account record: an income or a withdrawal. status is the withdrawal's state and empty for
 * an income.
 */
public class AccountDetailAllBean {
    private String title;
    private String money;
    private String date;
    private String status;

    public String getTitle() {
        return title;
    }

    public String getMoney() {
        return money;
    }

    public String getDate() {
        return date;
    }

    public String getStatus() {
        return status;
    }
}
