/*
 * Checks the order detail screen against StubServer's seeded orders and bids. Each test opens an
 * order by id and waits until the merchant list is visible with the expected number of rows, then
 * reads labels and rows, clicks per-merchant actions, and inspects the intents started or the
 * activities opened. Effects on the server are read back from the stub's bids and evaluations
 * tables, so an action counts only once the stored row changes. The tests rely on seed data: order
 * 1 has two merchants, orders 4 and 11 list none, and order 13 is refused for this buyer.
 */
package com.pritatra.wood.searchwood;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.pritatra.stub.StubServer;
import com.pritatra.wood.AppRunner;
import com.pritatra.wood.R;
import com.pritatra.wood.data.entity.image.ImageMediaInfo;
import com.pritatra.wood.data.entity.order.MatchedMerchantInfo;
import com.pritatra.wood.global.StoragePaths;
import com.pritatra.wood.ui.photo.ImagePagerActivity;
import com.pritatra.wood.ui.searchwood.EvaluateSearchWoodActivity;
import com.pritatra.wood.ui.searchwood.SearchWoodDetailActivity;
import com.pritatra.wood.ui.searchwood.WoodPageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchWoodDetailTest {

    /**
     * Every test reads this same merchant list.
     */
    private static final int LIST = R.id.ListView_Order_Detail;

    @Before
    public void setUp() throws Exception {
        AppRunner.login("13800000001");
    }

    /**
     * Waits until the list is visible and holds the given number of merchant rows; a caller
     * passing the wrong count fails by timeout.
     */
    private SearchWoodDetailActivity open(String orderId, final int merchants) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchWoodDetailActivity.class);
        intent.putExtra("order_id", orderId);
        final SearchWoodDetailActivity detail = AppRunner.start(intent);
        AppRunner.waitUntil(() -> detail.findViewById(LIST).getVisibility() == View.VISIBLE
                && Market.rows(detail, LIST) == merchants, 10000);
        return detail;
    }

    private static String text(SearchWoodDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    /**
     * Scans the stub's bids table in order for a matching bidid and returns null when none
     * matches, so callers that chain getString fail with a NullPointerException on an unknown id.
     */
    private static JSONObject bid(String id) {
        for (JSONObject b : StubServer.table("bids")) {
            if (b.getString("bidid").equals(id)) {
                return b;
            }
        }
        return null;
    }

    @Test
    public void showsTheOrderItsBannerAndMerchantsAndFoundClosesTheSearch() throws Exception {
        final SearchWoodDetailActivity detail = open("1", 2);
        assertEquals("寻找中", text(detail, R.id.TextView_Order_Status));
        assertEquals("2440 mm", text(detail, R.id.TextView_Order_Specify));
        assertEquals("浸渍纸", text(detail, R.id.TextView_Order_Paper_Type));
        assertEquals("48.5 元", text(detail, R.id.TextView_Order_Price));
        assertEquals("7 天", text(detail, R.id.TextView_Order_Sample_Days));
        assertEquals("深色木纹", text(detail, R.id.TextView_Order_Remark));
        // The first merchant row reads code, contact, company and address, each followed by a
        // newline.
        assertEquals("XY-301\n李强\n鑫源装饰纸\n浙江省湖州市装饰纸产业园3栋\n", Market.row(detail, LIST, 0));
        assertTrue(Market.row(detail, LIST, 1).startsWith("XY-302\n赵敏\n"));

        ViewPager banner = (ViewPager) detail.findViewById(R.id.ViewPager_Banner);
        // The banner has a single page for the order's one image.
        assertEquals(1, banner.getAdapter().getCount());
        // The adapter count is known at once, but pages become child views only after layout, so
        // the test waits before clicking.
        AppRunner.passTimeUntil(() -> banner.getChildCount() > 0, 5000);
        banner.getChildAt(0).findViewById(R.id.ImageView_Advertisement_Banner).performClick();
        Intent pager = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        // The tapped banner image is the first ImageMediaInfo in image_media_list; only a prefix
        // of its file is checked because the test does not fix the rest of the query.
        ImageMediaInfo image = (ImageMediaInfo) pager.getParcelableArrayExtra("image_media_list")[0];
        assertTrue(image.getFile(), image.getFile().startsWith("https://upload.qiniu.com/order1.png?imageView2/0/w/"));

        // Found submits the match and closes the screen, after which the stub marks bid 2 as
        // matched.
        detail.findViewById(R.id.Button_Order_Found).performClick();
        AppRunner.waitUntil(detail::isFinishing, 10000);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.data_submiting_success), Market.toast());
        assertEquals("1", bid("2").getString("ismatch"));

        // found: the matched merchant first, the others behind the unfold footer
        final SearchWoodDetailActivity found = open("1", 1);
        assertEquals("已找到", text(found, R.id.TextView_Order_Status));
        assertTrue(Market.row(found, LIST, 0).startsWith("XY-302\n"));
        found.findViewById(R.id.ImageView_Order_Detail_Unfold).performClick();
        assertEquals(2, Market.rows(found, LIST));
    }

    @Test
    public void aClosedOrderShowsWhyFoundNeedsAMerchantAndAnotherBuyersOrderIsRefused() throws Exception {
        // A closed order shows the reason stored for it not being found.
        SearchWoodDetailActivity closed = open("11", 0);
        assertEquals("已关闭", text(closed, R.id.TextView_Order_Status));
        assertEquals("超过期限未找到合适花色", text(closed, R.id.TextView_Order_Not_Found_Reason));

        SearchWoodDetailActivity none = open("4", 0);
        // Found on an order with no merchants is refused with the data-error message.
        none.findViewById(R.id.Button_Order_Found).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.order_data_error), Market.toast());

        // Opened directly instead of through open(), because this order's list never becomes
        // visible; the screen shows the not-found text and the list stays invisible.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchWoodDetailActivity.class);
        intent.putExtra("order_id", "13");
        final SearchWoodDetailActivity other = AppRunner.start(intent);
        AppRunner.waitUntil(() -> AppRunner.texts(other).contains("订单不存在"), 10000);
        assertEquals(View.INVISIBLE, other.findViewById(LIST).getVisibility());
    }

    @Test
    public void actsOnAMerchantDialSendAddressPaperImageEvaluate() throws Exception {
        SearchWoodDetailActivity detail = open("1", 2);
        // The row view is taken once, so the clicks below all land on the first merchant.
        View row = Market.rowView(detail, LIST, 0);
        // The contract icon opens the dialer with the merchant's number through ACTION_DIAL rather
        // than placing a call.
        row.findViewById(R.id.ImageView_Order_Contract).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000003", dial.getDataString());

        row.findViewById(R.id.ImageView_order_Send_Address).performClick();
        // Sending the address is checked first on the server, where bid 1's issendaddress becomes
        // "1".
        AppRunner.waitUntil(() -> "1".equals(bid("1").getString("issendaddress")), 10000);
        // The row is fetched again because the list redraws it; only the first merchant's send
        // button is disabled, and the second stays enabled.
        AppRunner.waitUntil(() -> !Market.rowView(detail, LIST, 0).findViewById(R.id.ImageView_order_Send_Address).isEnabled(), 5000);
        assertTrue(Market.rowView(detail, LIST, 1).findViewById(R.id.ImageView_order_Send_Address).isEnabled());

        row.findViewById(R.id.ImageView_Order_Merchant_Photo).performClick();
        Intent page = shadowOf(detail).getNextStartedActivity();
        assertEquals(WoodPageActivity.class.getName(), page.getComponent().getClassName());
        // The photo opens the wood page with the merchant as store_info, whose paper URL is the
        // bid's image.
        assertEquals("https://upload.qiniu.com/bid1.png", ((MatchedMerchantInfo) page.getParcelableExtra("store_info")).getPaperurl());

        row.findViewById(R.id.ImageView_Order_Merchant_Assesss).performClick();
        EvaluateSearchWoodActivity evaluate = AppRunner.next(detail, 1000);
        // A bid that was never evaluated opens the evaluation screen without a comment extra.
        assertFalse(evaluate.getIntent().hasExtra("comment"));
        assertEquals("李强", ((TextView) evaluate.findViewById(R.id.TextView_Evaluate_Name)).getText().toString());
    }

    @Test
    public void anEvaluationNeedsAScoreIsStoredAndThenShownReadOnly() throws Exception {
        SearchWoodDetailActivity detail = open("1", 2);
        // Before any evaluation the icon shows assess; once one is stored it switches to assessed.
        assertEquals(R.drawable.assess, Market.image(Market.rowView(detail, LIST, 0), R.id.ImageView_Order_Merchant_Assesss));
        Market.rowView(detail, LIST, 0).findViewById(R.id.ImageView_Order_Merchant_Assesss).performClick();
        final EvaluateSearchWoodActivity evaluate = AppRunner.next(detail, 1000);
        // Submitting with no rating is refused with the score prompt, and the screen stays open
        // for the next try.
        evaluate.findViewById(R.id.Button_Evaluate_Submit).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.order_pls_input_score), Market.toast());

        ((RatingBar) evaluate.findViewById(R.id.RatingBar_Evaluate)).setRating(4);
        ((EditText) evaluate.findViewById(R.id.EditText_Evaluate)).setText("颜色一致");
        evaluate.findViewById(R.id.Button_Evaluate_Submit).performClick();
        AppRunner.waitUntil(evaluate::isFinishing, 10000);
        // The new evaluation is at index 1, after the row already in the table.
        JSONObject stored = StubServer.table("evaluations").get(1);
        assertEquals("1", stored.getString("bidid"));
        assertEquals(4, stored.getDoubleValue("score"), 0);
        assertEquals("颜色一致", stored.getString("content"));
        assertEquals(R.drawable.assessed, Market.image(Market.rowView(detail, LIST, 0), R.id.ImageView_Order_Merchant_Assesss));

        Market.rowView(detail, LIST, 0).findViewById(R.id.ImageView_Order_Merchant_Assesss).performClick();
        final EvaluateSearchWoodActivity shown = AppRunner.next(detail, 1000);
        final RatingBar rating = (RatingBar) shown.findViewById(R.id.RatingBar_Evaluate);
        // The stored rating is shown only some time after the screen opens, so the test waits for
        // it to reach 4 before checking the text, the disabled submit and the indicator-only bar.
        AppRunner.waitUntil(() -> rating.getRating() == 4f, 10000);
        assertEquals("颜色一致", ((EditText) shown.findViewById(R.id.EditText_Evaluate)).getText().toString());
        assertFalse(shown.findViewById(R.id.Button_Evaluate_Submit).isEnabled());
        assertTrue(rating.isIndicator());
    }

    @Test
    public void thePaperImageShowsAndIsSavedToTheGallery() throws Exception {
        SearchWoodDetailActivity detail = open("1", 2);
        // Opens the second merchant's paper page.
        Market.rowView(detail, LIST, 1).findViewById(R.id.ImageView_Order_Merchant_Photo).performClick();
        final WoodPageActivity page = AppRunner.next(detail, 1000);
        final View save = page.findViewById(R.id.ImageView_Image_Save);
        // The save button turns visible only after the image has loaded, so its visibility is what
        // the test waits on.
        AppRunner.passTimeUntil(() -> save.getVisibility() == View.VISIBLE, 10000);
        assertTrue(((ImageView) page.findViewById(R.id.ImageView_Store_Detail)).getDrawable() != null);
        save.performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.photo_saved_success), Market.toast());
        // Saved files are found by their .JPEG suffix in the app's cache directory under SAVE_DIR;
        // exactly one must exist, and it must not be empty.
        File[] saved = StorageUtils.getOwnCacheDirectory(page, StoragePaths.SAVE_DIR).listFiles((dir, name) -> name.endsWith(".JPEG"));
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
    }
}
