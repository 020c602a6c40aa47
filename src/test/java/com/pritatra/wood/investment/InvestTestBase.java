package com.pritatra.wood.investment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pritatra.stub.StubServer;
import com.pritatra.wood.AppRunner;
import com.pritatra.wood.data.entity.account.UserInfo;
import com.pritatra.wood.global.UserSession;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** Shared set-up of the investment tests: a fresh server and user 1 (13800000001) logged in. */
@RunWith(RobolectricTestRunner.class)
public abstract class InvestTestBase {

    static final long WAIT = 10000;

    @Before
    public void logIn() throws Exception {
        AppRunner.login("13800000001");
    }

    static UserInfo user() {
        return UserSession.getInstance().getUserInfo();
    }

    static JSONObject serverUser() {
        for (JSONObject u : StubServer.table("users")) {
            if ("1".equals(u.getString("userId"))) {
                return u;
            }
        }
        return null;
    }

    static <T extends Activity> T start(Class<T> type) throws Exception {
        return AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Waits until the list shows n rows (the footer not counted). */
    static void waitRows(final RecyclerView list, final int n) throws Exception {
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() - 1 == n;
            }
        }, WAIT);
    }

    /** Scrolls the list to its footer, which asks for the next page. */
    static void scrollToEnd(RecyclerView list) throws Exception {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppRunner.waitUntil(() -> true, 0);
    }

    /** The row at the position, laid out. */
    static View row(RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        AppRunner.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null, WAIT);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of the view with the id, in an activity or a row. */
    static String text(Object in, int id) {
        View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
        return ((android.widget.TextView) v).getText().toString();
    }

    static void waitToast(final String text) throws Exception {
        AppRunner.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), WAIT);
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws Exception {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** Picks a row of a ThroughSelectorPopup once it lists at least min rows. */
    static void pick(Object popup, int position, int min) throws Exception {
        final ListView list = field(popup, "listView");
        AppRunner.waitUntil(() -> list.getAdapter().getCount() >= min, WAIT);
        list.performItemClick(null, position, 0);
    }
}
