/*
 * Tests a company's notice screens against the stub server's seed data. The notice screen lists
 * the latest notices in ascending id order, shows up to four menu links, and loads older notices
 * above the current ones when the list is pulled; the history screen pages the same way until no
 * notices are left. Notice links carry a share marker in the shared info, while the web view loads
 * the link without it. The notice page hands tel links to another activity, and its title bar
 * starts the share screen. A refused request shows the server's message as a toast and leaves the
 * list empty.
 */
package com.pritatra.wood.through;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.pritatra.wood.AppRunner;
import com.pritatra.wood.R;
import com.pritatra.wood.data.entity.general.CommShareInfo;
import com.pritatra.wood.data.entity.through.ThroughListInfo;
import com.pritatra.wood.data.entity.through.ThroughNoticeInfo;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.ui.h5.ShareH5Activity;
import com.pritatra.wood.ui.h5.ShareThroughNoticeActivity;
import com.pritatra.wood.ui.through.ThroughNoticeActivity;
import com.pritatra.wood.ui.through.ThroughNoticeDetailActivity;
import com.pritatra.wood.ui.through.ThroughNoticeHistoryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A company's menu links and notices, their history, a notice's page and share. */
@RunWith(RobolectricTestRunner.class)
public class ThroughNoticeTest {

    /**
     * Base of the product-info pages; each notice or menu link appends its id.
     */
    private static final String PAGE = "https://api.example/f/directnumber/productinfo?id=";

    @Before
    public void setUp() throws Exception {
        AppRunner.login("13800000001");
    }

    /**
     * Builds the notice screen's intent with a through_info that carries only id and name; the
     * name later becomes the share description.
     */
    private static Intent notices(String id, String name) {
        ThroughListInfo through = new ThroughListInfo();
        through.setId(id);
        through.setName(name);
        return new Intent(RuntimeEnvironment.getApplication(), ThroughNoticeActivity.class).putExtra("through_info", through);
    }

    /** The ids of the listed notices, top to bottom. */
    private static String ids(ListView list) {
        StringBuilder out = new StringBuilder();
        // Joins the ids with commas and no leading comma, so the whole order can be compared in
        // one string.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.append(i == 0 ? "" : ",").append(((ThroughNoticeInfo) list.getItemAtPosition(i)).getId());
        }
        return out.toString();
    }

    /** A pull on the list, as the user's gesture ends: the spinner and the layout's listener. */
    private static void pull(SwipeRefreshLayout layout) throws Exception {
        // setRefreshing(true) only shows the spinner and does not notify the listener, so
        // reflection reads the private listener field and the test calls onRefresh itself.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
    }

    @Test
    public void noticesInIdOrderOlderOnPullAndFourMenuLinks() throws Exception {
        final ThroughNoticeActivity a = AppRunner.start(notices("1", "优木家具厂"));
        final ListView list = (ListView) a.findViewById(R.id.ListView_Through_Product);
        // The first load holds five notices, ids 8 to 12.
        AppRunner.waitUntil(() -> list.getAdapter().getCount() == 5, 10000);
        assertEquals("8,9,10,11,12", ids(list));
        AppRunner.waitUntil(() -> a.findViewById(R.id.LinearLayout_Through_Menu).isShown(), 10000);
        String texts = AppRunner.texts(a);
        // Company 1 has these four menu links in this order, and a fifth label is absent.
        assertTrue(texts, texts.contains("公司简介\n产品中心\n联系我们\n招商加盟\n"));
        assertTrue(!texts.contains("工厂实景"));

        // A pull adds five older notices above the others, ids 3 to 7.
        pull((SwipeRefreshLayout) a.findViewById(R.id.SwipeRefreshLayout));
        AppRunner.waitUntil(() -> list.getAdapter().getCount() == 10, 10000);
        assertEquals("3,4,5,6,7,8,9,10,11,12", ids(list));

        // The third menu link opens its page in ShareH5Activity, with a URL ending in 3.
        a.findViewById(R.id.TextView_Through_Menu3).performClick();
        Intent menu = shadowOf(a).getNextStartedActivity();
        assertEquals(ShareH5Activity.class.getName(), menu.getComponent().getClassName());
        CommShareInfo link = menu.getParcelableExtra("shared_info");
        assertEquals("联系我们", link.getTitle());
        assertEquals(PAGE + "3", link.getUrl());

        // Position 9 is the last and newest notice, id 12.
        list.performItemClick(null, 9, 0);
        ThroughNoticeDetailActivity detail = AppRunner.next(a, 5000);
        CommShareInfo shared = detail.getIntent().getParcelableExtra("shared_info");
        assertEquals("优木家具厂", shared.getDesc());
        // The shared URL gets &share=share appended after the id.
        assertEquals(PAGE + "12&share=share", shared.getUrl());
        // the page is loaded without the share marker
        assertEquals(PAGE + "12", shadowOf((WebView) detail.findViewById(R.id.WebView_H5)).getLastLoadedUrl());
        assertTrue(AppRunner.texts(detail).contains("优木公告第12期"));
    }

    @Test
    public void twoMenuLinksOrNoneAndNoNotices() throws Exception {
        // Company 2 shows only two menu links, the second shown and the third hidden, and it has
        // no notices.
        Activity a = AppRunner.start(notices("2", "鑫源装饰纸"));
        final View bar = a.findViewById(R.id.LinearLayout_Through_Menu);
        AppRunner.waitUntil(bar::isShown, 10000);
        assertTrue(a.findViewById(R.id.TextView_Through_Menu2).isShown());
        assertTrue(!a.findViewById(R.id.TextView_Through_Menu3).isShown());
        final String empty = a.getString(R.string.through_product_empty);
        AppRunner.waitUntil(() -> AppRunner.texts(a).contains(empty), 10000);

        // Company 3 has neither links nor notices, and its menu bar is GONE rather than merely
        // empty.
        final Activity b = AppRunner.start(notices("3", "华美饰面"));
        AppRunner.waitUntil(() -> AppRunner.texts(b).contains(empty), 10000);
        assertEquals(View.GONE, b.findViewById(R.id.LinearLayout_Through_Menu).getVisibility());
    }

    @Test
    public void aRefusedRequestShowsTheServersMessage() throws Exception {
        // With an expired token the stub refuses the request, and the toast carries the server's
        // own message text.
        UserSession.getInstance().getUserInfo().setToken("expired");
        Activity a = AppRunner.start(notices("1", "优木家具厂"));
        AppRunner.waitUntil(() -> "登录已失效，请重新登录".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 10000);
        // No rows are added after the refusal.
        assertEquals(0, ((ListView) a.findViewById(R.id.ListView_Through_Product)).getAdapter().getCount());
    }

    @Test
    public void historyPagesOlderNoticesAboveAndStopsWhenNoneAreLeft() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThroughNoticeHistoryActivity.class)
                .putExtra("through_id", "1");
        Activity a = AppRunner.start(intent);
        final ListView list = (ListView) a.findViewById(R.id.ListView_History_Product);
        // History starts with ten notices, ids 3 to 12.
        AppRunner.waitUntil(() -> list.getAdapter().getCount() == 10, 10000);
        assertEquals("3,4,5,6,7,8,9,10,11,12", ids(list));
        final SwipeRefreshLayout layout = (SwipeRefreshLayout) a.findViewById(R.id.SwipeRefreshLayout);
        // The first pull adds the last two, ids 1 and 2; the second finds none, so the count stays
        // 12 once refreshing stops.
        pull(layout);
        AppRunner.waitUntil(() -> list.getAdapter().getCount() == 12, 10000);
        assertEquals("1,2,3,4,5,6,7,8,9,10,11,12", ids(list));
        pull(layout);
        // The spinner stopping shows that the empty load has finished before the count is read.
        AppRunner.waitUntil(() -> !layout.isRefreshing(), 10000);
        assertEquals(12, list.getAdapter().getCount());

        list.performItemClick(null, 0, 0);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(ThroughNoticeDetailActivity.class.getName(), detail.getComponent().getClassName());
        // History items also append the share marker to the link.
        assertEquals(PAGE + "1&share=share", ((CommShareInfo) detail.getParcelableExtra("shared_info")).getUrl());
    }

    @Test
    public void noticePageSharesAndSendsOtherSchemesToTheBrowser() throws Exception {
        CommShareInfo info = new CommShareInfo();
        info.setHeadTitle("招商政策");
        info.setTitle("招商政策");
        info.setUrl("https://api.example/f/share/notice?id=3");
        Activity a = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), ThroughNoticeDetailActivity.class)
                .putExtra("shared_info", info));
        WebView web = (WebView) a.findViewById(R.id.WebView_H5);
        // a link without the share marker loads as it is
        assertEquals(info.getUrl(), shadowOf(web).getLastLoadedUrl());
        assertEquals("招商政策", ((TextView) a.findViewById(R.id.TextView_Title_Center_Label)).getText().toString());

        // shouldOverrideUrlLoading returns true for a tel link and starts an activity with that
        // data, but returns false for an https link, so the web view loads that one itself.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:075788880001"));
        assertEquals("tel:075788880001", shadowOf(a).getNextStartedActivity().getDataString());
        assertTrue(!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://api.example/x"));

        // The right side of the title bar starts the share screen with the same shared info.
        a.findViewById(R.id.LinearLayout_Title_Right).performClick();
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(ShareThroughNoticeActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("招商政策", ((CommShareInfo) share.getParcelableExtra("shared_info")).getTitle());
    }
}
