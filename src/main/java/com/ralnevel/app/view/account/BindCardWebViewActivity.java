/*
 * Hosts a web page in a WebView that has a JavaScript bridge object attached. It loads the URL
 * from the "parm_action_url" extra only when that URL starts with SystemConfig.staticDomain;
 * otherwise it finishes at once. Link taps follow the same split: same-domain URLs load in this
 * view, and other URLs go out through an ACTION_VIEW intent. File inputs on the page open an image
 * picker, and onActivityResult hands the picked Uri or Uris to whichever callback the page
 * supplied. The hardware back key and the header back icon share one URL rule set that finishes,
 * jumps to the account page, or steps back in history.
 */
package com.ralnevel.app.view.account;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dorlator.framework.BaseActivity;
import com.dorlator.framework.config.SystemConfig;
import com.ralnevel.app.JsBridge.MYJsBridge;
import com.ralnevel.app.R;

/**

 * 跳转到H5 ,绑定支付宝账号

 */
@SuppressLint("JavascriptInterface")
public class BindCardWebViewActivity extends BaseActivity {


    private ProgressBar progressBar;// 加载html 对话框
    private WebView thisWebView;// 网页视图
    private String value;// 数据
    private boolean mIsAgree;
    private String title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_web_view);
        // 获取参数：
        value = getIntent().getStringExtra("value");
        // 控件初始化
        thisWebView = (WebView) findViewById(R.id.view_content);// 网页控件
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);// 进度显示
        // 要加载的url
        String url = getIntent().getStringExtra("parm_action_url");// 跳转url地址
        title = getIntent().getStringExtra("page_title");// 标题
        //清除cookie
        CookieManager cookieManager=CookieManager.getInstance();
        // All stored cookies are cleared before the page loads, so it starts without cookies from
        // earlier sessions.
        cookieManager.removeAllCookie();
        // 隐藏掉滚动条:
        thisWebView.setHorizontalScrollBarEnabled(false);
        thisWebView.setVerticalScrollBarEnabled(false);
        thisWebView.setNetworkAvailable(true);
        thisWebView.getSettings().setJavaScriptEnabled(true);// 启用支持javascript
        //提供一个方法addJavascriptInterface()实现Java对象映射为JS对象，通过addJavascriptInterface()将Java对象映射到JS对象
        //需要注入对象
        MYJsBridge jsBirdge = new MYJsBridge();
        // The bridge is exposed under the name "MYJsBridge" to every page loaded in this view; the
        // domain checks below decide which pages those are.
        thisWebView.addJavascriptInterface(jsBirdge, "MYJsBridge");


        // 设置客户端标识
        thisWebView.getSettings().setUserAgentString(
                thisWebView.getSettings().getUserAgentString()
                        + " Client_APP_MYZD_Android"); // android端
        // 设置编码为utf-8
        thisWebView.getSettings().setDefaultTextEncodingName("utf-8");
        thisWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true in both branches stops the WebView from loading the URL itself,
                // so the same-domain branch has to call loadUrl explicitly.
                if (url.startsWith(SystemConfig.staticDomain)) {
                    view.loadUrl(url);  //本站页面在带 MYJsBridge 的视图中打开
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));  //其他网站的页面交给浏览器，不接触 MYJsBridge
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // After each load the header shows the page's own title, replacing the fixed title
                // set in initHeaderView.
                setTitleViewValue(view.getTitle());
            }
        });
        thisWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {// 监听网页加载进程显示
                progressBar.setProgress(newProgress);
                // The progress bar is hidden once loading reaches 100.
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            // These openFileChooser overloads carry no @Override; older WebView versions call them
            // by name for file inputs. They store the single-Uri callback.
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                uploadMessage = valueCallback;
                openImageChooserActivity();
            }

            public void openFileChooser(ValueCallback valueCallback, String acceptType) {
                uploadMessage = valueCallback;
                openImageChooserActivity();
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                uploadMessage = valueCallback;
                openImageChooserActivity();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
                uploadMessageAboveL = valueCallback;
                openImageChooserActivity();
                return true;
            }
        });
        if (url != null && url.startsWith(SystemConfig.staticDomain)) {
            thisWebView.loadUrl(url);// 开始加载网页（只加载本站页面，MYJsBridge 只对它们开放）
        } else {
            finish();
        }
    }
    /**
     * Request code that onActivityResult matches to tell picker results apart from other results.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 10000;
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;

    private void openImageChooserActivity() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            // A picker result is dropped when no page callback is waiting.
            if (null == uploadMessage && null == uploadMessageAboveL) return;
            // The result is null when the picker was cancelled or returned no intent.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            // The multi-Uri callback takes precedence; each callback is cleared after use, so a
            // later file input can register a new one.
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null)
            return;
        // Stays null on cancel. Passing null tells the WebView that nothing was chosen, which
        // still completes the pending request.
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // A data string replaces any ClipData list. A reply holding three ClipData items
                // plus a data string yields an array of one Uri.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }
    /**
     * 实现程序按状态栏返回按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handled here only when the WebView has history; otherwise the default key handling
        // applies.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && thisWebView.canGoBack()) {
            String url = thisWebView.getUrl();
            // The page is matched by substring of its current URL: these pages close the activity,
            // the next group loads the account page, and any other page steps back one entry.
            if(url.indexOf("mobiledoctor/userbank/ViewSetKey")!=-1
                    ||url.indexOf("mobiledoctor/userbank/ViewInputKey")!=-1
                    ||url.indexOf("mobiledoctor/userbank/myAccount/addBackBtn/1")!=-1){  //以下几个H5页面，从本地跳转的，返回时要返回到我的账户
                finish();
            }else if(url.indexOf("mobiledoctor/userbank/cardList")!=-1
                    ||url.indexOf("mobiledoctor/userbank/create/addBackBtn/1/alipay/1/list/1")!=-1
                    ||url.indexOf("mobiledoctor/userbank/create/addBackBtn/1/bank/1")!=-1){  //跳到H5返回到我的账户
                // The account page is loaded as a new URL on the static domain instead of moving
                // back through history.
                thisWebView.loadUrl(SystemConfig.staticDomain+"mobiledoctor/userbank/myAccount/addBackBtn/1");
            }else{
                thisWebView.goBack();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void initHeaderView() {
        setTopViewBg(R.color.actionbar_bg_color);
        initBackView(R.drawable.left_back_white_icon, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The title is then set to the fixed account text; onPageFinished replaces it with each
        // page's own title.
        setTitleViewValue(0, 0, R.color.white);
        setTitleViewValue("我的账户");
        initBackView(R.drawable.left_back_white_icon, 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same URL rules as onKeyDown; with no web history the activity simply
                // finishes.
                if (thisWebView.canGoBack()){//H5页面返回
                    String url1 = thisWebView.getUrl();
                    if(url1.indexOf("mobiledoctor/userbank/ViewSetKey")!=-1
                            ||url1.indexOf("mobiledoctor/userbank/ViewInputKey")!=-1
                            ||url1.indexOf("mobiledoctor/userbank/myAccount/addBackBtn/1")!=-1){  //以下几个H5页面，从本地跳转的，返回时要返回到我的账户
                        finish();
                    }else if(url1.indexOf("mobiledoctor/userbank/cardList")!=-1
                            ||url1.indexOf("mobiledoctor/userbank/create/addBackBtn/1/alipay/1/list/1")!=-1
                            ||url1.indexOf("mobiledoctor/userbank/create/addBackBtn/1/bank/1")!=-1){  //跳到H5返回到我的账户
                        thisWebView.loadUrl(SystemConfig.staticDomain+"mobiledoctor/userbank/myAccount/addBackBtn/1");
                    }else{
                        thisWebView.goBack();
                    }
                }else {
                    finish();
                }
            }
        });

    }


}
