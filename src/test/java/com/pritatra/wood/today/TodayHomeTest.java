/*
 * Robolectric tests of the article feed and the title search. title() reads a row's title after
 * laying it out. started() turns the last started intent into a short string such as
 * "TodayDetailActivity Bundle[{todayId=2}]" so that the class and extras are checked together.
 * Each test logs in first through @Before.
 */
package com.pritatra.wood.today;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pritatra.wood.AppRunner;
import com.pritatra.wood.R;
import com.pritatra.wood.data.location.CommonPrefs;
import com.pritatra.wood.ui.today.EditWorksActivity;
import com.pritatra.wood.ui.today.TodayDetailActivity;
import com.pritatra.wood.ui.today.TodayHomeActivity;
import com.pritatra.wood.ui.today.TodayMyHomeActivity;
import com.pritatra.wood.ui.today.TodaySearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** T1 the article feed and T7 the search by title. */
@RunWith(RobolectricTestRunner.class)
public class TodayHomeTest {

    @Before
    public void login() throws Exception {
        AppRunner.login("13800000001");
    }

    static String title(RecyclerView list, int position) {
        // Today.row scrolls to and lays out the position before the title view is read.
        return ((TextView) Today.row(list, position).findViewById(R.id.TextView_title)).getText().toString();
    }

    /** The activity the screen started last: its class and the todayId or flag it was given. */
    static String started(Activity from) {
        Intent i = shadowOf(from).getNextStartedActivity();
        // The regular expression drops everything up to the last dot of the short class name,
        // leaving the simple name. Bundle.toString gives the extras, or "null" when the intent has
        // none.
        return i.getComponent().getShortClassName().replaceFirst(".*\\.", "") + " " + i.getExtras();
    }

    @Test
    public void feedSortsPagesAndCountsNewReviews() throws Exception {
        // last looked at long ago: the seeded reviews on the user's articles (and the reply to the user's review) are new
        CommonPrefs.setTodayTimeStamp(Today.context(), 1);
        TodayHomeActivity home = AppRunner.start(new Intent(Today.context(), TodayHomeActivity.class));
        final RecyclerView list = home.findViewById(R.id.RecyclerView);
        // The first page holds 10 articles.
        Today.rows(list, 10);
        assertEquals("今天的板材到货了", title(list, 0));
        final TextView point = home.findViewById(R.id.IamgeView_Title_Right_Point);
        AppRunner.waitUntil(() -> point.getVisibility() == View.VISIBLE && "4".equals(point.getText().toString()), 10000);
        // scrolling to the end loads the second and last page
        Today.row(list, 10);
        Today.rows(list, 12);

        home.findViewById(R.id.TextView_falter).performClick();
        ListView filters = shadowOf(Today.context()).getLatestPopupWindow().getContentView().findViewById(R.id.ListView_Through_selection);
        // Filter entry 0 switches the feed to the sort labelled "最热" and reloads it from the first
        // page.
        filters.performItemClick(null, 0, 0);
        assertEquals("最热", ((TextView) home.findViewById(R.id.TextView_falter)).getText().toString());
        // This reads the raw adapter count; Today.rows would subtract one from it.
        AppRunner.waitUntil(() -> list.getAdapter().getItemCount() == 11 && "车间5S管理心得".equals(title(list, 0)), 10000);
        assertEquals("新员工培训", title(list, 1));
    }

    @Test
    public void feedOpensArticleEditorSearchAndMyHome() throws Exception {
        TodayHomeActivity home = AppRunner.start(new Intent(Today.context(), TodayHomeActivity.class));
        RecyclerView list = home.findViewById(R.id.RecyclerView);
        Today.rows(list, 10);
        Today.row(list, 1).findViewById(R.id.RelativeLayout_Root_View).performClick();
        // Each tap is checked right after it is made, because started() takes the next started
        // intent off the activity's list.
        assertEquals(TodayDetailActivity.class.getSimpleName() + " Bundle[{todayId=2}]", started(home));
        home.findViewById(R.id.fab_add).performClick();
        // The add button opens the editor with flag -1, the value the editor tests use for a new
        // article.
        assertEquals(EditWorksActivity.class.getSimpleName() + " Bundle[{flag=-1}]", started(home));
        home.findViewById(R.id.LinearLayout_Search).performClick();
        // Search and my home are started without extras, so their extras read "null".
        assertEquals(TodaySearchActivity.class.getSimpleName() + " null", started(home));
        home.findViewById(R.id.LinearLayout_Title_Right).performClick();
        assertEquals(TodayMyHomeActivity.class.getSimpleName() + " null", started(home));
    }

    @Test
    public void searchFindsByTitleAndOpensArticle() throws Exception {
        TodaySearchActivity search = AppRunner.start(new Intent(Today.context(), TodaySearchActivity.class));
        RecyclerView list = search.findViewById(R.id.RecyclerView);
        TextView button = search.findViewById(R.id.TextView_Search);
        button.performClick();
        // Searching with an empty box only shows a toast.
        Today.toast("请输入文章标题");

        ((TextView) search.findViewById(R.id.EditText_Search)).setText("工艺");
        button.performClick();
        // The term matches two titles, and both appear in the order asserted.
        Today.rows(list, 2);
        assertEquals("木皮拼花工艺", title(list, 0));
        assertEquals("封边工艺改进", title(list, 1));
        Today.row(list, 1).findViewById(R.id.RelativeLayout_Root_View).performClick();
        assertEquals(TodayDetailActivity.class.getSimpleName() + " Bundle[{todayId=11}]", started(search));

        ((TextView) search.findViewById(R.id.EditText_Search)).setText("不存在的标题");
        button.performClick();
        Today.toast("没有找到相关文章");
        // A search with no results shows a toast and leaves the list with no rows.
        Today.rows(list, 0);
    }
}
