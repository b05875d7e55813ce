/*
 * Carries two string values, enable_money and bankinfo, through plain accessors with no
 * validation; either one reads null until it is set.
 */
package com.ralnevel.app.view.account.bean;

public class AccountTransferBean {
    private String enable_money;
    private String bankinfo;

    public String getBankinfo() {
        return bankinfo;
    }

    public void setBankinfo(String bankinfo) {
        this.bankinfo = bankinfo;
    }

    public String getEnable_money() {
        return enable_money;
    }

    public void setEnable_money(String enable_money) {
        this.enable_money = enable_money;
    }
}
