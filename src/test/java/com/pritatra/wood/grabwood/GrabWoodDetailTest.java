/*
 * Tests the seller's grab history and the order detail screen against StubServer's orders and bids
 * tables. open starts GrabWoodDetailActivity with an order_id and an optional order_bid_id, then
 * waits for the info block to become visible before any checks run. The assertions cover the
 * status text, the store-number line and the grab button for grabbed, refused, system-grabbed and
 * not-yet-bid orders, and for a seller who is not authenticated. The last test runs a full grab
 * through OrderGrabActivity: paper number, photo, category, the new bids row, and the detail
 * refreshed from the grab's result.
 */
package com.pritatra.wood.grabwood;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pritatra.stub.StubServer;
import com.pritatra.wood.AppRunner;
import com.pritatra.wood.R;
import com.pritatra.wood.searchwood.Market;
import com.pritatra.wood.ui.grabwood.GrabWoodDetailActivity;
import com.pritatra.wood.ui.grabwood.GrabWoodHistoryListActivity;
import com.pritatra.wood.ui.grabwood.OrderGrabActivity;
import com.pritatra.wood.ui.photo.SelectPictureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GrabWoodDetailTest {

    /**
     * bidId is null for an order the seller has not bid on.
     */
    private static GrabWoodDetailActivity open(String orderId, String bidId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GrabWoodDetailActivity.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("order_bid_id", bidId);
        final GrabWoodDetailActivity detail = AppRunner.start(intent);
        // The info block becomes visible only once the detail is filled, so it serves as the
        // loaded signal, waited on for up to 10000.
        AppRunner.waitUntil(() -> detail.findViewById(R.id.LinearLayout_Order_Detail_Info).getVisibility() == View.VISIBLE, 10000);
        return detail;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void theHistoryListsTheSellersGrabsAndOpensOneWithItsBid() throws Exception {
        AppRunner.login("13800000001");
        final GrabWoodHistoryListActivity history = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), GrabWoodHistoryListActivity.class));
        // Seller 13800000001 has three grabs; the history hides the filter bar.
        AppRunner.waitUntil(() -> Market.rows(history, R.id.ListView_Order_List) == 3, 10000);
        assertEquals(View.GONE, history.findViewById(R.id.LinearLayout_Order_Selection).getVisibility());
        assertEquals(R.drawable.flag, Market.image(Market.rowView(history, R.id.ListView_Order_List, 0), R.id.ImageView_Order_Status));
        assertEquals(R.drawable.not_accept, Market.image(Market.rowView(history, R.id.ListView_Order_List, 2), R.id.ImageView_Order_Status));
        ((ListView) history.findViewById(R.id.ListView_Order_List)).performItemClick(null, 2, 0);
        Intent detail = shadowOf(history).getNextStartedActivity();
        assertEquals(GrabWoodDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("14", detail.getStringExtra("order_id"));
        assertEquals("13", detail.getStringExtra("order_bid_id"));
    }

    @Test
    public void showsTheOrderWithItsGrabState() throws Exception {
        AppRunner.login("13800000001");
        GrabWoodDetailActivity grabbed = open("13", "11");
        assertEquals("已抢单", text(grabbed, R.id.TextView_Order_Close));
        assertEquals("花色编号：YM-1003", text(grabbed, R.id.TextView_Order_Store_No));
        assertEquals(View.GONE, grabbed.findViewById(R.id.Button_Order_Grab).getVisibility());
        assertEquals("2440 mm", text(grabbed, R.id.TextView_Order_Pattern));
        assertEquals("浙江省湖州市", text(grabbed, R.id.TextView_Order_Area));

        // The refused bid shows its own status and a button to grab again.
        GrabWoodDetailActivity refused = open("14", "13");
        assertEquals("未被采纳", text(refused, R.id.TextView_Order_Close));
        assertEquals("买家已选择其他商家", text(refused, R.id.TextView_Order_Store_No));
        assertEquals("重新抢单", text(refused, R.id.Button_Order_Grab));
        assertTrue(shown(refused, R.id.Button_Order_Grab));

        GrabWoodDetailActivity system = open("15", "14");
        assertEquals("系统已为您抢单", text(system, R.id.TextView_Order_Close));
        assertEquals(R.drawable.flag, Market.image(system.getWindow().getDecorView(), R.id.ImageView_Grab_Sign));

        // an order the seller has not bid on offers the grab, which opens the grab screen
        GrabWoodDetailActivity open = open("16", null);
        assertTrue(shown(open, R.id.Button_Order_Grab));
        assertTrue(!shown(open, R.id.LinearLayout_Order_Grab));
        open.findViewById(R.id.Button_Order_Grab).performClick();
        ShadowActivity.IntentForResult grab = shadowOf(open).getNextStartedActivityForResult();
        assertEquals(OrderGrabActivity.class.getName(), grab.intent.getComponent().getClassName());
        assertEquals("16", grab.intent.getStringExtra("order_id"));
        assertEquals(88, grab.requestCode);

        // a seller not yet authenticated (as a push opens it) cannot grab
        AppRunner.login("13800000002");
        GrabWoodDetailActivity unauthenticated = open("16", null);
        assertTrue(!unauthenticated.findViewById(R.id.Button_Order_Grab).isEnabled());
        assertEquals("您还未认证，认证后才能抢单", text(unauthenticated, R.id.TextView_Order_Store_No));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aGrabNeedsAPaperNumberUploadsItsPhotoAndTheDetailShowsItGrabbed() throws Exception {
        AppRunner.login("13800000003");
        GrabWoodDetailActivity detail = open("4", null);
        detail.findViewById(R.id.Button_Order_Grab).performClick();
        final OrderGrabActivity grab = AppRunner.next(detail, 1000);
        // The first submit, with no paper number, is refused on the spot with store_no_null.
        Market.title(grab, 1);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.store_no_null), Market.toast());

        ((EditText) grab.findViewById(R.id.EditText_Store_No)).setText("XY-888");
        // without a photo the server refuses the grab
        Market.title(grab, 1);
        // The second submit has a paper number but no photo, and is refused by the server, so the
        // test waits for that toast.
        AppRunner.waitUntil(() -> "请上传花色图片".equals(Market.toast()), 10000);

        grab.findViewById(R.id.ImageView_Store_Add_Photo).performClick();
        Intent picker = shadowOf(grab).getNextStartedActivity();
        assertEquals(SelectPictureActivity.class.getName(), picker.getComponent().getClassName());
        // Delivers the picker's result as an image_list array holding one photo.
        shadowOf(grab).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("image_list", new android.os.Parcelable[] {Market.photo("paper")}));
        grab.findViewById(R.id.LinearLayout_Store_Category).performClick();
        Market.pick("胡桃木");
        Market.title(grab, 1);
        AppRunner.waitUntil(grab::isFinishing, 10000);

        List<JSONObject> bids = StubServer.table("bids");
        // The newest bid is the last row in the table.
        JSONObject bid = bids.get(bids.size() - 1);
        assertEquals("4", bid.getString("orderid"));
        assertEquals("XY-888", bid.getString("papercode"));
        // The chosen category is stored as its code, w07, not as its label.
        assertEquals("w07", bid.getString("woodtype"));
        // The paper URL prefix shows that the photo was uploaded before the bid was stored.
        assertTrue(bid.getString("_paperurl").startsWith("https://upload.qiniu.com/u3/"));

        // Feeding the grab's result back to the detail switches it to grabbed, with the new paper
        // number and no grab button.
        shadowOf(detail).receiveResult(grab.getIntent(), shadowOf(grab).getResultCode(), shadowOf(grab).getResultIntent());
        assertEquals("已抢单", text(detail, R.id.TextView_Order_Close));
        assertEquals("花色编号：XY-888", text(detail, R.id.TextView_Order_Store_No));
        assertTrue(!shown(detail, R.id.Button_Order_Grab));
    }
}
