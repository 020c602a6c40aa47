/*
 * Tests the live list fragment, hosted in a bare activity. With a saved position it shows live
 * rows with viewer count, category, title, elapsed time and distance, and clicking a row starts
 * the join screen for that room. The start-live button shows only while the user has live
 * permission. The fragment refreshes that permission from the server into the session and the
 * local user table.
 */
package com.pritatra.wood.live;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pritatra.stub.StubServer;
import com.pritatra.wood.AppRunner;
import com.pritatra.wood.R;
import com.pritatra.wood.data.database.UserInfoDao;
import com.pritatra.wood.data.location.CommonPrefs;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.ui.live.JoinLiveActivity;
import com.pritatra.wood.ui.live.LiveListFragment;
import com.pritatra.wood.ui.live.StartLiveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveListTest {

    @Test
    public void listsLivesAndOpensOne() throws Exception {
        AppRunner.login("13800000001");
        // Distances are measured from this saved position, giving one row at 0m and another at
        // 58.8km.
        CommonPrefs.setLongitude(LiveTests.context(), "113.51");
        CommonPrefs.setLatitude(LiveTests.context(), "23.17");
        FragmentActivity host = AppRunner.host(LiveListFragment.newInstance(1, null));
        RecyclerView list = (RecyclerView) host.findViewById(R.id.RecyclerView);
        LiveTests.rows(list, 4);
        String texts = AppRunner.texts(host);
        assertTrue(texts, texts.contains("36正在看\n装饰纸\n鑫源新花色直播\n00:2") && texts.contains("\n0m\n") && texts.contains("\n58.8km\n"));
        final View start = host.findViewById(R.id.ImageView_Live);
        // The start button appears only after the permission check completes, so time is advanced
        // until it does.
        AppRunner.passTimeUntil(() -> start.getVisibility() == View.VISIBLE, 15000);

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.RelativeLayout_Root_View).performClick();
        Intent join = shadowOf(host).getNextStartedActivity();
        assertEquals(JoinLiveActivity.class.getName(), join.getComponent().getClassName());
        assertEquals("r4", join.getStringExtra("room_id"));
        start.performClick();
        assertEquals(StartLiveActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void revokedPermissionHidesStartLive() throws Exception {
        AppRunner.login("13800000001");
        // Permission is revoked on the server after login, so only a refresh from the server can
        // hide the button.
        StubServer.table("users").get(0).put("hasLivePerm", 0);
        FragmentActivity host = AppRunner.host(LiveListFragment.newInstance(1, null));
        AppRunner.passTimeUntil(() -> UserSession.getInstance().getUserInfo().getHasLivePerm() == 0, 15000);
        assertEquals(View.GONE, host.findViewById(R.id.ImageView_Live).getVisibility());
        // The refreshed value is also written to the local user table.
        assertEquals(0, new UserInfoDao(host).getUserInfo().getHasLivePerm());
    }
}
