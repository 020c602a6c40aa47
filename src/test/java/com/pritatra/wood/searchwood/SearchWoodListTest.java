/*
 * Checks the buyer's order list: it pages in the seeded orders, renders each row's text and status
 * icon, opens an order's detail on a tap, and starts the picture picker from the find-wood button.
 * Rows are read through Market and started intents through Robolectric's shadow of the activity.
 */
package com.pritatra.wood.searchwood;

import android.content.Intent;
import android.widget.ListView;

import com.pritatra.wood.AppRunner;
import com.pritatra.wood.R;
import com.pritatra.wood.ui.photo.SelectPictureActivity;
import com.pritatra.wood.ui.searchwood.SearchWoodDetailActivity;
import com.pritatra.wood.ui.searchwood.SearchWoodListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchWoodListTest {

    @Before
    public void setUp() throws Exception {
        AppRunner.login("13800000001");
    }

    private SearchWoodListActivity open() throws Exception {
        return AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), SearchWoodListActivity.class));
    }

    @Test
    public void pagesTheBuyersOrdersAndOpensOne() throws Exception {
        final SearchWoodListActivity list = open();
        // 12 seeded orders: a page of 10, then a short page of 2 that ends the list
        Market.nextPage(list, R.id.ListView_Order);
        AppRunner.waitUntil(() -> Market.rows(list, R.id.ListView_Order) == 12, 10000);
        // Rows come newest first, each showing paper type, province and city, and a relative time.
        assertEquals("浸渍纸\n广东省 佛山市\n12小时前\n", Market.row(list, R.id.ListView_Order, 0));
        assertEquals("宝丽纸\n广东省 佛山市\n1天前\n", Market.row(list, R.id.ListView_Order, 1));
        ListView view = (ListView) list.findViewById(R.id.ListView_Order);
        // getView is called with a null convert view so rows past the visible ones can be checked:
        // row 0 is seeking, row 8 found, and row 11 closed.
        assertEquals(R.drawable.seeking, Market.image(view.getAdapter().getView(0, null, view), R.id.ImageView_Order_Status));
        assertEquals(R.drawable.found, Market.image(view.getAdapter().getView(8, null, view), R.id.ImageView_Order_Status));
        assertEquals(R.drawable.close_corner, Market.image(view.getAdapter().getView(11, null, view), R.id.ImageView_Order_Status));
        view.performItemClick(view.getChildAt(0), 0, 0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(SearchWoodDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The tapped row passes its order id as a string extra.
        assertEquals("1", detail.getStringExtra("order_id"));

        list.findViewById(R.id.Button_Find_Wood).performClick();
        Intent picker = shadowOf(list).getNextStartedActivity();
        assertEquals(SelectPictureActivity.class.getName(), picker.getComponent().getClassName());
        // The picker must receive from set to 1; the read's default of 0 makes a missing extra
        // fail.
        assertEquals(1, picker.getIntExtra("from", 0));
    }
}
