package com.pritatra.wood.today;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.pritatra.stub.StubServer;
import com.pritatra.wood.AppRunner;
import com.pritatra.wood.data.database.DatabaseHelper;
import com.pritatra.wood.data.database.UserInfoDao;
import com.pritatra.wood.data.entity.account.UserInfo;
import com.pritatra.wood.global.UserSession;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** What the today tests share: a logged-in user, rows of a list, toasts. */
final class Today {

    private Today() {
    }

    /** Resets the server and logs the seeded mobile in as the app does (database and session). Each test
     * has its own app and database: the statics still hold the last test's database helper and the
     * screens it left registered on the session's bus. */
    static UserInfo login(String mobile) throws Exception {
        OpenHelperManager.getHelper(context(), DatabaseHelper.class).close();
        OpenHelperManager.setHelper(null);
        Field bus = UserSession.class.getDeclaredField("bus");
        bus.setAccessible(true);
        bus.set(UserSession.getInstance(), new Bus(ThreadEnforcer.ANY));
        StubServer.reset();
        UserInfo user = StubServer.login(mobile).toJavaObject(UserInfo.class);
        new UserInfoDao(context()).save(user);
        UserSession.getInstance().setUserInfo(user);
        return user;
    }

    static android.app.Application context() {
        return RuntimeEnvironment.getApplication();
    }

    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** Waits until the list holds n rows (its footer not counted). */
    static void rows(final RecyclerView list, final int n) throws Exception {
        AppRunner.waitUntil(() -> {
            layout(list);
            return list.getAdapter() != null && list.getAdapter().getItemCount() - 1 == n;
        }, 10000);
    }

    /** The row at the position, laid out. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void toast(final String text) throws Exception {
        AppRunner.waitUntil(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 10000);
    }
}
