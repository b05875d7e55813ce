/*
 * Contract for issuing an HTTP request with a URL, parameter object, Gson TypeToken, UI callback
 * and flag string.
 */
package com.dorlator.framework.http;

import android.content.Context;

import com.dorlator.framework.common.QJNetUICallback;
import com.google.gson.reflect.TypeToken;

public interface IDataInterface {
    void doHttpRequest(Context activity,String url,Object p,TypeToken type,QJNetUICallback callback,String flg);
}
