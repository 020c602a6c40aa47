/*
 * Robolectric tests of the message list in MessageMainFragment and in the main screen's message
 * tab. They cover fetching into MessageListDao per user, newest-first order and marking a row read
 * when its detail closes. They also cover the unread red dot, the refetch started by a TypeEvent,
 * and a refused request. setUp logs in and keeps the user id so stored() can read that user's
 * database rows. The tests compare the adapter's rows with the stored ones.
 */
package com.pritatra.wood.message;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.pritatra.stub.StubServer;
import com.pritatra.wood.AppRunner;
import com.pritatra.wood.R;
import com.pritatra.wood.data.database.MessageListDao;
import com.pritatra.wood.data.entity.general.MessageInfo;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.global.event.TypeEvent;
import com.pritatra.wood.ui.MainActivity;
import com.pritatra.wood.ui.message.MessageDetailH5Activity;
import com.pritatra.wood.ui.message.MessageMainFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    /**
     * Id of the account logged in by setUp; stored messages are queried by it.
     */
    private String userId;

    @Before
    public void setUp() throws Exception {
        userId = AppRunner.login("13800000001").getUserId();
    }

    /**
     * Linear scan of the user's stored rows; returns null for an unknown msgid, so a caller that
     * chains getMsgStatus then throws.
     */
    private MessageInfo stored(String msgid) {
        for (MessageInfo m : new MessageListDao(RuntimeEnvironment.getApplication()).getMsgListForUserId(userId)) {
            if (msgid.equals(m.getMsgid())) {
                return m;
            }
        }
        return null;
    }

    /** C7: the list is fetched into Msg, shown newest first; a detail closed marks its row read. */
    @Test
    public void listStoredNewestFirstAndReadOnDetailClose() throws Exception {
        // AppRunner.host attaches the fragment to a FragmentActivity so its list view can be
        // found.
        FragmentActivity host = AppRunner.host(new MessageMainFragment());
        final ListView list = (ListView) host.findViewById(R.id.ListView_Message_List);
        // The stub server holds 12 messages for this user; the wait ends once all are in the
        // adapter.
        AppRunner.waitUntil(() -> list.getAdapter().getCount() == 12, 10000);

        List<MessageInfo> rows = new MessageListDao(host).getMsgListForUserId(userId);
        assertEquals(12, rows.size());
        // Position 0 is the newest and position 11 the oldest.
        assertEquals("欢迎使用优木", ((MessageInfo) list.getItemAtPosition(0)).getTitle());
        assertEquals("系统升级通知", ((MessageInfo) list.getItemAtPosition(11)).getTitle());
        // Status 0 is unread and 1 is read: message 11 starts at 0 and becomes 1 after its detail
        // closes.
        assertEquals(0, stored("11").getMsgStatus());
        assertEquals(1, stored("12").getMsgStatus());

        // A row view for position 1, which is message 11, is built so performItemClick has a view
        // to pass; the id argument 0 is not checked.
        View row = list.getAdapter().getView(1, null, list);
        list.performItemClick(row, 1, 0);
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(MessageDetailH5Activity.class.getName(), open.getComponent().getClassName());
        assertEquals("11", open.getStringExtra("msg_id"));
        assertEquals("安全提醒", open.getStringExtra("msg_title"));

        // The detail is started and at once finished; the row is marked read only on close, so the
        // status is polled rather than read once.
        AppRunner.start(open).finish();
        AppRunner.waitUntil(() -> stored("11").getMsgStatus() == 1, 5000);
        // getView is called again so the row is rebound from the updated read state.
        TextView title = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.TextView_Message_Title);
        // A read row draws its title in the ARGB colour 0xFF816953.
        assertEquals(0xFF816953, title.getCurrentTextColor());
    }

    /** C7: the main screen's red dot shows while a stored message is unread and goes once it is read. */
    @Test
    public void redDotFollowsUnreadRows() throws Exception {
        // Only messages 11 and 12 are kept on the server, so the dot depends on those two rows
        // alone.
        StubServer.table("messages").removeIf(m -> !"11".equals(m.getString("msgid")) && !"12".equals(m.getString("msgid")));
        // "tab_index" 3 opens the main screen on the message tab.
        Intent main = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tab_index", 3);
        final Activity host = AppRunner.start(main);
        final View dot = host.findViewById(R.id.ImageView_Modul_Reddot_Msg);
        AppRunner.waitUntil(() -> dot.getVisibility() == View.VISIBLE, 10000);

        ListView list = (ListView) host.findViewById(R.id.ListView_Message_List);
        // Clicking row 1 opens its detail; finishing that detail marks the row read, after which
        // the dot must go.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        AppRunner.next(host, 5000).finish();
        AppRunner.waitUntil(() -> dot.getVisibility() == View.GONE, 5000);
    }

    /** A push of type 2 refetches from the stored timestamp: only the newer message is added. */
    @Test
    public void refetchAddsOnlyNewerMessages() throws Exception {
        FragmentActivity host = AppRunner.host(new MessageMainFragment());
        final ListView list = (ListView) host.findViewById(R.id.ListView_Message_List);
        AppRunner.waitUntil(() -> list.getAdapter().getCount() == 12, 10000);
        // a row without a detail page opens nothing
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // getNextStartedActivity gives null when the click started nothing.
        assertNull(shadowOf(host).getNextStartedActivity());

        JSONObject m = new JSONObject();
        m.put("msgid", "99");
        m.put("title", "新订单提醒");
        m.put("hasInfo", 1);
        // The current time as "ts" makes message 99 newer than every stored row, so a refetch from
        // the stored timestamp returns it.
        m.put("ts", System.currentTimeMillis());
        StubServer.table("messages").add(m);
        // Posting TypeEvent(1) on the session bus starts the refetch.
        UserSession.getInstance().getBus().post(new TypeEvent(1));
        // 13 is the 12 stored rows plus 99, so none of the twelve was added again; the new row is
        // then first in the list and stored in the database.
        AppRunner.waitUntil(() -> list.getAdapter().getCount() == 13, 10000);
        assertEquals("新订单提醒", ((MessageInfo) list.getItemAtPosition(0)).getTitle());
        assertEquals(13, new MessageListDao(host).getMsgListForUserId(userId).size());
    }

    /** A refused request shows the server's message and leaves the empty list shown. */
    @Test
    public void refusedRequestShowsServerMessage() throws Exception {
        // With an invalid token the server refuses the list request, and the fragment shows the
        // server's message as a toast.
        UserSession.getInstance().getUserInfo().setToken("expired");
        FragmentActivity host = AppRunner.host(new MessageMainFragment());
        AppRunner.waitUntil(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // No rows were fetched, so the empty-list layout stays visible.
        assertEquals(View.VISIBLE, host.findViewById(R.id.LinearLayout_Msg_List_Null).getVisibility());
    }
}
