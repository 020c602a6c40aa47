/*
 * Robolectric tests of the wood-store screen, which lists the papers of office o1, grouped by wood
 * type, from the stub server's stores table. The tests cover the incremental sync into the local
 * StoreListDao, search by code, the category filter, the empty-office message, select mode reached
 * from an order's grab flow, and the photo pager with its save button. The list adapter's count is
 * how each test knows loading has finished; Market turns a list position into its text or row
 * view.
 */
package com.pritatra.wood.woodstore;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.pritatra.stub.StubServer;
import com.pritatra.wood.AppRunner;
import com.pritatra.wood.R;
import com.pritatra.wood.data.database.StoreListDao;
import com.pritatra.wood.data.entity.image.ImageMediaInfo;
import com.pritatra.wood.data.entity.store.StoreListInfo;
import com.pritatra.wood.data.location.CommonPrefs;
import com.pritatra.wood.global.StoragePaths;
import com.pritatra.wood.searchwood.Market;
import com.pritatra.wood.ui.grabwood.GrabWoodDetailActivity;
import com.pritatra.wood.ui.grabwood.OrderGrabActivity;
import com.pritatra.wood.ui.woodstore.StoreDetailPagerActivity;
import com.pritatra.wood.ui.woodstore.WoodStoreListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WoodStoreListTest {

    /**
     * The store list view that every helper and assertion reads.
     */
    private static final int LIST = R.id.ListView_Store_List;

    /** List positions: a header and then the rows of 4 papers of each section. */
    private static int positions(Activity store) {
        // Headers and paper rows both count: 14 papers in 8 types, one row per type, give 8 + 8 =
        // 16.
        return ((android.widget.ListView) store.findViewById(LIST)).getAdapter().getCount();
    }

    /**
     * Starts the list screen and returns only once the adapter reaches the expected count, which
     * is how a test knows the sync and rendering are done.
     */
    private static WoodStoreListActivity open(final int positions) throws Exception {
        final WoodStoreListActivity store = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), WoodStoreListActivity.class));
        AppRunner.waitUntil(() -> positions(store) == positions, 10000);
        return store;
    }

    private static List<StoreListInfo> stored() {
        // The rows the sync kept in the local database for office o1, independent of what the list
        // shows.
        return new StoreListDao(RuntimeEnvironment.getApplication()).getStoreListForCompanyId("o1");
    }

    @Test
    public void syncsTheCatalogueAndShowsItInSectionsByWoodType() throws Exception {
        AppRunner.login("13800000001");
        WoodStoreListActivity store = open(16);
        // 14 papers of the office in 8 wood types, one row each (the deleted one is not kept)
        assertEquals(14, stored().size());
        // Each header or row reads as its texts joined by newlines: a header gives its type name,
        // and a paper row gives its codes.
        assertEquals("斑马木\n", Market.row(store, LIST, 0));
        assertEquals("YM-1001\nYM-1009\n", Market.row(store, LIST, 1));
        assertEquals("枫木\n", Market.row(store, LIST, 4));
        // The sync time saved for o1, compared with the new one after the second sync.
        String since = CommonPrefs.getStoreTimestampByCompanyId(store, "o1");

        // the back office changes one paper, deletes one and adds one: the next sync asks only for these
        long now = System.currentTimeMillis();
        for (JSONObject paper : StubServer.table("stores")) {
            if ("3".equals(paper.getString("decorativeid"))) {
                paper.put("decorativecode", "YM-3003");
                paper.put("ts", now);
            } else if ("4".equals(paper.getString("decorativeid"))) {
                // An opertype of "1" marks paper 4 as deleted; the added paper 19 carries "0".
                paper.put("opertype", "1");
                paper.put("ts", now);
            }
        }
        StubServer.table("stores").add(JSONObject.parseObject("{\"decorativeid\":\"19\",\"decorativecode\":\"YM-1019\",\"woodtype\":\"w24\","
                + "\"woodtypename\":\"竹纹\",\"officeid\":\"o1\",\"smallimage\":\"https://upload.qiniu.com/paper19.png\","
                + "\"bigimage\":\"https://upload.qiniu.com/paperbig19.png\",\"opertype\":\"0\",\"ts\":" + now + "}"));
        // The new type 竹纹 adds one header and one row: 16 + 2 = 18.
        store = open(18);
        // The count stays at 14: one paper deleted and one added.
        assertEquals(14, stored().size());
        // The edited paper 3 keeps its place in row 5 under its new code.
        assertEquals("YM-3003\nYM-1011\n", Market.row(store, LIST, 5));
        assertEquals("YM-1012\n", Market.row(store, LIST, 7));
        assertEquals("竹纹\n", Market.row(store, LIST, 16));
        // The saved sync time becomes the newest ts the server returned, which is now.
        assertEquals(String.valueOf(now), CommonPrefs.getStoreTimestampByCompanyId(store, "o1"));
        assertTrue(Long.parseLong(since) < now);
    }

    @Test
    public void searchesByCodeAndFiltersByCategory() throws Exception {
        AppRunner.login("13800000001");
        WoodStoreListActivity store = open(16);
        EditText search = (EditText) store.findViewById(R.id.EditText_Wood_Code);
        // "1005" matches one paper, so the list holds its header and one row, 2 positions.
        search.setText("1005");
        assertEquals(2, positions(store));
        assertEquals("YM-1005\n", Market.row(store, LIST, 1));
        search.setText("ZZ");
        assertEquals(0, positions(store));
        // With no match the list is empty and the empty view shows the not-found message.
        assertEquals(View.VISIBLE, store.findViewById(R.id.LinearLayout_Store_List_Null).getVisibility());
        assertEquals("没有找到相关花色", ((TextView) store.findViewById(R.id.TextView_Store_Empty_1)).getText().toString());
        search.setText("");
        assertEquals(16, positions(store));

        // Title action 1 is followed here by a category pick; picking 橡木 leaves its header and its
        // single row.
        Market.title(store, 1);
        Market.pick("橡木");
        assertEquals("橡木\nYM-1008\n", Market.row(store, LIST, 0) + Market.row(store, LIST, 1));
        assertEquals(2, positions(store));
        Market.title(store, 1);
        Market.pick("全部分类");
        assertEquals(16, positions(store));
    }

    @Test
    public void anOfficeWithoutPapersSaysSo() throws Exception {
        // This user's office has no papers in the stub data, so the screen must show the
        // empty-library text.
        AppRunner.login("13800000004");
        final WoodStoreListActivity store = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), WoodStoreListActivity.class));
        AppRunner.waitUntil(() -> AppRunner.texts(store).contains("花色库里还没有花色\n请联系客服上传花色"), 10000);
    }

    @Test
    public void inSelectModeTheChosenPaperIsTheGrabAndItsNumberGoesBack() throws Exception {
        AppRunner.login("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GrabWoodDetailActivity.class);
        intent.putExtra("order_id", "16");
        final GrabWoodDetailActivity detail = AppRunner.start(intent);
        // The grab button appears once order 16 has loaded, so the test waits before clicking it.
        AppRunner.waitUntil(() -> detail.findViewById(R.id.Button_Order_Grab).getVisibility() == View.VISIBLE, 10000);
        detail.findViewById(R.id.Button_Order_Grab).performClick();
        OrderGrabActivity grab = AppRunner.next(detail, 1000);
        grab.findViewById(R.id.Button_Store_Query).performClick();
        final WoodStoreListActivity store = AppRunner.next(grab, 1000);
        AppRunner.waitUntil(() -> positions(store) == 16, 10000);

        Market.title(store, 1);
        // In select mode, title action 1 with nothing chosen only shows this toast.
        assertEquals("请选择一个花色", Market.toast());
        Market.rowView(store, LIST, 1).findViewById(R.id.ImageView_Store_Check2).performClick();
        // Choosing the left paper of row 5 (YM-1003, id 3) clears the earlier choice in row 1, so
        // only one paper stays checked.
        Market.rowView(store, LIST, 5).findViewById(R.id.ImageView_Store_Check1).performClick();
        assertEquals(R.drawable.unchecked, Market.image(Market.rowView(store, LIST, 1), R.id.ImageView_Store_Check2));
        assertEquals(R.drawable.checked, Market.image(Market.rowView(store, LIST, 5), R.id.ImageView_Store_Check1));
        // With a paper chosen, the same action posts the bid and finishes the list; the newest row
        // of the bids table must carry order 16 and paper 3.
        Market.title(store, 1);
        AppRunner.waitUntil(store::isFinishing, 10000);
        List<JSONObject> bids = StubServer.table("bids");
        JSONObject bid = bids.get(bids.size() - 1);
        assertEquals("16", bid.getString("orderid"));
        assertEquals("3", bid.getString("paperid"));
        assertEquals("YM-1003", bid.getString("papercode"));
        assertEquals("https://upload.qiniu.com/paperbig3.png", bid.getString("_paperurl"));

        // Robolectric does not pass results between these activities, so each result is handed
        // back by hand: the list's result finishes the grab screen, and the grab screen's result
        // sets the paper number on the detail.
        shadowOf(grab).receiveResult(store.getIntent(), shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
        assertTrue(grab.isFinishing());
        shadowOf(detail).receiveResult(grab.getIntent(), shadowOf(grab).getResultCode(), shadowOf(grab).getResultIntent());
        assertEquals("花色编号：YM-1003", ((TextView) detail.findViewById(R.id.TextView_Order_Store_No)).getText().toString());
    }

    @Test
    public void thePhotoPagerTitlesEachPaperAndSavesTheShownOne() throws Exception {
        AppRunner.login("13800000001");
        WoodStoreListActivity store = open(16);
        // Photo 2 of row 5 opens the pager at index 1 over that row's two papers, hence "2/2" and
        // the title YM-1011.
        Market.rowView(store, LIST, 5).findViewById(R.id.ImageView_Store_Photo2).performClick();
        Intent intent = shadowOf(store).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra("image_index", -1));
        final StoreDetailPagerActivity pager = AppRunner.start(intent);
        TextView title = (TextView) pager.findViewById(R.id.TextView_Title_Center_Label);
        assertEquals("YM-1011", title.getText().toString());
        assertEquals("2/2", ((TextView) pager.findViewById(R.id.ThumbnailPageIndicator_Model_Detail)).getText().toString());
        ((ViewPager) pager.findViewById(R.id.pager)).setCurrentItem(0);
        // The title follows the page: going back to page 0 shows YM-1003, whose big image is item
        // 0 of the passed list.
        assertEquals("YM-1003", title.getText().toString());
        assertEquals("https://upload.qiniu.com/paperbig3.png", ((ImageMediaInfo) intent.getParcelableArrayExtra("image_media_list")[0]).getFile());

        final File dir = StorageUtils.getOwnCacheDirectory(pager, StoragePaths.SAVE_DIR);
        // Save is clicked again each time the poll runs, while time passes, until a JPEG shows up
        // in the save folder.
        AppRunner.passTimeUntil(() -> {
            pager.findViewById(R.id.ImageView_Image_Save).performClick();
            return dir.listFiles((d, name) -> name.endsWith(".JPEG")).length > 0;
        }, 10000);
        // However many clicks it took, exactly one JPEG must have been written.
        assertEquals(1, dir.listFiles((d, name) -> name.endsWith(".JPEG")).length);
    }
}
