/*
 * Tests the bank-account web screen. MainActivity's entry opens it on the account URL under
 * SystemConfig.staticDomain, the page gets a MYJsBridge whose toast reaches the app, and the back
 * key goes back in the web history, returns from the card list to the account URL, or finishes the
 * screen on the account URL. A second test checks that a link off the server's domain goes to an
 * ACTION_VIEW intent, and that a foreign start URL loads nothing and finishes the screen.
 */
package com.ralnevel.app.view.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorlator.framework.config.SystemConfig;
import com.ralnevel.app.JsBridge.MYJsBridge;
import com.ralnevel.app.R;
import com.ralnevel.app.TestSupport;
import com.ralnevel.app.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The bank-account web page from MainActivity's entry, its JS bridge and back-key routing. */
@RunWith(RobolectricTestRunner.class)
public class BindCardWebTest {

    /**
     * The URL the screen loads first and the one the card-list page returns to.
     */
    private static final String MY_ACCOUNT = SystemConfig.staticDomain + "mobiledoctor/userbank/myAccount/addBackBtn/1";

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void pageLoadsWithBridgeAndBackFollowsTheUrlRouting() throws Exception {
        TestSupport.freshServer();
        TestSupport.signIn(context);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent open = TestSupport.tapEntry(main, "账户网页");
        assertEquals(BindCardWebViewActivity.class.getName(), open.getComponent().getClassName());
        BindCardWebViewActivity screen = Robolectric.buildActivity(BindCardWebViewActivity.class, open).setup().get();

        WebView web = screen.findViewById(R.id.view_content);
        ShadowWebView page = shadowOf(web);
        // The shadow records loads and named JavaScript interfaces, so the bridge is called
        // directly as the page would.
        assertEquals(MY_ACCOUNT, page.getLastLoadedUrl());
        ((MYJsBridge) page.getJavascriptInterface("MYJsBridge")).toast("绑定成功");
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());

        // an ordinary page goes back in the history
        page.pushEntryToHistory(MY_ACCOUNT);
        page.pushEntryToHistory(SystemConfig.staticDomain + "mobiledoctor/userbank/help");
        pressBack(screen);
        // One goBack from an ordinary page.
        assertEquals(1, page.getGoBackInvocations());
        // the card list page returns to the account page
        page.pushEntryToHistory(SystemConfig.staticDomain + "mobiledoctor/userbank/cardList");
        pressBack(screen);
        // Back from the card list loads the account URL instead of going back, so the goBack count
        // stays at 1.
        assertEquals(MY_ACCOUNT, web.getUrl());
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(screen.isFinishing());
        // the account page closes the screen
        pressBack(screen);
        assertTrue(screen.isFinishing());
    }

    /** MYJsBridge is there for the server's pages alone: other links and start URLs stay out of the view. */
    @Test
    public void otherSitesStayOutOfTheBridgeView() {
        String other = "http://other.example/pay";
        BindCardWebViewActivity screen = open(MY_ACCOUNT);
        WebView web = screen.findViewById(R.id.view_content);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // True means the view does not load the link: the last loaded URL stays the account URL
        // and an ACTION_VIEW intent carries the link out.
        assertTrue(client.shouldOverrideUrlLoading(web, other));
        assertEquals(MY_ACCOUNT, shadowOf(web).getLastLoadedUrl());
        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(other, browser.getDataString());
        // A link on the server's domain is loaded in the view.
        client.shouldOverrideUrlLoading(web, SystemConfig.staticDomain + "mobiledoctor/userbank/cardList");
        assertEquals(SystemConfig.staticDomain + "mobiledoctor/userbank/cardList", shadowOf(web).getLastLoadedUrl());

        // Started on a foreign URL, the screen loads nothing and finishes.
        BindCardWebViewActivity foreign = open(other);
        assertNull(shadowOf((WebView) foreign.findViewById(R.id.view_content)).getLastLoadedUrl());
        assertTrue(foreign.isFinishing());
    }

    private BindCardWebViewActivity open(String url) {
        // The start URL travels in the parm_action_url extra.
        return Robolectric.buildActivity(BindCardWebViewActivity.class,
                new Intent(context, BindCardWebViewActivity.class).putExtra("parm_action_url", url)).setup().get();
    }

    private static void pressBack(BindCardWebViewActivity screen) {
        // onKeyDown must report the back key as handled in every routing case.
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }
}
