/*
 * Receives push broadcasts and turns their payload into app launches. onReceive handles action
 * 10001 with a non-null payload byte array by decoding it to a string and handing it to
 * showNotification. That method first picks the activity to sit at the bottom of the stack. When
 * CommonUtils.getAppStatus returns 3, this is the package's launch intent carrying a KILL bundle;
 * otherwise it is MainActivity. It then parses the JSON, whose payload field is itself a JSON
 * string mapped to PushBean, and by its type opens an activity ("app") or a web page ("web"), or
 * starts the update service ("appfix").
 */
package com.ralnevel.app.common.getui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dorlator.framework.utils.Utils;
import com.google.gson.Gson;
import com.ralnevel.app.common.jpush.bean.PushBean;
import com.ralnevel.app.utls.CommonUtils;
import com.ralnevel.app.view.MainActivity;
import com.ralnevel.app.view.WebViewActivity;
import com.ralnevel.app.view.login.LoginActivity;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 广播接收器
 */
public class GeTuiReceiver extends BroadcastReceiver {
    private static final String TAG = "GeTuiReceiver";
    // action of the update service started for "appfix" pushes
    public static final String ACTION = "com.myzd.UpdateIntentService";
    public final int ONE = 1;
    public final int TWO = 2;
    public final int THREE = 3;
    /**
     * Key of the boolean, set to true, inside the CONTENT bundle of the relaunch intent.
     */
    public final String KILL = "KILL";
    /**
     * Extra name under which the bundle holding KILL is attached to the relaunch intent.
     */
    public final String CONTENT = "CONTENT";

    /**
     * 继承BroadcastReceiver 需要重写的onReceive方法
     * Handles GeTui broadcasts: payload messages are turned into
     * activity/service launches by showNotification
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();

        // getInt yields 0 when the action extra is absent, so such broadcasts fall to the default
        // branch and are ignored.
        switch (bundle.getInt("action")) {
            case 10001:
                // 获取透传(payload)数据
                byte[] payload = bundle.getByteArray("payload");

                if (payload != null) {
                    // Decodes with the platform default charset, which is UTF-8 on Android.
                    String data = new String(payload);
                    showNotification(context,data);
                }
                break;
            default:
                break;
        }
    }


    private void showNotification(Context context, String paylod) {
        // After the if below, exactly one of these two is non-null, and it is started beneath the
        // target for app and web pushes.
        Intent mainIntent=null;
        Intent reStartIntent=null;
        Gson gson = new Gson();
        if (3 == CommonUtils.getAppStatus(context, CommonUtils.getPackageName(context))) {
            reStartIntent = context.getPackageManager().getLaunchIntentForPackage(CommonUtils.getPackageName(context));
            // NEW_TASK is required because a receiver's context is not an activity.
            reStartIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            Bundle bundle = new Bundle();
            bundle.putBoolean(KILL,true);
            reStartIntent.putExtra(CONTENT,bundle);
        } else {
            mainIntent = new Intent(context, MainActivity.class);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            Intent intent = new Intent();
            // The outer JSON must carry a string field named payload, e.g.
            // {"payload":"{\"type\":\"web\",...}"}; a missing field throws JSONException and a
            // non-string value throws ClassCastException, both caught below.
            JSONObject json = new JSONObject(paylod);

            String payload = (String) json.get("payload");
            PushBean pushBean = gson.fromJson(payload, PushBean.class);
            String type = pushBean.getType();
            // Comparing against the constant means a null type matches no branch and nothing is
            // launched.
            if ("app".equals(type)) {
                String[] adVersion = pushBean.getAdVersion();
                // Launches only when an entry equals the installed version name; adVersion
                // ["2.1.0"] on an app at 2.0.0 launches nothing.
                for (int i = 0; i < adVersion.length; i++) {
                    if (adVersion[i].equals(Utils.getAppVersionName(context))) {
                        String isNeedLogin = pushBean.getIsNeedLogin();
                        PushBean.AdEntity ad = pushBean.getAd();
                        String classname = ad.getClassname();
                        // Resolved before the login check, so an unknown class name throws and
                        // nothing starts, even when login would come first.
                        Class<?> clazz = Class.forName(classname);
                        Set<Map.Entry<String, String>> params = ad.getParam().entrySet();
                        for (Map.Entry<String, String> entry : params) {
                            String key = entry.getKey();
                            String value = entry.getValue();
                            intent.putExtra(key, value);
                        }
                        // With isNeedLogin "1" and no logged-in user, LoginActivity opens instead,
                        // receiving the ad params plus the target class name as the classname
                        // extra.
                        if ("1".equals(isNeedLogin) && !CommonUtils.isLogin(context)) {
                            intent.putExtra("classname", classname);
                            intent.setClass(context, LoginActivity.class);
                        } else {
                            intent.setClass(context, clazz);
                        }
                        // CLEAR_TOP removes activities above an existing instance of the target in
                        // its task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        if (mainIntent != null) {
                            // startActivities stacks the first intent beneath the target, so
                            // leaving the target returns to it.
                            Intent[] intents = {mainIntent, intent};
                            context.startActivities(intents);
                        } else if(reStartIntent!=null){
                            Intent[] intents = {reStartIntent, intent};
                            context.startActivities(intents);
                        } else{
                            context.startActivity(intent);
                        }
                    }
                }
            } else if ("web".equals(type)) {
                // Unlike app pushes, web pushes ignore adVersion and isNeedLogin and open on every
                // app version.
                String url = pushBean.getUrl();
                String title = pushBean.getTitle();
                intent.putExtra("parm_action_url", url);
                intent.putExtra("parm_page_title", title);
                intent.setClass(context, WebViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (mainIntent != null) {
                    Intent[] intents = {mainIntent, intent};
                    context.startActivities(intents);
                } else if(reStartIntent!=null){
                    Intent[] intents = {reStartIntent, intent};
                    context.startActivities(intents);
                } else{
                    context.startActivity(intent);
                }
            } else if ("appfix".equals(type)) {
                String[] adVersion = pushBean.getAdVersion();
                for (int i = 0; i < adVersion.length; i++) {
                    if (adVersion[i].equals(Utils.getAppVersionName(context))) {
                        String download_url = pushBean.getUrl();
                        intent.setAction(ACTION);//安装版本
                        // Setting the package makes the service intent explicit, which
                        // startService requires on current Android versions.
                        intent.setPackage(context.getPackageName());
                        intent.putExtra("download_url", download_url);
                        // Only the service starts for appfix pushes; no activity is opened.
                        context.startService(intent);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure in parsing, class lookup or launching ends handling here, with only this
            // stack trace as output.
            e.printStackTrace();
        }

    }
}
