/*
 * Drives the main task list screen: its credit header, banner, paged rows, three filter tabs, and
 * the screens its rows and header items start. Filtering reaches the popup by reading the
 * activity's filterPopup field and choosing entries through pick, while waiting on the
 * RecyclerView's row count. Row counts here follow StubServer's data, with ten rows per first page
 * and two more loaded on scrolling to the end.
 */
package com.pritatra.wood.investment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.pritatra.stub.StubServer;
import com.pritatra.wood.AppRunner;
import com.pritatra.wood.R;
import com.pritatra.wood.data.database.CityInfoDao;
import com.pritatra.wood.data.entity.address.CityInfo;
import com.pritatra.wood.global.AppConfig;
import com.pritatra.wood.ui.h5.BaseH5Activity;
import com.pritatra.wood.ui.investment.InvestmentActivity;
import com.pritatra.wood.ui.investment.InvestmentInfoDetailActivity;
import com.pritatra.wood.ui.investment.InvestmentInfoListActivity;
import com.pritatra.wood.ui.investment.InvestmentSearchActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** I1: the task list with its banner, credit, filters and paging, and the screens it opens. */
public class InvestmentListTest extends InvestTestBase {

    /**
     * The title extra is passed in, and the activity is returned without waiting, so each test
     * waits on the rows it needs.
     */
    private InvestmentActivity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvestmentActivity.class);
        intent.putExtra("title", "优木招商");
        return AppRunner.start(intent);
    }

    /**
     * Reads the title text of the row at a list position, for assertions on ordering and content.
     */
    private static String title(RecyclerView list, int position) throws Exception {
        return ((TextView) row(list, position).findViewById(R.id.TextView_Title)).getText().toString();
    }

    @Test
    public void showsBannerCreditAndPagedTasks() throws Exception {
        InvestmentActivity a = open();
        RecyclerView list = a.findViewById(R.id.RecyclerView);
        // Twelve tasks exist: the first page brings 10, and scrolling to the end loads the last 2,
        // so position 11 is the final task.
        waitRows(list, 10);
        assertEquals("积分：260", ((TextView) a.findViewById(R.id.TextView_Regard)).getText().toString());
        final ViewPager banner = a.findViewById(R.id.ViewPager_Banner);
        AppRunner.waitUntil(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 2, WAIT);

        scrollToEnd(list);
        waitRows(list, 12);
        assertEquals("顺德家私城招募设计师合作", title(list, 11));
    }

    @Test
    public void filtersByProvinceIndustryAndSort() throws Exception {
        // The province filter offers provinces from the local city table. A level-1 row for the
        // province is therefore saved before the screen opens, so the popup has an entry to pick.
        CityInfo gd = new CityInfo();
        gd.setAddrId("440000");
        gd.setName("广东省");
        gd.setLevel(1);
        new CityInfoDao(RuntimeEnvironment.getApplication()).save(gd);
        InvestmentActivity a = open();
        RecyclerView list = a.findViewById(R.id.RecyclerView);
        waitRows(list, 10);
        // The popup is reached through the activity's filterPopup field so that its entries can be
        // picked directly.
        Object popup = field(a, "filterPopup");

        a.findViewById(R.id.RadioButton__Address).performClick();
        // Picking the province narrows the list to 2 tasks, and the tab's label turns into the
        // province name.
        pick(popup, 1, 2);
        waitRows(list, 2);
        assertEquals("广东省", ((TextView) a.findViewById(R.id.RadioButton__Address)).getText().toString());

        a.findViewById(R.id.RadioButton_Industry).performClick();
        // The industry filter is applied on top of the province filter, leaving a single task.
        pick(popup, 2, 6);
        waitRows(list, 1);
        assertEquals("优木家具厂招募装修公司合作", title(list, 0));

        // Address and industry are both reset to their first entry before a sort is chosen, so the
        // sort alone decides the order checked below.
        a.findViewById(R.id.RadioButton__Address).performClick();
        pick(popup, 0, 2);
        a.findViewById(R.id.RadioButton_Industry).performClick();
        pick(popup, 0, 6);
        a.findViewById(R.id.RadioButton_Time).performClick();
        pick(popup, 1, 3);
        // the unsorted list of the industry reset also has 11 rows and this first row: the sorted one differs below
        AppRunner.waitUntil(() -> list.getAdapter().getItemCount() == 11 && "优木家具厂招募区域代理".equals(title(list, 0))
                && "优木家具厂招募装修公司合作".equals(title(list, 1)), WAIT);
    }

    @Test
    public void refusedListShowsServerMessage() throws Exception {
        // StubServer.login is called for the same number before opening, and the list request then
        // returns the server's expired-login message as a toast.
        StubServer.login("13800000001");
        InvestmentActivity a = open();
        waitToast("登录已失效，请重新登录");
        // With no tasks loaded the adapter still reports 1 item. This matches the one extra row
        // AttentLiveListTest subtracts from its own count.
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.RecyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void opensTaskRecordsRulesAndSearch() throws Exception {
        InvestmentActivity a = open();
        RecyclerView list = a.findViewById(R.id.RecyclerView);
        waitRows(list, 10);

        // The row click only fires an Intent carrying the task id, so getNextStartedActivity is
        // enough. The header items below are checked through the started activities themselves.
        row(list, 0).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(InvestmentInfoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("taskId"));

        a.findViewById(R.id.TextView_Regard).performClick();
        assertEquals(InvestmentInfoListActivity.class, AppRunner.next(a, WAIT).getClass());

        a.findViewById(R.id.TextView_Clause).performClick();
        BaseH5Activity rules = AppRunner.next(a, WAIT);
        // The rules page is an H5 screen whose url extra must equal AppConfig.businessRuleUrl.
        assertEquals(AppConfig.businessRuleUrl, rules.getIntent().getStringExtra("url"));

        a.findViewById(R.id.LinearLayout_Title_Right).performClick();
        assertEquals(InvestmentSearchActivity.class, AppRunner.next(a, WAIT).getClass());
    }
}
