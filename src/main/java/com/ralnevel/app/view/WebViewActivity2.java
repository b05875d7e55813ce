package com.ralnevel.app.view;

/**
 * Shows the page of parm_action_url (e.g. the bundled agreement) under the parm_page_title title.
 */
public class WebViewActivity2 extends WebViewActivity {
}
