/*
 * Holds one account's summary values, mostly as strings, through plain getters and setters with no
 * checks or conversion. is_first has two accessor pairs, getIs_first/setIs_first and
 * getIsFirst/setIsFirst, which read and write the same field. String fields stay null until set.
 */
package com.ralnevel.app.view.account.bean;

public class AccountBean  {
    private String balance;


    private String card_name;
    private String card_no;
    private String total;
    private String withdraw;
    private String date_update;


    public String getIs_update() {
        return is_update;
    }

    public void setIs_update(String is_update) {
        this.is_update = is_update;
    }

    private String is_update;

    public String getBalance() {
        return balance;
    }

    private String is_first;
    private String is_active;

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getIs_first() {
        return is_first;
    }

    public void setIs_first(String is_first) {
        this.is_first = is_first;
    }

    public String getIs_active() {
        return is_active;
    }

    public void setIs_active(String is_active) {
        this.is_active = is_active;
    }

    /**
     * Alias of getIs_first: both pairs share is_first, so a value written through either pair is
     * read back by both.
     */
    public String getIsFirst() {
        return is_first;
    }

    public void setIsFirst(String isFirst) {
        this.is_first = isFirst;
    }

    /**
     * The only numeric field, so it reads 0 rather than null when never set.
     */
    private int cardbind;

    public int getCardbind() {
        return cardbind;
    }

    public void setCardbind(int cardbind) {
        this.cardbind = cardbind;
    }

    public String getCard_no() {
        return card_no;
    }

    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }

    public String getCard_name() {
        return card_name;
    }

    public void setCard_name(String card_name) {
        this.card_name = card_name;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getWithdraw() {
        return withdraw;
    }

    public void setWithdraw(String withdraw) {
        this.withdraw = withdraw;
    }

    public String getDate_update() {
        return date_update;
    }

    public void setDate_update(String date_update) {
        this.date_update = date_update;
    }
}
