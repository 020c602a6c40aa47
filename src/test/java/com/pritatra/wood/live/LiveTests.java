package com.pritatra.wood.live;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pritatra.live.ui.live.LiveBroadcastActivity;
import com.pritatra.wood.AppRunner;
import com.pritatra.wood.R;
import com.pritatra.wood.ui.live.StartLiveActivity;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** What the live tests share: a logged-in user, a hosted fragment, rows of a list. */
public final class LiveTests {

    private LiveTests() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Waits until the list holds at least n rows (its footer not counted). */
    public static void rows(final RecyclerView list, final int n) throws Exception {
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 1920);
                return list.getAdapter() != null && list.getAdapter().getItemCount() - 1 >= n;
            }
        }, 10000);
    }

    /** The rows a list view shows, its header and footer not counted. */
    public static int count(android.widget.ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Starts a live from the start-live screen (share off) and opens the broadcast as the app does. */
    public static LiveBroadcastActivity broadcast(String title) throws Exception {
        AppRunner.login("13800000001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        StartLiveActivity start = AppRunner.start(new Intent(context(), StartLiveActivity.class));
        ((EditText) start.findViewById(R.id.EditText_Content)).setText(title);
        start.findViewById(R.id.LinearLayout_Share_WX).performClick();
        start.findViewById(R.id.Button_Start).performClick();
        return AppRunner.next(start, 10000);
    }

    /** Another member of a chat room: connects with the token, joins, collects what it receives. */
    public static RongIMClient member(String token, String room, final List<String> received) throws Exception {
        RongIMClient client = new RongIMClient();
        client.connectMember(token, null);
        client.joinChatRoom(room, -1, null);
        client.setReceiveListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(Message message, int left) {
                received.add(((TextMessage) message.getContent()).getContent());
                return true;
            }
        });
        return client;
    }

    public static void say(RongIMClient member, String room, String json) {
        member.sendMessage(Conversation.ConversationType.CHATROOM, room, TextMessage.obtain(json), "", "", null);
    }

    /** The message of the live module's dialog that shows, or "". */
    public static String dialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? "" : ((TextView) d.findViewById(com.pritatra.live.IdRes.TextView_Dialog_Message)).getText().toString();
    }

    /** Clicks a button of the live module's dialog that shows last. */
    public static void dialogButton(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    public static void toast(final String text) throws Exception {
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
            }
        }, 10000);
    }
}
