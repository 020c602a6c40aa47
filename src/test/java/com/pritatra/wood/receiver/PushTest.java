/*
 * Broadcasts what the Getui SDK sends for a payload, then checks the notifications posted, the
 * intents they carry and the screens PushRouter opens. push() puts the given pipe-separated string
 * in the payload's JSON content field. It then waits for the SDK to record feedback for the task
 * and message ids, so the receiver has handled the push before any check runs. A user logs in
 * before each test, and route tests expect values of that login such as the live token. route()
 * calls PushRouter on a plain activity and returns the next intent it started, or null.
 */
package com.pritatra.wood.receiver;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.igexin.sdk.PushManager;
import com.pritatra.wood.AppRunner;
import com.pritatra.wood.data.location.AccountPrefs;
import com.pritatra.wood.ui.grabwood.GrabWoodDetailActivity;
import com.pritatra.wood.ui.live.JoinLiveActivity;
import com.pritatra.wood.ui.message.MessageDetailH5Activity;
import com.pritatra.wood.ui.mine.AnnouncementActivity;
import com.pritatra.wood.ui.mine.PersonInfoActivity;
import com.pritatra.wood.ui.searchwood.SearchWoodDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        AppRunner.login("13800000002");
        app = RuntimeEnvironment.getApplication();
    }

    /** What the Getui SDK broadcasts for a pushed payload. */
    private void push(String content, String taskId) throws Exception {
        Bundle extras = new Bundle();
        extras.putInt("action", 10001);
        // content is placed into the JSON text without escaping, so it must not contain quotes or
        // backslashes.
        extras.putByteArray("payload", ("{\"title\":\"新消息\",\"desc\":\"您有一条新消息\",\"content\":\"" + content + "\"}")
                .getBytes(StandardCharsets.UTF_8));
        extras.putString("taskid", taskId);
        extras.putString("messageid", "m-" + taskId);
        // setPackage limits delivery of the broadcast to this app's receivers.
        app.sendBroadcast(new Intent(PushManager.getAction(app)).setPackage(app.getPackageName()).putExtras(extras));
        // The expected feedback for task t1 reads t1|m-t1|90001; it shows the push was
        // acknowledged.
        AppRunner.waitUntil(() -> PushManager.getInstance().getFeedbacks().contains(taskId + "|m-" + taskId + "|90001"), 5000);
    }

    private List<Notification> notifications() {
        // Returns every notification posted so far, taken from the notification manager's shadow.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** C15: the SDK's client id is kept; a push becomes a notification whose tap opens the screen it names. */
    @Test
    public void pushBecomesNotificationThatOpensItsScreen() throws Exception {
        PushManager.getInstance().initialize(app);
        // Initializing the SDK yields a client id, and the test waits until the stored id has 32
        // characters.
        AppRunner.waitUntil(() -> AccountPrefs.getGetuiCid(app).length() == 32, 5000);

        // Content 2|11 must give one notification that uses the payload's title and description.
        push("2|11", "t1");
        assertEquals(1, notifications().size());
        Notification n = notifications().get(0);
        assertEquals("新消息", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("您有一条新消息", n.extras.getString(Notification.EXTRA_TEXT));

        // getSavedIntent returns the intent wrapped in the notification's pending intent; it must
        // select tab 3.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(3, tap.getIntExtra("tab_index", 0));
        final Activity main = AppRunner.start(tap);
        // A one-element array lets the lambda keep the matching intent between polls.
        final Intent[] opened = new Intent[1];
        // the main screen may also open the update screen of its own version check
        AppRunner.waitUntil(() -> {
            // Each poll takes one started intent and keeps it only if it opens the message detail
            // screen.
            Intent next = shadowOf(main).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(MessageDetailH5Activity.class.getName())) {
                opened[0] = next;
            }
            return opened[0] != null;
        }, 5000);
        // The 11 from the content is passed on as the message id.
        assertEquals("11", opened[0].getStringExtra("msg_id"));
    }

    /** With notifications off a push is acknowledged but shows nothing. */
    @Test
    public void noNotificationWhenOff() throws Exception {
        // With the pref off, push() still sees the acknowledgement it waits for, but no
        // notification may be posted.
        AccountPrefs.setOpenNotification(app, false);
        push("2|11", "t2");
        assertTrue(notifications().isEmpty());
    }

    private Intent route(Activity host, String content) {
        PushRouter.processPushData(host, content);
        return shadowOf(host).getNextStartedActivity();
    }

    /** Each push type opens its screen with its ids; a new-order push raises the flag its opening clears. */
    @Test
    public void routerOpensScreenOfEachType() throws Exception {
        // Receiving content 10101|21|31 sets the new-order flag, and routing the same content must
        // clear it.
        push("10101|21|31", "t3");
        assertTrue(AccountPrefs.hasNewOrder(app));
        // setup() takes the activity through create, start and resume so that it can start other
        // activities.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        Intent grab = route(host, "10101|21|31");
        assertEquals(GrabWoodDetailActivity.class.getName(), grab.getComponent().getClassName());
        assertEquals("21", grab.getStringExtra("order_id"));
        assertEquals("31", grab.getStringExtra("order_bid_id"));
        assertFalse(AccountPrefs.hasNewOrder(app));

        Intent search = route(host, "10102|22");
        assertEquals(SearchWoodDetailActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("22", search.getStringExtra("order_id"));
        Intent announce = route(host, "4|3");
        assertEquals(AnnouncementActivity.class.getName(), announce.getComponent().getClassName());
        assertEquals("3", announce.getStringExtra("message_id"));
        assertEquals(PersonInfoActivity.class.getName(), route(host, "10201").getComponent().getClassName());
        Intent live = route(host, "5|7");
        assertEquals(JoinLiveActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("7", live.getStringExtra("room_id"));
        // lt-2 is the live access token expected for the logged-in user.
        assertEquals("lt-2", live.getStringExtra("accessToken"));
        // An unknown type and a 10101 content without its bid id both start nothing, so route
        // returns null.
        assertNull(route(host, "9|1"));
        assertNull(route(host, "10101|21"));
    }
}
