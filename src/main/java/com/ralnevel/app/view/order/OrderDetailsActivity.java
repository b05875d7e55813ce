package com.ralnevel.app.view.order;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorlator.framework.BaseActivity;
import com.ralnevel.app.R;

/**
 * The booking's page (parm_action_url); "state" is the booking's status.
 */
public class OrderDetailsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_web_view);
        findViewById(R.id.progress_bar).setVisibility(View.GONE);
        WebView webView = (WebView) findViewById(R.id.view_content);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("parm_action_url"));
    }

    @Override
    public void initHeaderView() {
        initBackView(R.drawable.left_back_white_icon, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTitleViewValue(0, 0, R.color.white);
        setTitleViewValue("订单详情");
    }
}
