/*
 * Robolectric tests of the home page fragment and of the screens its menu grid opens, all run
 * against StubServer after logging in. showHome adds HomePageFragment to a bare FragmentActivity.
 * The fragment then loads best products, menus and banners through separate requests, and the
 * tests wait for each. menus() waits for the eight-cell grid. tap() clicks a cell and returns the
 * intent it started, and screen() reduces that intent to a class name. Server rows and the session
 * token are changed before showHome, so the fragment's first requests already see the change.
 */
package com.pritatra.wood.homepage;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.pritatra.stub.StubServer;
import com.pritatra.wood.AppRunner;
import com.pritatra.wood.R;
import com.pritatra.wood.data.entity.through.MainMenuTypeWrapper;
import com.pritatra.wood.data.entity.through.ThroughNoticeInfo;
import com.pritatra.wood.data.entity.through.ThroughTypeInfo;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.ui.grabwood.GrabWoodListActivity;
import com.pritatra.wood.ui.h5.SharedAttentH5Activity;
import com.pritatra.wood.ui.homedesign.DesignActivity;
import com.pritatra.wood.ui.homepage.HomePageFragment;
import com.pritatra.wood.ui.homepage.MoreMenuActivity;
import com.pritatra.wood.ui.homepage.NewestWoodActivity;
import com.pritatra.wood.ui.investment.InvestmentActivity;
import com.pritatra.wood.ui.live.LiveIndustryActivity;
import com.pritatra.wood.ui.searchwood.SearchWoodListActivity;
import com.pritatra.wood.ui.through.ThroughListActivity;
import com.pritatra.wood.ui.through.ThroughSearchActivity;
import com.pritatra.wood.ui.today.TodayHomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home page (hosted as MainActivity will host it), the more-menus, the pattern screens. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    /**
     * The activity hosting the fragment. showHome sets it, and each test calls showHome before
     * using it.
     */
    private FragmentActivity host;

    @Before
    public void setUp() throws Exception {
        AppRunner.login("13800000001");
    }

    private void showHome() throws Exception {
        host = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), FragmentActivity.class));
        // commitNow attaches the fragment at once, so its views can be found on the next line. A
        // plain commit would leave them absent until the looper ran.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomePageFragment()).commitNow();
    }

    private GridView menus() throws Exception {
        // The grid may not exist yet or may still be empty. The test waits until it exists and
        // holds eight cells; the last cell opens the more-menu screen.
        AppRunner.waitUntil(() -> host.findViewById(R.id.GridView_Main_Menu) != null
                && ((GridView) host.findViewById(R.id.GridView_Main_Menu)).getCount() == 8, 10000);
        return (GridView) host.findViewById(R.id.GridView_Main_Menu);
    }

    /** Taps the menu cell and returns the intent it starts. */
    private static Intent tap(Activity a, GridView grid, int position) {
        grid.performItemClick(null, position, 0);
        // Returns null if the click started nothing, and screen() then throws on that null.
        return shadowOf(a).getNextStartedActivity();
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void bannersMenusAndBestProductsPaged() throws Exception {
        showHome();
        final ListView list = (ListView) host.findViewById(R.id.ListView_HomePage_Product);
        // header + 10 best products + the loading footer
        AppRunner.waitUntil(() -> list.getAdapter().getCount() == 12, 10000);
        // Position 1 is the first best product after the header. With this data its id is "20".
        assertEquals("20", ((ThroughNoticeInfo) list.getItemAtPosition(1)).getId());
        // the menus come by their own request
        AppRunner.waitUntil(() -> AppRunner.texts(host).contains("我要找花色\n抢花色\n最新花色\n经典花色\n"), 10000);
        final ViewPager banner = (ViewPager) host.findViewById(R.id.ViewPager_Banner);
        AppRunner.waitUntil(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 3, 10000);
        // Advances the main looper by five seconds so that the banner's automatic paging runs;
        // afterwards the pager stands on item 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, banner.getCurrentItem());

        // Scrolling to the last product asks for the next page. A count of 14 means two more
        // products arrived, and position 12 holds id "9".
        list.setSelection(list.getAdapter().getCount() - 2);
        AppRunner.waitUntil(() -> list.getAdapter().getCount() == 14, 10000);
        assertEquals("9", ((ThroughNoticeInfo) list.getItemAtPosition(12)).getId());
        list.performItemClick(null, 12, 0);
        Intent product = shadowOf(host).getNextStartedActivity();
        assertEquals(SharedAttentH5Activity.class.getName(), screen(product));
        assertEquals("9", ((ThroughNoticeInfo) product.getParcelableExtra("product_info")).getId());

        // The title's right button opens the search screen.
        host.findViewById(R.id.LinearLayout_Title_Right).performClick();
        assertEquals(ThroughSearchActivity.class.getName(), screen(shadowOf(host).getNextStartedActivity()));
    }

    @Test
    public void eachMenuTypeOpensItsScreen() throws Exception {
        showHome();
        GridView grid = menus();
        // Cells 0, 1 and 4 are checked only for their screens. Cells 5 and 6 open the same live
        // screen with "industry" values "1" and "0".
        assertEquals(SearchWoodListActivity.class.getName(), screen(tap(host, grid, 0)));
        assertEquals(GrabWoodListActivity.class.getName(), screen(tap(host, grid, 1)));
        assertEquals(ThroughListActivity.class.getName(), screen(tap(host, grid, 4)));
        Intent live = tap(host, grid, 5);
        assertEquals(LiveIndustryActivity.class.getName(), screen(live));
        ThroughTypeInfo industry = live.getParcelableExtra("industry");
        assertEquals("直播看厂", industry.getName());
        assertEquals("1", industry.getValue());
        assertEquals("0", ((ThroughTypeInfo) tap(host, grid, 6).getParcelableExtra("industry")).getValue());
        Intent more = tap(host, grid, 7);
        assertEquals(MoreMenuActivity.class.getName(), screen(more));
        // The more-menu screen receives the menu wrapper holding five extra menus, the same five
        // its grid lists below.
        assertEquals(5, ((MainMenuTypeWrapper) more.getParcelableExtra("menu_wrapper")).getMoreMenus().size());
    }

    @Test
    public void newestAndClassicPatternsOpenWithTheirTitles() throws Exception {
        showHome();
        GridView grid = menus();
        Intent newest = tap(host, grid, 2);
        assertEquals(NewestWoodActivity.class.getName(), screen(newest));
        // Each pattern intent is started so that the title shown on its screen can be checked.
        assertTrue(AppRunner.texts(AppRunner.start(newest)).contains("最新花色"));
        assertTrue(AppRunner.texts(AppRunner.start(tap(host, grid, 3))).contains("经典花色"));
    }

    @Test
    public void moreMenusOpenTheScreenEachTypeNames() throws Exception {
        showHome();
        Activity more = AppRunner.start(tap(host, menus(), 7));
        GridView grid = (GridView) more.findViewById(R.id.GridView_More_Menu);
        assertEquals(5, grid.getCount());
        // The cell texts are joined with newlines in grid order; this check covers four of the
        // five cells.
        assertTrue(AppRunner.texts(more).contains("哈蜜设计\n优木招商\n今日工作\n板材直播\n"));
        Intent design = tap(more, grid, 0);
        assertEquals(DesignActivity.class.getName(), screen(design));
        assertEquals("哈蜜设计", ((ThroughTypeInfo) design.getParcelableExtra("design")).getName());
        Intent invest = tap(more, grid, 1);
        assertEquals(InvestmentActivity.class.getName(), screen(invest));
        assertEquals("优木招商", invest.getStringExtra("title"));
        assertEquals(TodayHomeActivity.class.getName(), screen(tap(more, grid, 2)));
        Intent live = tap(more, grid, 3);
        assertEquals(LiveIndustryActivity.class.getName(), screen(live));
        // More-menu cell 3 opens the live screen with industry value "3".
        assertEquals("3", ((ThroughTypeInfo) live.getParcelableExtra("industry")).getValue());
    }

    @Test
    public void noBestProductShowsTheEmptyNotice() throws Exception {
        // Setting every product's isbest flag to "0" before the page loads leaves the best-product
        // list empty.
        for (JSONObject p : StubServer.table("products")) {
            p.put("isbest", "0");
        }
        showHome();
        final View empty = host.findViewById(R.id.TextView_Home_Page_Data_Empty);
        AppRunner.waitUntil(empty::isShown, 10000);
        // The menus still load with an empty product list, because they come by their own request.
        menus();
    }

    @Test
    public void aRefusedSessionShowsTheServersMessage() throws Exception {
        // The token is changed before the page loads, so its first requests are refused. The
        // server's message then shows both in the page and as a toast.
        UserSession.getInstance().getUserInfo().setToken("expired");
        showHome();
        AppRunner.waitUntil(() -> AppRunner.texts(host).contains("登录已失效，请重新登录"), 10000);
        assertEquals("登录已失效，请重新登录", String.valueOf(ShadowToast.getTextOfLatestToast()));
    }
}
