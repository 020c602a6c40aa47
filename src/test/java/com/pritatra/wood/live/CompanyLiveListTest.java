/*
 * Tests the company live screen, which shows a company's current live, its replays and its follow
 * state, and offers share and unfollow through a title-bar popup menu. Every test logs in and
 * opens the screen through open with a ThroughListInfo carrying the id and name. It then waits for
 * the live row plus the replays. Follow state is checked both on the follow button and in the
 * first stub user's _follows array.
 */
package com.pritatra.wood.live;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.pritatra.stub.StubServer;
import com.pritatra.wood.AppRunner;
import com.pritatra.wood.R;
import com.pritatra.wood.data.entity.general.CommShareInfo;
import com.pritatra.wood.data.entity.through.ThroughListInfo;
import com.pritatra.wood.ui.h5.ShareActivity;
import com.pritatra.wood.ui.live.CompanyLiveListActivity;
import com.pritatra.wood.ui.live.JoinLiveActivity;
import com.pritatra.wood.ui.live.JoinVodActivity;
import com.pritatra.wood.ui.through.ThroughNoticeActivity;
import com.pritatra.wood.ui.through.ThroughNoticeHistoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CompanyLiveListTest {

    /**
     * Builds the extra the screen reads, then waits until the list holds the live row plus the
     * given number of replays, footer not counted. For example, 3 replays means waiting for 4
     * rows.
     */
    static CompanyLiveListActivity open(String id, String name, int replays) throws Exception {
        ThroughListInfo info = new ThroughListInfo();
        info.setId(id);
        info.setName(name);
        CompanyLiveListActivity activity = AppRunner.start(new Intent(LiveTests.context(), CompanyLiveListActivity.class).putExtra("through_info", info));
        LiveTests.rows((RecyclerView) activity.findViewById(R.id.RecyclerView), 1 + replays);
        return activity;
    }

    /**
     * Each call takes one entry from Robolectric's queue of started intents, so the order of calls
     * must match the order of clicks.
     */
    static String started(CompanyLiveListActivity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Reads the _follows array of the first row in the stub's users table.
     */
    static boolean follows(String directId) {
        return StubServer.table("users").get(0).getJSONArray("_follows").contains(directId);
    }

    @Test
    public void showsCompanyLiveAndReplays() throws Exception {
        AppRunner.login("13800000001");
        // Company 2 is live in room r1 and has three replays.
        CompanyLiveListActivity activity = open("2", "鑫源装饰纸", 3);
        String texts = AppRunner.texts(activity);
        assertTrue(texts, texts.contains("鑫源装饰纸，专注装饰纸二十年。") && texts.contains("湖州市工业园2号")
                && texts.contains("鑫源装饰纸回放第1场") && texts.contains("鑫源装饰纸回放第3场"));
        View living = activity.findViewById(R.id.Button_Living);
        assertTrue(living.isEnabled());
        living.performClick();
        Intent join = shadowOf(activity).getNextStartedActivity();
        assertEquals(JoinLiveActivity.class.getName(), join.getComponent().getClassName());
        assertEquals("r1", join.getStringExtra("room_id"));

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.RecyclerView);
        // Position 1 is the first replay, because position 0 holds the live row.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.RelativeLayout_Root_View).performClick();
        Intent vod = shadowOf(activity).getNextStartedActivity();
        assertEquals(JoinVodActivity.class.getName(), vod.getComponent().getClassName());
        assertEquals("m9", vod.getStringExtra("media_id"));

        activity.findViewById(R.id.RelativeLayout_History_News).performClick();
        assertEquals(ThroughNoticeHistoryActivity.class.getName(), started(activity));
        activity.findViewById(R.id.Button_Entry_Ascend).performClick();
        assertEquals(ThroughNoticeActivity.class.getName(), started(activity));

        activity.findViewById(R.id.LinearLayout_Title_Right).performClick();
        // The menu lives in a popup window, so it is found through the application's shadow rather
        // than among the activity's views.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ListView_Through_selection);
        // Item 0 is share, which must open ShareActivity with the company name as the title.
        menu.performItemClick(null, 0, 0);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("鑫源装饰纸", ((CommShareInfo) share.getParcelableExtra("shared_info")).getTitle());
    }

    @Test
    public void ownCompanyWithoutLiveHasNoLiveButtonNorFollow() throws Exception {
        AppRunner.login("13800000001");
        CompanyLiveListActivity activity = open("1", "优木家具厂", 4);
        // Company 1 has no current live, so the live button is disabled, the follow button is gone
        // and the menu holds a single item.
        assertFalse(activity.findViewById(R.id.Button_Living).isEnabled());
        assertTrue(AppRunner.texts(activity).contains("该公司目前没有直播"));
        assertEquals(View.GONE, activity.findViewById(R.id.Button_Attent).getVisibility());
        activity.findViewById(R.id.LinearLayout_Title_Right).performClick();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ListView_Through_selection);
        assertEquals(1, menu.getAdapter().getCount());
    }

    @Test
    public void followsAndUnfollows() throws Exception {
        AppRunner.login("13800000001");
        // Company 4 has no replays, and its follow button starts visible.
        final CompanyLiveListActivity activity = open("4", "森达木业", 0);
        final View attent = activity.findViewById(R.id.Button_Attent);
        assertEquals(View.VISIBLE, attent.getVisibility());
        attent.performClick();
        // The button hides once the follow succeeds, and the stub then lists 4 among the user's
        // follows.
        AppRunner.waitUntil(() -> activity.findViewById(R.id.Button_Attent).getVisibility() == View.GONE, 10000);
        assertTrue(follows("4"));

        activity.findViewById(R.id.LinearLayout_Title_Right).performClick();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ListView_Through_selection);
        // With a follow in place the menu has two items. Item 1 unfollows after the dialog's
        // positive button is pressed.
        assertEquals(2, menu.getAdapter().getCount());
        menu.performItemClick(null, 1, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Unfollowing shows the follow button again and removes 4 from the stub's list.
        AppRunner.waitUntil(() -> activity.findViewById(R.id.Button_Attent).getVisibility() == View.VISIBLE, 10000);
        assertFalse(follows("4"));
    }

    /** A follow change reloads the company, and its replays are listed again from the first page. */
    @Test
    public void anUnfollowListsTheReplaysAgain() throws Exception {
        AppRunner.login("13800000001");
        final CompanyLiveListActivity activity = open("2", "鑫源装饰纸", 3);
        activity.findViewById(R.id.LinearLayout_Title_Right).performClick();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ListView_Through_selection);
        menu.performItemClick(null, 1, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.waitUntil(() -> activity.findViewById(R.id.Button_Attent).getVisibility() == View.VISIBLE, 10000);
        // settle runs the reload's pending work before the three replays are awaited again from
        // the first page.
        AppRunner.settle();
        LiveTests.rows((RecyclerView) activity.findViewById(R.id.RecyclerView), 1 + 3);
    }
}
