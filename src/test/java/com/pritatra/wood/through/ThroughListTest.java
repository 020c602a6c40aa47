/*
 * Checks the followed-companies screen and the company search against seeded stub data. The list
 * screen shows the user's followed companies and, on its industry tab, a set of industry types;
 * tapping either hands a parcelable to the screen it starts, and the tests read that back from the
 * intent. The search screen pages through all companies, filters by name on the keyboard's search
 * action, and shows a notice when nothing matches. The search adapter holds one row more than the
 * companies, so those counts subtract one.
 */
package com.pritatra.wood.through;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.pritatra.wood.AppRunner;
import com.pritatra.wood.R;
import com.pritatra.wood.data.entity.through.ThroughListInfo;
import com.pritatra.wood.data.entity.through.ThroughTypeInfo;
import com.pritatra.wood.ui.live.CompanyLiveListActivity;
import com.pritatra.wood.ui.live.LiveIndustryActivity;
import com.pritatra.wood.ui.through.ThroughListActivity;
import com.pritatra.wood.ui.through.ThroughSearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Followed companies and the industry list, company search. */
@RunWith(RobolectricTestRunner.class)
public class ThroughListTest {

    @Before
    public void setUp() throws Exception {
        // follows 鑫源装饰纸 and 华美饰面
        AppRunner.login("13800000001");
    }

    private static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    @Test
    public void followedCompaniesAndIndustryOpensItsScreen() throws Exception {
        final ThroughListActivity a = AppRunner.start(intent(ThroughListActivity.class));
        final ListView list = (ListView) a.findViewById(R.id.ListView_Through);
        // The adapter reports three rows, but only the first two are checked as followed
        // companies.
        AppRunner.waitUntil(() -> list.getAdapter().getCount() == 3, 10000);
        assertEquals("鑫源装饰纸", ((ThroughListInfo) list.getItemAtPosition(0)).getName());
        assertEquals("华美饰面", ((ThroughListInfo) list.getItemAtPosition(1)).getName());
        // performItemClick with a null view still reaches the item listener; position 1 is the
        // second company, whose id is 3.
        list.performItemClick(null, 1, 0);
        Intent company = shadowOf(a).getNextStartedActivity();
        assertEquals(CompanyLiveListActivity.class.getName(), company.getComponent().getClassName());
        assertEquals("3", ((ThroughListInfo) company.getParcelableExtra("through_info")).getId());

        // The industry radio button moves the pager to page 1.
        a.findViewById(R.id.RadioButton_Industry).performClick();
        assertEquals(1, ((ViewPager) a.findViewById(R.id.ViewPager)).getCurrentItem());
        final RecyclerView types = (RecyclerView) a.findViewById(R.id.Recyclerview_Through_Type);
        // The industry types arrive after the tab opens, so the test waits until six children are
        // laid out.
        AppRunner.waitUntil(() -> types.getChildCount() == 6, 10000);
        assertTrue(AppRunner.texts(a).contains("五金配件"));
        // The third child carries the type with value 3; the started screen gets it as industry,
        // with through set to true.
        types.getChildAt(2).performClick();
        Intent industry = shadowOf(a).getNextStartedActivity();
        assertEquals(LiveIndustryActivity.class.getName(), industry.getComponent().getClassName());
        assertTrue(industry.getBooleanExtra("through", false));
        ThroughTypeInfo type = industry.getParcelableExtra("industry");
        assertEquals("板材", type.getName());
        assertEquals("3", type.getValue());
    }

    @Test
    public void noFollowedCompanyShowsTheEmptyNotice() throws Exception {
        // Replaces the setUp login with an account that follows no company.
        AppRunner.login("13800000002");
        final ThroughListActivity a = AppRunner.start(intent(ThroughListActivity.class));
        final String empty = a.getString(R.string.through_list_empty);
        AppRunner.waitUntil(() -> AppRunner.texts(a).contains(empty), 10000);
    }

    @Test
    public void searchListsAllThenByNameAndOpensOne() throws Exception {
        final ThroughSearchActivity a = AppRunner.start(intent(ThroughSearchActivity.class));
        final ListView list = (ListView) a.findViewById(R.id.ListView_Through);
        // the first page of all 12 companies, then the rest when the list scrolls to its end
        AppRunner.waitUntil(() -> list.getAdapter().getCount() - 1 >= 10, 10000);
        // Selecting the second-to-last row scrolls the list near its end, which loads the rest for
        // 12 in total.
        list.setSelection(list.getAdapter().getCount() - 2);
        AppRunner.waitUntil(() -> list.getAdapter().getCount() - 1 == 12, 10000);

        EditText name = (EditText) a.findViewById(R.id.EditText_Through_Name);
        name.setText("家具");
        // The search runs on the IME search action rather than on each text change.
        name.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Only two company names contain the query.
        AppRunner.waitUntil(() -> list.getAdapter().getCount() - 1 == 2, 10000);
        assertTrue(AppRunner.texts(a).contains("优木家具厂"));
        assertTrue(AppRunner.texts(a).contains("南康实木家具"));
        assertFalse(AppRunner.texts(a).contains("森达木业"));
        // Position 0 of the filtered list opens company 1.
        list.performItemClick(null, 0, 0);
        Intent company = shadowOf(a).getNextStartedActivity();
        assertEquals(CompanyLiveListActivity.class.getName(), company.getComponent().getClassName());
        assertEquals("1", ((ThroughListInfo) company.getParcelableExtra("through_info")).getId());
    }

    @Test
    public void searchWithNoMatchShowsTheNotice() throws Exception {
        final Activity a = AppRunner.start(intent(ThroughSearchActivity.class));
        final ListView list = (ListView) a.findViewById(R.id.ListView_Through);
        // Waits for the first load so that the search replaces results that are already shown.
        AppRunner.waitUntil(() -> list.getAdapter().getCount() > 1, 10000);
        EditText name = (EditText) a.findViewById(R.id.EditText_Through_Name);
        name.setText("不存在的公司");
        name.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRunner.waitUntil(() -> AppRunner.texts(a).contains("没有搜索到对应公司"), 10000);
    }
}
