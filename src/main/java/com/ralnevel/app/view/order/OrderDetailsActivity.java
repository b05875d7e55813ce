package com.ralnevel.app.view.order;

import com.ralnevel.app.view.WebViewActivity;

/**
 * The booking's page (parm_action_url); "state" is the booking's status.
 */
public class OrderDetailsActivity extends WebViewActivity {

    @Override
    public void initHeaderView() {
        super.initHeaderView();
        setTitleViewValue("订单详情");
    }
}
