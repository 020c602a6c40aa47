/*
 * Robolectric tests of MessageDetailH5Activity and AnnouncementActivity against the stub server,
 * with an account logged in before each test. open() builds the detail intent from a message id
 * and title. It waits until the ad area is visible, so every detail test starts after the ad
 * request has answered. The tests then click the ad, close, share and OK controls and check the
 * started intents, the WebView's last loaded URL and the toasts.
 */
package com.pritatra.wood.message;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.pritatra.wood.AppRunner;
import com.pritatra.wood.R;
import com.pritatra.wood.data.entity.general.CommShareInfo;
import com.pritatra.wood.ui.h5.BaseH5Activity;
import com.pritatra.wood.ui.h5.ShareActivity;
import com.pritatra.wood.ui.message.MessageDetailH5Activity;
import com.pritatra.wood.ui.mine.AnnouncementActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageDetailTest {

    @Before
    public void setUp() throws Exception {
        AppRunner.login("13800000001");
    }

    /**
     * "msg_id" and "msg_title" are the extras the message list puts on its detail intent, as
     * MessageTest checks.
     */
    private Activity open(String msgId, String title) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageDetailH5Activity.class);
        intent.putExtra("msg_id", msgId);
        intent.putExtra("msg_title", title);
        final Activity detail = AppRunner.start(intent);
        // The ad area turning VISIBLE is the only sign that the ad has loaded; the wait gives up
        // after 10000 ms.
        AppRunner.waitUntil(() -> detail.findViewById(R.id.RelativeLayout_Ad).getVisibility() == View.VISIBLE, 10000);
        return detail;
    }

    /** C8: the message page and its ad load; the ad opens its page; share opens the sheet with the link. */
    @Test
    public void pageAdAndShare() throws Exception {
        Activity detail = open("1", "系统升级通知");
        WebView web = (WebView) detail.findViewById(R.id.WebView_H5);
        // The loaded page URL carries the msg_id passed in, here 1, as its pushId.
        assertEquals("https://api.example/f/information/pushinfo?pushId=1", shadowOf(web).getLastLoadedUrl());

        detail.findViewById(R.id.ImageView_Ad).performClick();
        // AppRunner.next returns the activity started by the click, waiting up to 1000 ms.
        Activity ad = AppRunner.next(detail, 1000);
        assertEquals(BaseH5Activity.class, ad.getClass());
        assertEquals("https://api.example/f/information/info?id=1",
                shadowOf((WebView) ad.findViewById(R.id.WebView_H5)).getLastLoadedUrl());
        assertTrue(AppRunner.texts(ad).contains(ad.getString(R.string.notice_detail)));

        detail.findViewById(R.id.LinearLayout_Title_Right).performClick();
        // The share click starts ShareActivity; its CommShareInfo parcel under "shared_info" takes
        // its title from the msg_title extra.
        Intent share = shadowOf(detail).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        CommShareInfo info = share.getParcelableExtra("shared_info");
        assertEquals("系统升级通知", info.getTitle());
        assertEquals("https://api.example/f/share/pushInfo?pushId=1", info.getUrl());
    }

    /** An ad of open type 2 opens the product page of its tag; the close icon hides the ad. */
    @Test
    public void productAdAndClose() throws Exception {
        // Message 5's ad has open type 2; its tag 3 becomes the id in the url extra of the intent,
        // which is read without being started.
        Activity detail = open("5", "认证审核通过");
        detail.findViewById(R.id.ImageView_Ad).performClick();
        Intent ad = shadowOf(detail).getNextStartedActivity();
        assertEquals("https://api.example/f/directnumber/productinfo?id=3", ad.getStringExtra("url"));

        detail.findViewById(R.id.ImageView_Close).performClick();
        // Close removes the ad with GONE rather than hiding it with INVISIBLE.
        assertEquals(View.GONE, detail.findViewById(R.id.RelativeLayout_Ad).getVisibility());
    }

    /** A pushed announcement shows the message the server gives for its id; OK closes it. */
    @Test
    public void announcementShowsMessageById() throws Exception {
        // The announcement screen reads its id from "message_id", a different key from the detail
        // screen's "msg_id".
        final Activity notice = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), AnnouncementActivity.class)
                .putExtra("message_id", "3"));
        // The shown text is the title, a newline, then the indented body.
        AppRunner.waitUntil(() -> AppRunner.texts(notice).contains("新版本发布\n    新版本发布：请进入应用查看详情。"), 10000);
        notice.findViewById(R.id.Button_OK).performClick();
        // isFinishing is true right after the click, so OK finishes the screen before returning.
        assertTrue(notice.isFinishing());
    }

    /** An announcement the server does not have shows its message. */
    @Test
    public void unknownAnnouncementShowsServerMessage() throws Exception {
        AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), AnnouncementActivity.class).putExtra("message_id", "404"));
        // Id 404 is absent on the server; the test passes once the toast shows the server's
        // message.
        AppRunner.waitUntil(() -> "消息不存在".equals(ShadowToast.getTextOfLatestToast()), 10000);
    }
}
