/*
 * Robolectric tests of the user's own home: tabs for published, collected, drafts and new reviews,
 * each label carrying a count. list() finds each tab's RecyclerView through its fragment tag
 * "today_tab" plus the tab number. menu() long-presses a row and picks entry 0 of the dialog that
 * follows. The tests check the tab labels, the StubServer records, the local TodayWorksDao drafts
 * and the review counter kept in CommonPrefs. A delete on my home also changes the feed's
 * new-review badge, which one test follows across the two activities.
 */
package com.pritatra.wood.today;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pritatra.wood.AppRunner;
import com.pritatra.wood.R;
import com.pritatra.wood.data.content.TodayWorks;
import com.pritatra.wood.data.database.TodayWorksDao;
import com.pritatra.wood.data.entity.today.TodayReviewNewListInfo;
import com.pritatra.wood.data.location.CommonPrefs;
import com.pritatra.wood.ui.today.TodayDetailActivity;
import com.pritatra.wood.ui.today.TodayHomeActivity;
import com.pritatra.wood.ui.today.TodayMyHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** T6 my home: published, collected, drafts, new reviews, with the counts in the tabs. */
@RunWith(RobolectricTestRunner.class)
public class TodayMyHomeTest {

    static RecyclerView list(TodayMyHomeActivity home, int tab) {
        // The tab's fragment must already be attached with its view created. Otherwise the lookup
        // by tag or getView() returns null and this call fails.
        return home.getSupportFragmentManager().findFragmentByTag("today_tab" + tab).getView().findViewById(R.id.RecyclerView);
    }

    static void tabIs(TodayMyHomeActivity home, int id, String text) throws Exception {
        final TextView tab = home.findViewById(id);
        // Waits until the tab label reads exactly the given text, count included, or fails after
        // 10000 ms.
        AppRunner.waitUntil(() -> text.equals(tab.getText().toString()), 10000);
    }

    /** Long-presses the row and picks the one entry of its menu. */
    static void menu(RecyclerView list, int position, int rootId) {
        Today.row(list, position).findViewById(rootId).performLongClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Some rows show a support AlertDialog and others a platform one, so both kinds are
        // handled; any other dialog type fails the cast.
        shadowOf(d instanceof AlertDialog ? ((AlertDialog) d).getListView() : ((android.app.AlertDialog) d).getListView()).performItemClick(0);
    }

    static TodayMyHomeActivity open() throws Exception {
        return AppRunner.start(new Intent(Today.context(), TodayMyHomeActivity.class));
    }

    @Test
    public void publishedAndCollectedAreListedDeletedAndUncollected() throws Exception {
        AppRunner.login("13800000001");
        TodayMyHomeActivity home = open();
        RecyclerView mine = list(home, 0);
        // The user has three published articles and two collected ones.
        Today.rows(mine, 3);
        tabIs(home, R.id.RadioButton_Release, "发布(3)");
        tabIs(home, R.id.RadioButton_Collect, "收藏(2)");
        assertEquals("今天的板材到货了", TodayHomeTest.title(mine, 0));
        // Entry 0 of the published row's menu deletes the article; the list and the "发布" count
        // both drop to 2.
        menu(mine, 0, R.id.RelativeLayout_Root_View);
        Today.toast(home.getString(R.string.data_submit_success));
        Today.rows(mine, 2);
        tabIs(home, R.id.RadioButton_Release, "发布(2)");
        // On the stub, the delete changes the article's status field instead of removing the
        // record.
        assertEquals(2, TodayDetailTest.row("today", "id", "1").getIntValue("status"));

        home.findViewById(R.id.RadioButton_Collect).performClick();
        RecyclerView collected = list(home, 1);
        Today.rows(collected, 2);
        // the deleted article only says so
        Today.row(collected, 0).findViewById(R.id.RelativeLayout_Root_View).performClick();
        Today.toast("文章已被删除");
        Today.row(collected, 1).findViewById(R.id.RelativeLayout_Root_View).performClick();
        assertEquals("5", shadowOf(home).getNextStartedActivity().getStringExtra("todayId"));
        // Uncollecting the second article leaves one row, and "9" stays in the stub's collect
        // list.
        menu(collected, 1, R.id.RelativeLayout_Root_View);
        Today.rows(collected, 1);
        tabIs(home, R.id.RadioButton_Collect, "收藏(1)");
        assertEquals("[\"9\"]", TodayDetailTest.row("users", "userId", "1").getString("_collects"));
    }

    @Test
    public void draftsOpenAndDelete() throws Exception {
        AppRunner.login("13800000001");
        TodayWorks draft = new TodayWorks();
        draft.setTitle("没写完的文章");
        draft.setContents("[{\"content\":\"开头\",\"type\":\"P\"}]");
        draft.setTime("2026/01/02 10:00");
        // The draft is saved locally before my home opens, so the drafts tab counts it; saving it
        // also gives it the id used below.
        new TodayWorksDao(Today.context()).save(draft);
        TodayMyHomeActivity home = open();
        tabIs(home, R.id.RadioButton_Draft, "草稿(1)");
        home.findViewById(R.id.RadioButton_Draft).performClick();
        RecyclerView drafts = list(home, 2);
        Today.rows(drafts, 1);
        assertEquals("没写完的文章", TodayDetailTest.text(Today.row(drafts, 0), R.id.TextView_title));
        Today.row(drafts, 0).findViewById(R.id.rl_item).performClick();
        Intent edit = shadowOf(home).getNextStartedActivity();
        // A tap on a draft opens the editor with the draft's id as its flag.
        assertEquals(draft.getId(), edit.getIntExtra("flag", 0));
        // Drafts take the long press on rl_item, not on the root view used by the other tabs.
        menu(drafts, 0, R.id.rl_item);
        tabIs(home, R.id.RadioButton_Draft, "草稿(0)");
        // Once the last draft is deleted the DAO returns null, not an empty list.
        assertEquals(null, new TodayWorksDao(Today.context()).getTodayWorksAll());
    }

    @Test
    public void unseenReviewsStayWhenTheFeedChecksAgain() throws Exception {
        AppRunner.login("13800000001");
        // A stamp of 1 makes all four seeded reviews new, both on the feed badge and on the
        // reviews tab.
        CommonPrefs.setTodayTimeStamp(Today.context(), 1);
        TodayHomeActivity feed = AppRunner.start(new Intent(Today.context(), TodayHomeActivity.class));
        final TextView point = feed.findViewById(R.id.IamgeView_Title_Right_Point);
        AppRunner.waitUntil(() -> "4".equals(point.getText().toString()), 10000);
        TodayMyHomeActivity home = open();
        tabIs(home, R.id.RadioButton_Review, "新评论(4)");
        // a delete makes the feed check for reviews newer than the last check, and my home reload
        RecyclerView mine = list(home, 0);
        Today.rows(mine, 3);
        // Deleting the first published article makes the feed check again, and the feed hides its
        // badge.
        menu(mine, 0, R.id.RelativeLayout_Root_View);
        AppRunner.waitUntil(() -> point.getVisibility() == View.INVISIBLE, 10000);
        // Waiting after the badge goes lets my home finish reloading before its label is read.
        AppRunner.settle();
        // the deleted article's two reviews went with it; the unseen ones on other articles stay
        assertEquals("新评论(2)", ((TextView) home.findViewById(R.id.RadioButton_Review)).getText().toString());
    }

    @Test
    public void newReviewOpensArticleToReplyToIt() throws Exception {
        AppRunner.login("13800000001");
        // last looked long ago: the reviews on the user's articles and the reply to the user's review are new
        CommonPrefs.setTodayTimeStamp(Today.context(), 1);
        TodayMyHomeActivity home = open();
        tabIs(home, R.id.RadioButton_Review, "新评论(4)");
        home.findViewById(R.id.RadioButton_Review).performClick();
        RecyclerView reviews = home.findViewById(R.id.RecyclerView_Review);
        // The reviews tab uses its own list, found by id instead of through list().
        Today.rows(reviews, 4);
        // newest first: 陈刚's review of 新花色打样完成
        Today.row(reviews, 0).findViewById(R.id.rl_item).performClick();
        TodayDetailActivity detail = AppRunner.next(home, 1000);
        assertEquals("2", detail.getIntent().getStringExtra("todayId"));
        assertEquals("6", ((TodayReviewNewListInfo) detail.getIntent().getParcelableExtra("today_review")).getId());
        Dialog reply = ShadowDialog.getLatestDialog();
        // The reply box hint names the reviewer and the 140-character limit.
        assertEquals("回复陈刚（字数限制140）", ((EditText) reply.findViewById(R.id.EditText_Content)).getHint().toString());
        TodayDetailTest.review("谢谢夸奖");
        Today.toast("评论成功");
        // The reply is stored with the review's id, "6", in replyId.
        assertEquals("6", TodayDetailTest.row("comments", "info", "谢谢夸奖").getString("replyId"));
        // the reviews seen are no longer new
        assertEquals(0, CommonPrefs.getTodayReviewCount(Today.context()));
    }
}
