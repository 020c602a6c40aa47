/*
 * Drives the wood-search order form under Robolectric against StubServer, checking both the toast
 * each submit shows and the order rows the stub stores. Each test opens the form with photo
 * extras, fills pickers and text fields, and taps the title bar's action, which acts as submit.
 * The first test reads the order list before and after publishing, so exactly one new row must
 * appear. The second test walks every refusal in turn on a single form. The third sends a buyer
 * who lacks company and area through the person-info screen, whose OK result lets the pending
 * submit go on.
 */
package com.pritatra.wood.searchwood;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.pritatra.stub.StubServer;
import com.pritatra.wood.AppRunner;
import com.pritatra.wood.R;
import com.pritatra.wood.data.entity.address.CityInfo;
import com.pritatra.wood.data.entity.image.ImageMediaInfo;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.ui.account.CompletePersonInfoActivity;
import com.pritatra.wood.ui.searchwood.PurchaseSearchWoodActivity;
import com.pritatra.wood.ui.searchwood.SearchWoodListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric runs the activities, views and toasts on the JVM without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseSearchWoodTest {

    /**
     * Each test starts as the same buyer; the first test checks its stored order against buyer id
     * 1.
     */
    @Before
    public void setUp() throws Exception {
        AppRunner.login("13800000001");
    }

    /**
     * The photos travel as the image_list extra; calling it with no arguments passes an empty
     * array, which the second test uses to reach the no-photo refusal.
     */
    private PurchaseSearchWoodActivity open(ImageMediaInfo... images) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PurchaseSearchWoodActivity.class);
        intent.putExtra("image_list", images);
        return AppRunner.start(intent);
    }

    /**
     * Assertions compare against the app's own string resources rather than copied text.
     */
    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void publishesAnOrderWithItsUploadedPhotosAndTheListShowsIt() throws Exception {
        // The list is loaded and counted at 12 first, so the later count of 13 proves the publish
        // added exactly one order.
        final SearchWoodListActivity list = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), SearchWoodListActivity.class));
        Market.nextPage(list, R.id.ListView_Order);
        AppRunner.waitUntil(() -> Market.rows(list, R.id.ListView_Order) == 12, 10000);

        // Two photos are attached here; the stored order is later checked for two image entries.
        final PurchaseSearchWoodActivity form = open(Market.photo("a"), Market.photo("b"));
        form.findViewById(R.id.LinearLayout_Order_Specify).performClick();
        // Each option row is clicked before its value is picked, and the picked values come back
        // as the stored specification, paper type and limit days.
        Market.pick("1250");
        form.findViewById(R.id.LinearLayout_Order_Paper_Type).performClick();
        Market.pick("PVC纸");
        form.findViewById(R.id.LinearLayout_Order_Sample_Days).performClick();
        Market.pick("7");
        ((EditText) form.findViewById(R.id.EditText_Order_Price)).setText("36.5");
        ((EditText) form.findViewById(R.id.EditText_Order_Remark)).setText("深色橡木");
        // Submitting finishes the form only after the work it starts completes, so the test lets
        // time pass until the form is finishing.
        Market.title(form, 1);
        AppRunner.passTimeUntil(form::isFinishing, 10000);
        assertEquals(string(R.string.order_submit_success), Market.toast());

        List<JSONObject> orders = StubServer.table("orders");
        // The newest order is the last row of the stub's orders table.
        JSONObject order = orders.get(orders.size() - 1);
        assertEquals("1", order.getString("buyerId"));
        assertEquals(1250, order.getDoubleValue("specifications"), 0);
        // The paper type is stored as a code rather than the label shown in the picker: the picked
        // label becomes "3".
        assertEquals("3", order.getString("papertype"));
        assertEquals(7, order.getIntValue("limitday"));
        assertEquals(36.5, order.getDoubleValue("price"), 0.001);
        assertEquals("深色橡木", order.getString("remarks"));
        // Both photos were uploaded and their returned addresses stored; only the first is
        // checked, by its upload path prefix.
        assertEquals(2, order.getJSONArray("_imgs").size());
        assertTrue(order.getJSONArray("_imgs").getString(0).startsWith("https://upload.qiniu.com/u1/"));

        Market.nextPage(list, R.id.ListView_Order);
        AppRunner.waitUntil(() -> Market.rows(list, R.id.ListView_Order) == 13, 10000);
        // The new order sorts to the top and shows its paper type, the buyer's province and city,
        // and a relative time meaning "just now".
        assertEquals("PVC纸\n广东省 佛山市\n刚刚\n", Market.row(list, R.id.ListView_Order, 0));
    }

    @Test
    public void refusesAnOrderWithoutSpecificationPhotoOrWithTooHighAPrice() throws Exception {
        // One form is reused for every refusal, so each check relies on the inputs left in place
        // by the step before it.
        PurchaseSearchWoodActivity form = open(Market.photo("a"));
        Market.title(form, 1);
        // With no specification picked, submit stops with this message before any other check.
        assertEquals(string(R.string.order_pls_select_specify), Market.toast());

        form.findViewById(R.id.LinearLayout_Order_Specify).performClick();
        Market.pick("1220");
        // A price that is too large and one with two decimals both get the price-limit message,
        // while 12.5 later passes this check.
        for (String price : new String[] {"1000", "12.55"}) {
            ((EditText) form.findViewById(R.id.EditText_Order_Price)).setText(price);
            Market.title(form, 1);
            assertEquals(string(R.string.order_price_limit), Market.toast());
        }
        ((EditText) form.findViewById(R.id.EditText_Order_Price)).setText(".");
        // A lone dot cannot be read as a number and gets the generic order-error message instead
        // of the limit one.
        Market.title(form, 1);
        assertEquals(string(R.string.order_info_has_err), Market.toast());

        // a photo that cannot be uploaded (the session has expired) stops the order
        ((EditText) form.findViewById(R.id.EditText_Order_Price)).setText("12.5");
        // An expired token makes the photo upload fail, so the form must show the image-submit
        // error and stay open.
        UserSession.getInstance().getUserInfo().setToken("expired");
        Market.title(form, 1);
        // Keeps the first form, because form is reassigned below.
        final PurchaseSearchWoodActivity failed = form;
        AppRunner.passTimeUntil(() -> string(R.string.order_image_submit_err).equals(Market.toast()), 10000);
        assertFalse(failed.isFinishing());

        // A form opened with an empty photo array is refused with the at-least-one-image message.
        form = open();
        Market.title(form, 1);
        assertEquals(string(R.string.order_add_least_one_img), Market.toast());
        AppRunner.waitUntil(() -> true, 0);
        // The orders table still holds 24 rows, so none of the refused attempts reached the stub.
        assertEquals(24, StubServer.table("orders").size());
    }

    @Test
    public void aBuyerWithoutCompanyAndAreaCompletesThemFirstThenTheOrderIsSent() throws Exception {
        // A second login replaces the setUp buyer with one whose profile lacks company and area,
        // so submit asks for the profile first.
        AppRunner.login("13900000009");
        PurchaseSearchWoodActivity form = open(Market.photo("a"));
        form.findViewById(R.id.LinearLayout_Order_Specify).performClick();
        Market.pick("1300");
        Market.title(form, 1);
        assertEquals(string(R.string.order_pls_complete_person_info), Market.toast());
        // The prompt starts the person-info screen, which the test then fills in.
        final CompletePersonInfoActivity complete = AppRunner.next(form, 1000);
        ((EditText) complete.findViewById(R.id.EditText_Person_Company)).setText("新木家具");
        ((EditText) complete.findViewById(R.id.EditText_Person_Name)).setText("孙丽");
        // The area picker's result is faked as an intent with province, city and district extras,
        // each a CityInfo that carries only a name.
        Intent area = new Intent();
        for (String[] part : new String[][] {{"province", "广东省"}, {"city", "佛山市"}, {"district", "顺德区"}}) {
            CityInfo city = new CityInfo();
            city.setName(part[1]);
            area.putExtra(part[0], city);
        }
        complete.findViewById(R.id.LinearLayout_Address_District).performClick();
        // Clicking the district row starts the picker; receiveResult returns the fake area to the
        // screen as that picker's OK result.
        shadowOf(complete).receiveResult(shadowOf(complete).getNextStartedActivity(), Activity.RESULT_OK, area);
        Market.title(complete, 1);
        // The person-info screen finishes with RESULT_OK once its save completes.
        AppRunner.waitUntil(complete::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(complete).getResultCode());

        // The form is given the OK result by hand, and it then goes on with the submit it had
        // paused.
        shadowOf(form).receiveResult(new Intent(form, CompletePersonInfoActivity.class), Activity.RESULT_OK, null);
        AppRunner.passTimeUntil(form::isFinishing, 10000);
        assertEquals(string(R.string.order_submit_success), Market.toast());
        List<JSONObject> orders = StubServer.table("orders");
        // The order takes the city saved on the person-info screen.
        assertEquals("佛山市", orders.get(orders.size() - 1).getString("city"));
    }
}
