package com.ralnevel.app.view.account.bean;

/**
 * One bank card of the card list; is_active is the review status code "0" to "4".
 */
public class CardsBean {
    private String id;
    private String bank;
    private String cardNo;
    private String is_active;

    public String getId() {
        return id;
    }

    public String getBank() {
        return bank;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getIs_active() {
        return is_active;
    }
}
