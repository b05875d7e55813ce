package com.ralnevel.app.view.account.adapter;

import android.content.Context;

import com.ralnevel.app.view.account.bean.AccountDetailAllBean;

import java.util.List;

/**
 * Withdrawal records: the rows of AccountDetailAllAdapter with the withdrawal's state as first
 * line.
 */
public class AccountDetailTransferAdapter extends AccountDetailAllAdapter {

    public AccountDetailTransferAdapter(Context context, List<AccountDetailAllBean> list) {
        super(context, list);
    }

    @Override
    protected String titleOf(AccountDetailAllBean item) {
        return item.getStatus();
    }
}
