/*
 * Robolectric tests of the broadcaster's screen against the stub server. Each test starts a
 * broadcast through LiveTests.broadcast and uses AppRunner.passTimeUntil, which moves the main
 * looper's clock, to wait for the room to connect. It then drives the audience, chat and closing
 * through the API and extra chat clients. It checks the screen's shown texts and the stub server's
 * lives table. Each wait fails after 15 s of real time.
 */
package com.pritatra.live;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.pritatra.live.api.LiveApi2;
import com.pritatra.live.entity.StartLiveInfo;
import com.pritatra.live.ui.live.LiveBroadcastActivity;
import com.pritatra.stub.StubServer;
import com.pritatra.wood.AppRunner;
import com.pritatra.wood.live.LiveTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import io.rong.imlib.RongIMClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LiveBroadcastTest {

    /**
     * The room data the activity was started with, read from its "liveInfo" extra.
     */
    static StartLiveInfo info(LiveBroadcastActivity activity) {
        return activity.getIntent().getParcelableExtra("liveInfo");
    }

    /**
     * Linear search of the stub server's lives table by roomId; returns null when no row matches.
     */
    static JSONObject live(String roomId) {
        for (JSONObject l : StubServer.table("lives")) {
            if (roomId.equals(l.getString("roomId"))) {
                return l;
            }
        }
        return null;
    }

    @Test
    public void broadcastsWithChatAndAudienceUntilClosed() throws Exception {
        final LiveBroadcastActivity activity = LiveTests.broadcast("新品板材直播");
        final String room = info(activity).getRoomId();
        // Waits for the loading overlay to go away, then for the connection text among the
        // screen's shown views.
        AppRunner.passTimeUntil(() -> activity.findViewById(AppResources.IdRes.LinearLayout_Live_Loading).getVisibility() == View.GONE, 15000);
        AppRunner.passTimeUntil(() -> AppRunner.texts(activity).contains("房间连接成功"), 15000);

        // A viewer joins through the API with another token; the screen must then show one
        // audience member in both the count text and the watcher list.
        LiveApi2.joinLive("lt-3", room, null);
        final RecyclerView watchers = (RecyclerView) activity.findViewById(AppResources.IdRes.RecyclerView_Live_Watchers);
        AppRunner.passTimeUntil(() -> AppRunner.texts(activity).contains("1观众") && watchers.getAdapter().getItemCount() == 1, 15000);

        // A second chat client joins the room's chat and sends a type 1 message, whose content
        // must appear among the screen's texts.
        RongIMClient viewer = LiveTests.member("rc-3", info(activity).getChatRoomId(), new ArrayList<String>());
        LiveTests.say(viewer, info(activity).getChatRoomId(), "{\"msgType\":1,\"content\":\"板材怎么卖\",\"userName\":\"李强\",\"userId\":\"3\"}");
        AppRunner.passTimeUntil(() -> AppRunner.texts(activity).contains("板材怎么卖"), 15000);

        // Closing asks for confirmation. Confirming finishes the activity, and the stub server's
        // row for the room must then reach status 0.
        activity.findViewById(AppResources.IdRes.ImageView_Live_Close).performClick();
        assertEquals("确定结束直播吗？", LiveTests.dialogMessage());
        LiveTests.dialogButton(IdRes.Button_Dialog_Ok);
        assertTrue(activity.isFinishing());
        AppRunner.passTimeUntil(() -> live(room).getIntValue("status") == 0, 15000);
    }

    @Test
    public void liveFinishedMessageEndsTheBroadcast() throws Exception {
        final LiveBroadcastActivity activity = LiveTests.broadcast("新品板材直播");
        final String chat = info(activity).getChatRoomId();
        AppRunner.passTimeUntil(() -> AppRunner.texts(activity).contains("房间连接成功"), 15000);
        RongIMClient server = LiveTests.member("rc-server", chat, new ArrayList<String>());
        // A type 2 message naming this room, sent into its chat by another client, must bring up
        // the ended dialog, and its OK button finishes the activity.
        LiveTests.say(server, chat, "{\"msgType\":2,\"roomId\":\"" + info(activity).getRoomId() + "\",\"content\":\"直播结束\"}");
        AppRunner.passTimeUntil(() -> LiveTests.dialogMessage().equals("直播已结束"), 15000);
        LiveTests.dialogButton(IdRes.Button_Dialog_Ok);
        assertTrue(activity.isFinishing());
    }
}
