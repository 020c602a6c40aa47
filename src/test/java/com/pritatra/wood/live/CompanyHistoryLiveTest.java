/*
 * Drives the company replay-history screen under Robolectric against the stub server. Each test
 * logs in, starts the screen, waits through LiveTests.rows until the RecyclerView holds enough
 * rows, then reads the visible text. The first test opens a replay with a click and deletes one
 * through the long-click dialog. The second test seeds extra replays so the list must page, and
 * checks that paging ends with the "no more" footer.
 */
package com.pritatra.wood.live;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.pritatra.stub.StubServer;
import com.pritatra.wood.AppRunner;
import com.pritatra.wood.R;
import com.pritatra.wood.ui.live.CompanyHistoryLiveActivity;
import com.pritatra.wood.ui.live.JoinVodActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CompanyHistoryLiveTest {

    /**
     * Returns the clickable root of the row at this adapter position.
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, so callers first
     * wait with LiveTests.rows, which measures and lays out the list.
     */
    static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.RelativeLayout_Root_View);
    }

    @Test
    public void opensAndDeletesReplays() throws Exception {
        AppRunner.login("13800000001");
        final CompanyHistoryLiveActivity activity = AppRunner.start(new Intent(LiveTests.context(), CompanyHistoryLiveActivity.class));
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.RecyclerView);
        LiveTests.rows(list, 4);
        String texts = AppRunner.texts(activity);
        assertTrue(texts, texts.contains("优木家具厂回放第1场") && texts.contains("优木家具厂回放第4场") && texts.contains("35已观看"));

        row(list, 0).performClick();
        Intent vod = shadowOf(activity).getNextStartedActivity();
        assertEquals(JoinVodActivity.class.getName(), vod.getComponent().getClassName());
        // The first row is the replay with media id m5, so the player must be started with that
        // id.
        assertEquals("m5", vod.getStringExtra("media_id"));

        row(list, 0).performLongClick();
        // Picks the first item of the long-click dialog, which is the delete action here.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        LiveTests.toast(activity.getString(R.string.data_submit_success));
        // The adapter count includes the footer, so a count minus one of 3 means one of the four
        // rows is gone. Time is advanced for up to 15000 ms until that holds.
        AppRunner.passTimeUntil(() -> list.getAdapter().getItemCount() - 1 == 3, 15000);
        assertFalse(AppRunner.texts(activity).contains("优木家具厂回放第1场"));
        // The deletion must reach the stub's lives table, not only the list on screen.
        assertFalse(StubServer.table("lives").stream().anyMatch(l -> "m5".equals(l.getString("mediaId"))));
    }

    @Test
    public void pagingStopsOnAShortPage() throws Exception {
        AppRunner.login("13800000001");
        // Eight more replays for direct id 1 are added to the four seeded ones, giving more rows
        // than fit on one page.
        for (int i = 0; i < 8; i++) {
            StubServer.table("lives").add(new JSONObject().fluentPut("mediaId", "x" + i).fluentPut("roomId", "x" + i).fluentPut("directId", "1")
                    .fluentPut("title", "旧回放" + i).fluentPut("status", 0).fluentPut("startTime", 1000L + i).fluentPut("endTime", 2000L + i));
        }
        final CompanyHistoryLiveActivity activity = AppRunner.start(new Intent(LiveTests.context(), CompanyHistoryLiveActivity.class));
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.RecyclerView);
        LiveTests.rows(list, 10);
        // Scrolling toward the end makes the list ask for the next page.
        list.scrollToPosition(10);
        LiveTests.rows(list, 12);
        AppRunner.passTimeUntil(() -> AppRunner.texts(activity).contains("没有更多了"), 15000);
        // The count is 13: the twelve replays plus the footer. The second page came back short, so
        // no further page was requested.
        assertEquals(13, list.getAdapter().getItemCount());
    }
}
