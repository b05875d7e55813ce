/*
 * Robolectric tests that drive push messages and the patch service end to end. `push` builds a
 * payload the way the push SDK broadcasts it, then idles the main looper so the receiver runs. The
 * tests then read the started activities or services back from the shadow application. The tests
 * cover version filtering, sign-in gating when no screen is open, web pages, and the patch
 * download. The patch download's outcome is read from the apatch shared preferences and the files
 * it writes.
 */
package com.ralnevel.app.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorlator.framework.config.SystemConfig;
import com.dorlator.framework.utils.SharedPreferenceUtils;
import com.ralnevel.app.R;
import com.ralnevel.app.TestSupport;
import com.ralnevel.app.utls.CommonUtils;
import com.ralnevel.app.view.MYApplication;
import com.ralnevel.app.view.MainActivity;
import com.ralnevel.app.view.WebViewActivity;
import com.ralnevel.app.view.localdata.server.UpdateIntentService;
import com.ralnevel.app.view.login.LoginActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Push messages (GeTuiReceiver) and the hot patch (UpdateIntentService). */
@RunWith(RobolectricTestRunner.class)
public class PushAndPatchTest {

    /**
     * The page every app and web push targets; the tests compare the extras of started intents
     * with it.
     */
    private static final String PAGE = SystemConfig.staticDomain + "news/8";

    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.freshServer();
        MYApplication.getActivities().clear(); // static: screens of earlier tests would count as open
    }

    /** Delivers a payload as the push service would: a broadcast with action 10001 and its bytes. */
    private void push(String type, String versions, String isNeedLogin, String url) throws Exception {
        // The object is written with unquoted keys and single-quoted strings, which `org.json`
        // accepts. `type` and `versions` are spliced in raw, so callers pass versions already
        // quoted (for example `"'0.9','1.0'"`), and an empty string gives an empty `adVersion`
        // array.
        JSONObject bean = new JSONObject("{type:" + type + ",adVersion:[" + versions + "],isNeedLogin:'"
                + isNeedLogin + "',url:'" + url + "',title:'新闻',ad:{classname:'" + WebViewActivity.class.getName()
                + "',param:{parm_action_url:'" + PAGE + "',parm_page_title:'新闻'}}}");
        // The bean travels as a string inside a `payload` field, and that object is then sent as
        // UTF-8 bytes. The receiver must therefore decode the bytes, parse the outer object and
        // then parse the inner string.
        byte[] payload = new JSONObject().put("payload", bean.toString()).toString().getBytes(StandardCharsets.UTF_8);
        // `setPackage` makes the broadcast explicit to this app; action 10001 is the value the
        // receiver is driven with here.
        context.sendBroadcast(new Intent("com.igexin.sdk.action.PUSH_MESSAGE").setPackage(context.getPackageName())
                .putExtra("action", 10001).putExtra("payload", payload));
        // Broadcasts are delivered on the main looper; idling it runs the receiver before `push`
        // returns, so callers can read the started screens at once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The latest started screen first (Robolectric hands them back newest first). */
    private Intent nextStarted(Class<?> expected) {
        // `getNextStartedActivity` removes what it returns, so successive calls walk the started
        // screens one by one. It yields null when none are left, and then `getComponent` throws
        // instead of the assertion failing.
        Intent intent = shadowOf(context).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private String apatchPref(String key) {
        // Stays null until the service writes the key, which is what `runPatchService` waits for.
        return (String) SharedPreferenceUtils.getInstance(context, CommonUtils.APATCH_FILE).get(key);
    }

    /** Runs the service as the system does: onStartCommand hands the intent to its worker thread. */
    private void runPatchService(Intent intent, String awaitedKey) {
        // `create` and then `startCommand` with flags 0 and start id 1, the same order the system
        // uses.
        Robolectric.buildIntentService(UpdateIntentService.class, intent).create().startCommand(0, 1);
        // Waits for the worker thread: callers await `apatch_code` after a download succeeds, or
        // `fail_apatch_url` after it fails.
        TestSupport.waitFor(() -> apatchPref(awaitedKey) != null);
    }

    @Test
    public void appPushOpensItsScreenOverMainForListedVersionsOnly() throws Exception {
        // Signed in and with a screen open, the push opens its target directly instead of going
        // through login.
        TestSupport.signIn(context);
        Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("parm_action_url", PAGE)).setup();

        // The app's version is in this list but not in the one pushed below. The first push
        // therefore starts the target and then `MainActivity`, and the second push starts nothing.
        push("app", "'0.9','1.0'", "1", "");
        Intent page = nextStarted(WebViewActivity.class);
        assertEquals(PAGE, page.getStringExtra("parm_action_url"));
        assertEquals("新闻", page.getStringExtra("parm_page_title"));
        // Here `MainActivity` gets no `CONTENT` bundle, unlike the case with no open screen, where
        // `CONTENT` carries `KILL`.
        assertNull(nextStarted(MainActivity.class).getBundleExtra("CONTENT"));
        assertNull(shadowOf(context).getNextStartedActivity());

        push("app", "'0.9'", "1", "");
        assertNull(shadowOf(context).getNextStartedActivity());
    }

    @Test
    public void appPushNeedingLoginOpensLoginBehindARestartWhenNoScreenIsOpen() throws Exception {
        // Nobody is signed in and the activity list is empty, so login is started first, followed
        // by `MainActivity` with `KILL` set.
        push("app", "'1.0'", "1", "");
        Intent login = nextStarted(LoginActivity.class);
        // The push's screen name and its parameters ride on the login intent, so that screen can
        // be opened after sign-in.
        assertEquals(WebViewActivity.class.getName(), login.getStringExtra("classname"));
        assertEquals(PAGE, login.getStringExtra("parm_action_url"));
        assertTrue(nextStarted(MainActivity.class).getBundleExtra("CONTENT").getBoolean("KILL"));
    }

    @Test
    public void webPushOpensTheWebPage() throws Exception {
        // A web push carries the page in `url`; `isNeedLogin` "0" and an empty version list still
        // start the page.
        push("web", "", "0", PAGE);
        // The started intent itself builds the screen, so `onCreate` reads exactly the extras the
        // receiver set.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, nextStarted(WebViewActivity.class))
                .setup().get();
        nextStarted(MainActivity.class);
        assertEquals("新闻", ((TextView) web.findViewById(R.id.lab_title)).getText().toString());
        assertEquals(PAGE, shadowOf((WebView) web.findViewById(R.id.view_content)).getLastLoadedUrl());
    }

    @Test
    public void appfixPushDownloadsThePatchAndOffersARestart() throws Exception {
        // Preloads a failed-patch record so the test can see that a successful download resets
        // both fields to empty strings.
        CommonUtils.setFailApatchCode(context, "1");
        CommonUtils.setFailApatchUrl(context, SystemConfig.SERVER + "/files/missing");
        push("appfix", "'1.0'", "0", SystemConfig.SERVER + "/files/apatch.apatch");
        // The receiver starts the service with the pushed url as `download_url`; `resolveService`
        // shows that the intent reaches `UpdateIntentService`.
        Intent start = shadowOf(context).getNextStartedService();
        assertEquals(SystemConfig.SERVER + "/files/apatch.apatch", start.getStringExtra("download_url"));
        assertEquals(UpdateIntentService.class.getName(),
                context.getPackageManager().resolveService(start, 0).serviceInfo.name);

        runPatchService(start, "apatch_code");
        assertEquals("1", apatchPref("apatch_code"));
        assertEquals("", apatchPref("fail_apatch_code"));
        assertEquals("", apatchPref("fail_apatch_url"));
        // The download lands under `myzd`, and the same bytes are copied into the `apatch`
        // directory.
        byte[] patch = Files.readAllBytes(new File(context.getFilesDir(), "myzd/apatch.apatch").toPath());
        assertTrue(new String(patch, StandardCharsets.UTF_8).startsWith("stand-in patch file"));
        assertArrayEquals(patch, Files.readAllBytes(new File(context.getFilesDir(), "apatch/apatch.apatch").toPath()));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("应用更新完成，重启后生效!", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        // OK closes the dialog, schedules an alarm and kills this process, so the app comes back
        // after the restart.
        dialog.findViewById(R.id.ok).performClick();
        assertFalse(dialog.isShowing());
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(alarm).getNextScheduledAlarm());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void badPatchUrlRecordsTheFailedCodeAndUrl() {
        // The test server serves no file here, so the download fails.
        String url = SystemConfig.SERVER + "/files/missing";
        // No push is needed; the awaited key is `fail_apatch_url` because `apatch_code` is never
        // written on failure.
        runPatchService(new Intent().putExtra("download_url", url), "fail_apatch_url");
        assertEquals("1", apatchPref("fail_apatch_code"));
        assertEquals(url, apatchPref("fail_apatch_url"));
        assertNull(apatchPref("apatch_code"));
        // A failed download leaves no patch file behind and shows no restart dialog.
        assertFalse(new File(context.getFilesDir(), "apatch/apatch.apatch").exists());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
