/*
 * Hosts the followed-live list fragment for a logged-in user and checks what it lists from
 * StubServer. When followed users have lives, only those are shown, with their viewer counts. When
 * the user's _follows list is narrowed to entries without lives, the fragment lists their replays
 * instead. A replay row opens JoinVodActivity with the replay's media id.
 */
package com.pritatra.wood.live;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.pritatra.stub.StubServer;
import com.pritatra.wood.AppRunner;
import com.pritatra.wood.R;
import com.pritatra.wood.ui.live.AttentLiveListFragment;
import com.pritatra.wood.ui.live.JoinVodActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs under Robolectric with no shared setup, so each test logs in first.
 */
@RunWith(RobolectricTestRunner.class)
public class AttentLiveListTest {

    @Test
    public void listsFollowedLives() throws Exception {
        AppRunner.login("13800000001");
        FragmentActivity host = AppRunner.host(new AttentLiveListFragment());
        RecyclerView list = (RecyclerView) host.findViewById(R.id.RecyclerView);
        // Waits for the 2 followed lives. The unfollowed live must not appear.
        LiveTests.rows(list, 2);
        String texts = AppRunner.texts(host);
        assertTrue(texts, texts.contains("鑫源新花色直播") && texts.contains("华美饰面工厂实拍") && texts.contains("18正在看"));
        assertFalse(texts, texts.contains("森达板材开箱"));
        // The adapter counts one row beyond the 2 lives, so 1 is subtracted.
        assertEquals(2, list.getAdapter().getItemCount() - 1);
    }

    @Test
    public void withoutFollowedLivesListsFollowedReplays() throws Exception {
        AppRunner.login("13800000001");
        // The user's follows are replaced with only "1" before the fragment loads. Its data must
        // then be read as having no followed lives, which makes it list replays.
        StubServer.table("users").get(0).put("_follows", new JSONArray(java.util.Arrays.<Object>asList("1")));
        FragmentActivity host = AppRunner.host(new AttentLiveListFragment());
        RecyclerView list = (RecyclerView) host.findViewById(R.id.RecyclerView);
        LiveTests.rows(list, 4);
        String texts = AppRunner.texts(host);
        assertTrue(texts, texts.contains("优木家具厂回放第1场") && texts.contains("35已观看"));

        // The click goes to the row's RelativeLayout_Root_View, not the item view itself.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.RelativeLayout_Root_View).performClick();
        Intent vod = shadowOf(host).getNextStartedActivity();
        assertEquals(JoinVodActivity.class.getName(), vod.getComponent().getClassName());
        assertEquals("m5", vod.getStringExtra("media_id"));
    }
}
