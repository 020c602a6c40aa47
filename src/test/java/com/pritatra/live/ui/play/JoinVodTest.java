/*
 * Robolectric tests of the replay screen against the stub server. replay logs user 13800000001 in,
 * which resets the stub server, then starts JoinVodActivity for a media id, with a CompanyLiveInfo
 * that carries only the id and title. The tests check the HLS URL and the replay length, and that
 * barrages appear by playback position after seeks. They also cover pausing, closing, reporting,
 * sharing to the WX circle, and the error view for an unknown media id.
 */
package com.pritatra.live.ui.play;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pritatra.live.AppResources;
import com.pritatra.live.IdRes;
import com.pritatra.stub.StubServer;
import com.pritatra.wood.AppRunner;
import com.pritatra.wood.R;
import com.pritatra.wood.data.entity.live.CompanyLiveInfo;
import com.pritatra.wood.live.LiveTests;
import com.pritatra.wood.ui.live.JoinVodActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXApiStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JoinVodTest {

    /** The intent JoinVodActivity.joinVod builds from a replay row. */
    static JoinVodActivity replay(String mediaId, String title) throws Exception {
        AppRunner.login("13800000001");
        // Only the id and title are set here; the share test checks the sent title against this
        // title.
        CompanyLiveInfo info = new CompanyLiveInfo();
        info.setMediaId(mediaId);
        info.setTitle(title);
        return AppRunner.start(new Intent(LiveTests.context(), JoinVodActivity.class).putExtra("media_id", mediaId)
                .putExtra("accessToken", "lt-1").putExtra("Company", info));
    }

    @Test
    public void playsSeeksAndPausesWithBarragesByPosition() throws Exception {
        final JoinVodActivity activity = replay("m5", "优木家具厂回放第1场");
        // Waits for playback and for the progress text to end with the replay's length, 45:00, so
        // the duration is known before seeking.
        AppRunner.passTimeUntil(() -> activity.videoView.isPlaying() && ((TextView) activity.findViewById(AppResources.IdRes.TextView_Video_Progress)).getText().toString().endsWith("/45:00"), 15000);
        assertEquals("http://live-hls.example/vod/m5.m3u8", activity.videoPath);
        // At the start no barrage text is shown yet.
        assertFalse(AppRunner.texts(activity).contains("大家好"));

        final SeekBar seek = (SeekBar) activity.findViewById(AppResources.IdRes.SeekBar_Video_Progress);
        // Calls the seek bar's listener as a user drag would (fromUser true) at 8 minutes, in
        // milliseconds; the position text must then start with 08:0.
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 8 * 60000, true);
        AppRunner.passTimeUntil(() -> AppRunner.texts(activity).contains("08:0"), 15000);
        // Only barrages up to this position are shown, each prefixed with its sender's name; the
        // later one stays hidden.
        String texts = AppRunner.texts(activity);
        assertTrue(texts, texts.contains("李强: ") && texts.contains("大家好") && texts.contains("这个花色不错"));
        assertFalse(texts, texts.contains("有样板吗"));
        // past the tenth minute: the replay is 45 minutes long
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 13 * 60000, true);
        // After the later seek, the later barrage shows too.
        AppRunner.passTimeUntil(() -> AppRunner.texts(activity).contains("有样板吗"), 15000);

        // Pausing must stop playback and freeze both the position and the seek bar, so that 2 s of
        // looper time later neither has moved.
        activity.findViewById(AppResources.IdRes.ImageView_Video_Pause).performClick();
        assertFalse(activity.videoView.isPlaying());
        long at = activity.videoView.getCurrentPosition();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(at, activity.videoView.getCurrentPosition());
        assertEquals(at, seek.getProgress());

        // Closing asks the viewer to confirm leaving the replay, and OK finishes the screen.
        activity.findViewById(AppResources.IdRes.ImageView_Video_Close).performClick();
        assertEquals("确定退出观看回放吗？", LiveTests.dialogMessage());
        LiveTests.dialogButton(IdRes.Button_Dialog_Ok);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void reportsAndShares() throws Exception {
        final JoinVodActivity activity = replay("m5", "优木家具厂回放第1场");
        AppRunner.passTimeUntil(() -> activity.videoView.isPlaying(), 15000);
        // Report confirms with a dialog. OK must show the success toast and add a reports row
        // keyed by mediaId m5 and user 1.
        activity.findViewById(AppResources.IdRes.ImageView_Video_Report).performClick();
        assertEquals("举报", LiveTests.dialogMessage());
        LiveTests.dialogButton(IdRes.Button_Dialog_Ok);
        LiveTests.toast("举报成功");
        assertTrue(StubServer.table("reports").stream().anyMatch(r -> "m5".equals(r.getString("mediaId")) && "1".equals(r.getString("userId"))));

        // Clearing the list makes get(0) this click's request. The WX circle button must send the
        // replay's encoded HLS URL inside the share page URL, and a title containing the replay's
        // title.
        WXApiStandIn.SENT_REQUESTS.clear();
        activity.findViewById(AppResources.IdRes.ImageView_Video_Share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ImageView_WX_Circle).performClick();
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXApiStandIn.SENT_REQUESTS.get(0);
        String url = ((WXWebpageObject) req.message.mediaObject).webpageUrl;
        assertTrue(url, url.startsWith("https://api.example/f/directnumber/history/wcLive?liveUrl=http%3A%2F%2Flive-hls.example%2Fvod%2Fm5.m3u8&title="));
        assertTrue(req.message.title, req.message.title.contains("优木家具厂回放第1场"));
    }

    @Test
    public void missingReplayShowsTheErrorView() throws Exception {
        // An unknown media id, m404, must bring up the error layout and leave the video stopped.
        final JoinVodActivity activity = replay("m404", "无");
        AppRunner.passTimeUntil(() -> activity.findViewById(AppResources.IdRes.RelativeLayout_Live_ErrorInfo).getVisibility() == View.VISIBLE, 15000);
        assertFalse(activity.videoView.isPlaying());
    }
}
