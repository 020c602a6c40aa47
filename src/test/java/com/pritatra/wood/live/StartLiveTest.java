/*
 * Tests the start-live screen. With a title, the agreement ticked, and camera, storage and audio
 * permissions granted, starting creates a running live in the stub server and saves the company's
 * position. It then sends a WeChat share request recorded in WXApiStandIn.SENT_REQUESTS, and opens
 * the broadcast when the share response arrives. The other tests check that a missing title, an
 * unticked agreement, a server refusal and a denied camera each stop the start with no live row
 * created.
 */
package com.pritatra.wood.live;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.pritatra.live.entity.StartLiveInfo;
import com.pritatra.live.ui.live.LiveBroadcastActivity;
import com.pritatra.stub.StubServer;
import com.pritatra.wood.AppRunner;
import com.pritatra.wood.R;
import com.pritatra.wood.data.location.CommonPrefs;
import com.pritatra.wood.ui.live.StartLiveActivity;
import com.pritatra.wood.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXApiStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartLiveTest {

    static StartLiveActivity open() throws Exception {
        return open("13800000001");
    }

    /**
     * Grants the three permissions before the screen starts, so the start button does not need to
     * request them. deniedCameraStopsTheStart skips this helper so that a request is made.
     */
    static StartLiveActivity open(String mobile) throws Exception {
        AppRunner.login(mobile);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        return AppRunner.start(new Intent(LiveTests.context(), StartLiveActivity.class));
    }

    /**
     * Returns the first stub live with this title, or null; tests use null as proof that no live
     * was created.
     */
    static JSONObject live(String title) {
        for (JSONObject l : StubServer.table("lives")) {
            if (title.equals(l.getString("title"))) {
                return l;
            }
        }
        return null;
    }

    @Test
    public void startsLiveAndOpensBroadcastAfterWeChatShare() throws Exception {
        CommonPrefs.setLongitude(LiveTests.context(), "113.25");
        CommonPrefs.setLatitude(LiveTests.context(), "23.02");
        final StartLiveActivity activity = open();
        assertTrue(AppRunner.texts(activity).contains("优木家具厂"));
        ((EditText) activity.findViewById(R.id.EditText_Content)).setText("新品板材直播");
        // The request list is static, so it is cleared first so the wait below sees only this
        // start's share.
        WXApiStandIn.SENT_REQUESTS.clear();
        activity.findViewById(R.id.Button_Start).performClick();
        AppRunner.waitUntil(() -> !WXApiStandIn.SENT_REQUESTS.isEmpty(), 10000);

        JSONObject live = live("新品板材直播");
        // The new live is stored with status 1 and direct id 1, and the first company row takes
        // the position set above.
        assertEquals(1, live.getIntValue("status"));
        assertEquals("1", live.getString("directId"));
        JSONObject company = StubServer.table("companies").get(0);
        assertEquals("113.25", company.getString("longitude"));
        assertEquals("23.02", company.getString("latitude"));
        SendMessageToWX.Req share = (SendMessageToWX.Req) WXApiStandIn.SENT_REQUESTS.get(0);
        // The shared page URL carries the room id as an encoded path segment ending in .m3u8.
        assertTrue(share.message.mediaObject.toString(), ((com.tencent.mm.sdk.modelmsg.WXWebpageObject) share.message.mediaObject)
                .webpageUrl.contains("live-release%2F" + live.getString("roomId") + ".m3u8"));

        // Starting WXEntryActivity with a message response plays WeChat's reply to the share.
        AppRunner.start(new Intent(LiveTests.context(), WXEntryActivity.class).putExtra(WXApiStandIn.EXTRA_RESP_TYPE, "message"));
        Intent broadcast = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveBroadcastActivity.class.getName(), broadcast.getComponent().getClassName());
        assertEquals(live.getString("roomId"), ((StartLiveInfo) broadcast.getParcelableExtra("liveInfo")).getRoomId());
        // The start screen finishes after opening the broadcast, so a second response starts
        // nothing more.
        assertTrue(activity.isFinishing());
        AppRunner.start(new Intent(LiveTests.context(), WXEntryActivity.class).putExtra(WXApiStandIn.EXTRA_RESP_TYPE, "message"));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void titleAndAgreementAreRequired() throws Exception {
        StartLiveActivity activity = open();
        activity.findViewById(R.id.Button_Start).performClick();
        LiveTests.toast("请输入直播标题");
        ((EditText) activity.findViewById(R.id.EditText_Content)).setText("新品板材直播");
        // The switch starts ticked, so one click unticks the agreement.
        activity.findViewById(R.id.ImageView_Switch).performClick();
        activity.findViewById(R.id.Button_Start).performClick();
        LiveTests.toast("请先阅读并同意《哈蜜直播条款条例》");
        assertEquals(null, live("新品板材直播"));
    }

    @Test
    public void serverRefusalIsShown() throws Exception {
        // The stub refuses a start by the second user with a no-permission message.
        StartLiveActivity activity = open("13800000002");
        ((EditText) activity.findViewById(R.id.EditText_Content)).setText("新品板材直播");
        activity.findViewById(R.id.Button_Start).performClick();
        LiveTests.toast("您没有直播权限");
        assertEquals(null, live("新品板材直播"));
    }

    @Test
    public void deniedCameraStopsTheStart() throws Exception {
        AppRunner.login("13800000001");
        StartLiveActivity activity = AppRunner.start(new Intent(LiveTests.context(), StartLiveActivity.class));
        ((EditText) activity.findViewById(R.id.EditText_Content)).setText("新品板材直播");
        activity.findViewById(R.id.Button_Start).performClick();
        // All three permissions are requested, because this test granted none.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(3, asked.length);
        // Answers with request code 1, the camera denied and the other two granted (0 is
        // PERMISSION_GRANTED).
        activity.onRequestPermissionsResult(1, asked, new int[] {PackageManager.PERMISSION_DENIED, 0, 0});
        LiveTests.toast("尚未开启摄像头/麦克风权限，请于设置中开启");
        assertEquals(null, live("新品板材直播"));
    }
}
