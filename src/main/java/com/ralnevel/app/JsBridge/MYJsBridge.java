/*
 * Exposes a toast method to JavaScript: each call shows the message as an app toast and logs it.
 */
package com.ralnevel.app.JsBridge;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.dorlator.framework.utils.ToastUtil;
import com.ralnevel.app.view.MYApplication;

public class MYJsBridge {
    @JavascriptInterface
    public void toast(String msg){
        ToastUtil.showToast(MYApplication.getAppContext(),msg);
        Log.e("debug_info",msg);
    }
}
