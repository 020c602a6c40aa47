/*
 * Tests the grab-order list for two sellers. Seller 13800000002 is not authenticated and sees a
 * panel with a phone number instead of the list. Seller 13800000003 pages through 16 open orders,
 * filters them by area and by type through popups, and opens a detail or the history. filter opens
 * a selector's popup and clicks the row equal to the label; empty waits for a list with no rows
 * and an empty-state message, and returns the screen's text. The last test edits StubServer's
 * orders and bids tables before starting a new list, to reach each empty-state message.
 */
package com.pritatra.wood.grabwood;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.pritatra.stub.StubServer;
import com.pritatra.wood.AppRunner;
import com.pritatra.wood.R;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.global.event.RefreshEvent;
import com.pritatra.wood.searchwood.Market;
import com.pritatra.wood.ui.grabwood.GrabWoodDetailActivity;
import com.pritatra.wood.ui.grabwood.GrabWoodHistoryListActivity;
import com.pritatra.wood.ui.grabwood.GrabWoodListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GrabWoodListTest {

    private static final int LIST = R.id.ListView_Order_List;

    private GrabWoodListActivity open(String mobile) throws Exception {
        AppRunner.login(mobile);
        return start();
    }

    private GrabWoodListActivity start() throws Exception {
        return AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), GrabWoodListActivity.class));
    }

    /** Opens a filter popup and picks the label. */
    private static void filter(GrabWoodListActivity list, int selector, String label) {
        list.findViewById(selector).performClick();
        // Reads the latest popup window, so it must run right after the selector click; throws
        // AssertionError when no row equals the label.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView options = (ListView) popup.getContentView().findViewById(R.id.ListView_Order_selection);
        for (int i = 0; i < options.getCount(); i++) {
            if (label.equals(options.getItemAtPosition(i))) {
                options.performItemClick(null, i, 0);
                return;
            }
        }
        throw new AssertionError("no option " + label);
    }

    private static String empty(final GrabWoodListActivity list) throws Exception {
        // Waits until there are no rows and the screen shows either empty-state wording, then
        // returns all of the screen's text.
        AppRunner.waitUntil(() -> Market.rows(list, LIST) == 0 && (AppRunner.texts(list).contains("暂无")
                || AppRunner.texts(list).contains("还没有")), 10000);
        return AppRunner.texts(list);
    }

    @Test
    public void anUnauthenticatedSellerSeesThePanelAndCanDial() throws Exception {
        GrabWoodListActivity list = open("13800000002");
        assertEquals(View.GONE, list.findViewById(R.id.RelativeLayout_Content).getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.LinearLayout_No_Auth).getVisibility());
        list.findViewById(R.id.TextView_Tel).performClick();
        // The call button dials the number through the intent's tel: data.
        assertEquals("tel:400-123-4567", shadowOf(list).getNextStartedActivity().getDataString());
        // a grab or a catalogue change elsewhere posts a refresh, which this panel ignores
        UserSession.getInstance().getBus().post(new RefreshEvent());
        AppRunner.settle();
        assertEquals(View.VISIBLE, list.findViewById(R.id.LinearLayout_No_Auth).getVisibility());
    }

    @Test
    public void pagesTheOpenOrdersFiltersThemAndOpensOne() throws Exception {
        final GrabWoodListActivity list = open("13800000003");
        // 16 open orders of others: a page of 10 and a short one of 6
        Market.nextPage(list, LIST);
        AppRunner.waitUntil(() -> Market.rows(list, LIST) == 16, 10000);
        // Each row's text is type, area and age, each followed by a newline.
        assertEquals("PVC纸\n山东省临沂市\n4小时前\n", Market.row(list, LIST, 0));
        assertEquals(R.drawable.seeking, Market.image(Market.rowView(list, LIST, 0), R.id.ImageView_Order_Status));
        // grabbed already
        assertEquals(R.drawable.jewel, Market.image(Market.rowView(list, LIST, 9), R.id.ImageView_Order_Status));
        ListView view = (ListView) list.findViewById(LIST);
        view.performItemClick(null, 9, 0);
        Intent grabbed = shadowOf(list).getNextStartedActivity();
        assertEquals("2", grabbed.getStringExtra("order_id"));
        assertEquals("3", grabbed.getStringExtra("order_bid_id"));

        filter(list, R.id.LinearLayout_Selection_Area, "广东");
        // Reloading after the filter is also waited on through SwipeRefreshLayout becoming
        // visible, so stale rows are not counted.
        AppRunner.waitUntil(() -> Market.rows(list, LIST) == 10 && list.findViewById(R.id.SwipeRefreshLayout).getVisibility() == View.VISIBLE, 10000);
        for (int i = 0; i < 10; i++) {
            assertTrue(Market.row(list, LIST, i).contains("广东省"));
        }
        filter(list, R.id.LinearLayout_Selection_Type, "科技木皮");
        AppRunner.waitUntil(() -> Market.rows(list, LIST) == 3, 10000);
        // The row text is the failure message, so a mismatch shows what the row held.
        assertTrue(Market.row(list, LIST, 2), Market.row(list, LIST, 2).startsWith("科技木皮\n广东省佛山市\n"));

        // After both filters, row 0 is order 16.
        view.performItemClick(null, 0, 0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(GrabWoodDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("16", detail.getStringExtra("order_id"));
        list.findViewById(R.id.Button_Wood_History).performClick();
        assertEquals(GrabWoodHistoryListActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEmptyListSaysWhyFromTheAreaOrTheCounts() throws Exception {
        final GrabWoodListActivity list = open("13800000003");
        filter(list, R.id.LinearLayout_Selection_Area, "北京");
        // An empty result under the area filter names the area in the message.
        assertTrue(empty(list).contains("北京暂无可抢的订单"));

        AppRunner.login("13800000003");
        for (JSONObject order : StubServer.table("orders")) {
            // Status 99 on every order leaves none open, so the message counts 0 orders and this
            // seller's 4 grabs.
            order.put("orderstatus", "99");
        }
        assertTrue(empty(start()).contains("平台已有0个订单，您已抢单4次，暂无新订单"));

        AppRunner.login("13800000003");
        // one open order of another buyer left, of a type the filter leaves out
        StubServer.table("orders").removeIf(o -> !"8".equals(o.getString("orderid")));
        StubServer.table("bids").clear();
        final GrabWoodListActivity typed = start();
        AppRunner.waitUntil(() -> Market.rows(typed, LIST) == 1, 10000);
        filter(typed, R.id.LinearLayout_Selection_Type, "浸渍纸");
        // The count still says 1 order even though the type filter hides it.
        assertTrue(empty(typed).contains("平台已有1个订单，您还没有抢过单"));
    }
}
