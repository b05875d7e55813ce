/*
 * Tests booking search. OrderSearchActivity starts with the keyword "李" from its Intent and lists
 * two bookings. Tapping a row opens OrderDetailsActivity with the booking's state and a page URL
 * under SystemConfig.staticDomain, which the details screen loads into its WebView. A second
 * search for "张三" finds nothing, so the screen toasts and empties the list.
 */
package com.ralnevel.app.view.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.dorlator.framework.config.SystemConfig;
import com.ralnevel.app.R;
import com.ralnevel.app.TestSupport;
import com.ralnevel.app.view.order.bean.BookingListBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Booking search against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class OrderSearchTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void keywordListsBookingsRowOpensDetailsAndNoHitIsToasted() throws Exception {
        TestSupport.freshServer();
        TestSupport.signIn(context);
        // Passing the keyword as the "searchkeyword" extra makes the screen search on start, with
        // nothing typed.
        Intent intent = new Intent(context, OrderSearchActivity.class).putExtra("searchkeyword", "李");
        OrderSearchActivity search = Robolectric.buildActivity(OrderSearchActivity.class, intent).setup().get();
        ListView list = search.findViewById(R.id.listview_detail);
        // the screen's own search bar stands in for the header, which stays hidden
        assertEquals(View.GONE, search.findViewById(R.id.actionbar).getVisibility());
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("李小红", ((BookingListBean) list.getAdapter().getItem(1)).getPatientName());

        // Row 1 is booking 103, whose state "5" and URL are checked below.
        shadowOf(list).performItemClick(1);
        Intent details = shadowOf(search).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("5", details.getStringExtra("state"));
        String url = SystemConfig.staticDomain + "booking/103";
        assertEquals(url, details.getStringExtra("parm_action_url"));
        // Building the details screen from the very Intent just captured shows it loads the passed
        // URL unchanged.
        OrderDetailsActivity page = Robolectric.buildActivity(OrderDetailsActivity.class, details).setup().get();
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.view_content)).getLastLoadedUrl());

        TestSupport.search(search.findViewById(R.id.order_et_search_detail), "张三");
        TestSupport.waitFor(() -> "未搜索到结果".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The rows of the earlier search are cleared, not kept, when the new search finds nothing.
        assertEquals(0, list.getAdapter().getCount());
    }
}
