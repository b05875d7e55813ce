/*
 * Loads the URL from the PARM_ACTION_URL extra into a WebView with JavaScript enabled. A progress
 * bar follows the load and hides once the page completes. The PARM_PAGE_TITLE extra is kept in a
 * field for the header.
 */
package com.ralnevel.app.view;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dorlator.framework.BaseActivity;
import com.ralnevel.app.R;
import com.ralnevel.app.utls.IntentHelper;

/**
 * Shows the web page parm_action_url under the title parm_page_title.
 */
public class WebViewActivity extends BaseActivity {

	private ProgressBar progressBar;
	private WebView thisWebView;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept in a field so initHeaderView can set it as the header title.
		title = getIntent().getStringExtra(IntentHelper.PARM_PAGE_TITLE);
		setContentView(R.layout.base_web_view);
		thisWebView = (WebView) findViewById(R.id.view_content);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		thisWebView.getSettings().setJavaScriptEnabled(true);
		thisWebView.getSettings().setDefaultTextEncodingName("utf-8");
		// Setting a plain WebViewClient keeps link navigation inside this WebView instead of
		// handing it to another app.
		thisWebView.setWebViewClient(new WebViewClient());
		thisWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				// The bar is hidden at 100 and nothing makes it visible again, so later pages in
				// this screen load without it.
				if (newProgress >= 100) {
					progressBar.setVisibility(View.GONE);
				}
			}
		});
		thisWebView.loadUrl(getIntent().getStringExtra(IntentHelper.PARM_ACTION_URL));
	}

	@Override
	public void initHeaderView() {
		setTopViewBg(R.color.actionbar_bg_color);
		setTitleViewValue(0, 0, R.color.white);
		setTitleViewValue(title);
		// The back arrow simply finishes the screen.
		initBackView(R.drawable.left_back_white_icon, 0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
