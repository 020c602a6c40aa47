package com.pritatra.wood.live;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pritatra.stub.StubServer;
import com.pritatra.wood.AppRunner;
import com.pritatra.wood.R;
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
        LiveTests.login("13800000001");
        FragmentActivity host = LiveTests.host(LiveListFragment.newInstance(1, null));
        RecyclerView list = (RecyclerView) host.findViewById(R.id.RecyclerView);
        LiveTests.rows(list, 4);
        String texts = AppRunner.texts(host);
        assertTrue(texts, texts.contains("鑫源新花色直播") && texts.contains("36正在看"));
        View start = host.findViewById(R.id.ImageView_Live);
        assertEquals(View.VISIBLE, start.getVisibility());

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.RelativeLayout_Root_View).performClick();
        Intent join = shadowOf(host).getNextStartedActivity();
        assertEquals(JoinLiveActivity.class.getName(), join.getComponent().getClassName());
        assertEquals("r4", join.getStringExtra("room_id"));
        start.performClick();
        assertEquals(StartLiveActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
