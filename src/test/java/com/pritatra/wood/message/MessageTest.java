package com.pritatra.wood.message;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pritatra.wood.AppRunner;
import com.pritatra.wood.R;
import com.pritatra.wood.data.database.MessageListDao;
import com.pritatra.wood.data.entity.general.MessageInfo;
import com.pritatra.wood.ui.message.MessageDetailH5Activity;
import com.pritatra.wood.ui.message.MessageMainFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    private String userId;

    @Before
    public void setUp() throws Exception {
        userId = Session.login("13800000001").getUserId();
    }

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
        FragmentActivity host = Session.host(new MessageMainFragment());
        final ListView list = (ListView) host.findViewById(R.id.ListView_Message_List);
        AppRunner.waitUntil(() -> list.getAdapter().getCount() == 12, 10000);

        List<MessageInfo> rows = new MessageListDao(host).getMsgListForUserId(userId);
        assertEquals(12, rows.size());
        assertEquals("欢迎使用优木", ((MessageInfo) list.getItemAtPosition(0)).getTitle());
        assertEquals("系统升级通知", ((MessageInfo) list.getItemAtPosition(11)).getTitle());
        assertEquals(0, stored("11").getMsgStatus());
        assertEquals(1, stored("12").getMsgStatus());

        View row = list.getAdapter().getView(1, null, list);
        list.performItemClick(row, 1, 0);
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(MessageDetailH5Activity.class.getName(), open.getComponent().getClassName());
        assertEquals("11", open.getStringExtra("msg_id"));
        assertEquals("安全提醒", open.getStringExtra("msg_title"));

        AppRunner.start(open).finish();
        AppRunner.waitUntil(() -> stored("11").getMsgStatus() == 1, 5000);
        TextView title = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.TextView_Message_Title);
        assertEquals(0xFF816953, title.getCurrentTextColor());
    }
}
