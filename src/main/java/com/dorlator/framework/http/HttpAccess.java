/*
 * Static entry point for HTTP requests that hands every argument unchanged to Net.fetch, leaving
 * request handling and callback delivery to it.
 */
package com.dorlator.framework.http;

import android.content.Context;

import com.dorlator.framework.common.QJNetUICallback;
import com.dorlator.framework.network.Net;
import com.google.gson.reflect.TypeToken;

public class HttpAccess {

    public static void doHttpRequest(Context activity,String url,Object p,TypeToken type,QJNetUICallback callback,String flg){
        Net.fetch(activity,url,p,type,callback,flg);
    }

}
