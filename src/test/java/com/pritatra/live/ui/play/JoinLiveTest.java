/*
 * Robolectric tests of the viewer's live screen against the stub server. watch logs user
 * 13800000001 in, which resets the stub server, then starts JoinLiveActivity for a room with token
 * lt-1. Each test passes looper time until the video plays, then checks the playback URL,
 * audience, chat both ways, follow, report, share and the ended-live path. Results are read from
 * the screen's shown texts and from the stub server's tables: lives with _aud, barrages, users
 * with _follows, and reports.
 */
package com.pritatra.live.ui.play;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pritatra.live.AppResources;
import com.pritatra.live.IdRes;
import com.pritatra.stub.StubServer;
import com.pritatra.wood.AppRunner;
import com.pritatra.wood.R;
import com.pritatra.wood.live.LiveTests;
import com.pritatra.wood.ui.live.JoinLiveActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXApiStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.RongIMClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JoinLiveTest {

    /** The intent JoinLiveActivity.joinLive builds. */
    static JoinLiveActivity watch(String roomId) throws Exception {
        // login resets the stub server and, through fresh(), the app's statics, so each test
        // starts from the same rows.
        AppRunner.login("13800000001");
        return AppRunner.start(new Intent(LiveTests.context(), JoinLiveActivity.class).putExtra("room_id", roomId).putExtra("accessToken", "lt-1"));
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
    public void watchesAndChatsUntilLeaving() throws Exception {
        final JoinLiveActivity activity = watch("r3");
        // Both playback and the chat connection must come up within 15 s of real time, while the
        // looper clock moves 100 ms per turn.
        AppRunner.passTimeUntil(() -> activity.videoView.isPlaying() && AppRunner.texts(activity).contains("房间连接成功"), 15000);
        // The RTMP URL is built from room id r3, and the row's _aud array then holds the logged-in
        // user's id, "1".
        assertEquals("rtmp://live.example/live-release/r3", activity.videoPath);
        assertTrue(live("r3").getJSONArray("_aud").contains("1"));
        // The audience count text must come to 8 for r3.
        AppRunner.passTimeUntil(() -> AppRunner.texts(activity).contains("8观众"), 15000);

        // received collects the raw bodies of the messages the owner's client gets in chat c3; it
        // fills as they are delivered, so the wait below polls its size.
        List<String> received = new ArrayList<String>();
        RongIMClient owner = LiveTests.member("rc-5", "c3", received);
        // Opening the chat input, typing and sending must deliver exactly one type 1 message with
        // that content, show it on screen, and store it in the stub server's barrages table.
        activity.findViewById(AppResources.IdRes.ImageView_Video_Chat).performClick();
        ((EditText) activity.findViewById(AppResources.IdRes.EditText_Chat_Content)).setText("有现货吗");
        activity.findViewById(AppResources.IdRes.Button_Chat_Send).performClick();
        AppRunner.passTimeUntil(() -> received.size() == 1, 15000);
        JSONObject sent = JSON.parseObject(received.get(0));
        assertEquals("有现货吗", sent.getString("content"));
        assertEquals(1, sent.getIntValue("msgType"));
        assertTrue(AppRunner.texts(activity).contains("有现货吗"));
        AppRunner.passTimeUntil(() -> StubServer.table("barrages").stream().anyMatch(b -> "有现货吗".equals(b.getString("content"))), 15000);

        // The owner's reply, sent into c3, must appear among the viewer's shown texts.
        LiveTests.say(owner, "c3", "{\"msgType\":1,\"content\":\"有的，欢迎下单\",\"userName\":\"陈刚\",\"userId\":\"5\"}");
        AppRunner.passTimeUntil(() -> AppRunner.texts(activity).contains("有的，欢迎下单"), 15000);

        // Closing asks the viewer to confirm leaving. After OK the activity finishes and user "1"
        // must leave r3's _aud.
        activity.findViewById(AppResources.IdRes.ImageView_Video_Close).performClick();
        assertEquals("确定退出观看直播吗？", LiveTests.dialogMessage());
        LiveTests.dialogButton(IdRes.Button_Dialog_Ok);
        assertTrue(activity.isFinishing());
        AppRunner.passTimeUntil(() -> !live("r3").getJSONArray("_aud").contains("1"), 15000);
    }

    @Test
    public void followsReportsAndShares() throws Exception {
        final JoinLiveActivity activity = watch("r3");
        AppRunner.passTimeUntil(() -> activity.videoView.isPlaying() && AppRunner.texts(activity).contains("森达木业"), 15000);
        // Follow starts unfollowed. A click flips its text once the request is answered, and it
        // adds "4" to the first user's _follows in the stub server.
        final Button follow = (Button) activity.findViewById(R.id.Button_Live_Attention);
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        AppRunner.passTimeUntil(() -> "取消关注".equals(follow.getText().toString()), 15000);
        assertTrue(StubServer.table("users").get(0).getJSONArray("_follows").contains("4"));

        // Report asks for confirmation. OK must raise the success toast and add a reports row with
        // room r3 and user 1.
        activity.findViewById(AppResources.IdRes.ImageView_Video_Report).performClick();
        LiveTests.dialogButton(IdRes.Button_Dialog_Ok);
        LiveTests.toast("举报成功");
        assertTrue(StubServer.table("reports").stream().anyMatch(r -> "r3".equals(r.getString("roomId")) && "1".equals(r.getString("userId"))));

        // Clearing the sent-request list first makes get(0) the request this share click produces.
        WXApiStandIn.SENT_REQUESTS.clear();
        activity.findViewById(AppResources.IdRes.ImageView_Video_Share).performClick();
        // The share dialog's WX button sends a webpage request whose URL must carry directid=4 and
        // the room's URL-encoded HLS address.
        ShadowDialog.getLatestDialog().findViewById(R.id.ImageView_WX).performClick();
        String url = ((WXWebpageObject) ((SendMessageToWX.Req) WXApiStandIn.SENT_REQUESTS.get(0)).message.mediaObject).webpageUrl;
        assertTrue(url, url.contains("directid=4&liveUrl=http%3A%2F%2Flive-hls.example%2Flive-release%2Fr3.m3u8"));
    }

    @Test
    public void endedLiveShowsItsDialog() throws Exception {
        // For room r5 the ended dialog must appear with the video not playing, and OK finishes the
        // screen.
        final JoinLiveActivity activity = watch("r5");
        AppRunner.passTimeUntil(() -> LiveTests.dialogMessage().equals("直播已结束"), 15000);
        assertFalse(activity.videoView.isPlaying());
        LiveTests.dialogButton(IdRes.Button_Dialog_Ok);
        assertTrue(activity.isFinishing());
    }
}
