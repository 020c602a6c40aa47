package com.pritatra.wood.live;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pritatra.stub.StubServer;
import com.pritatra.wood.AppRunner;
import com.pritatra.wood.data.database.UserInfoDao;
import com.pritatra.wood.data.entity.account.UserInfo;
import com.pritatra.wood.global.UserSession;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** What the live tests share: a logged-in user, a hosted fragment, rows of a list. */
final class Live {

    private Live() {
    }

    /** Resets the server and logs the seeded mobile in as the app does (database and session). */
    static UserInfo login(String mobile) {
        StubServer.reset();
        UserInfo user = StubServer.login(mobile).toJavaObject(UserInfo.class);
        new UserInfoDao(context()).updateUserInfoByUserId(user);
        UserSession.getInstance().setUserInfo(user);
        return user;
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The fragment in a plain activity, shown. */
    static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    /** Waits until the list holds at least n rows (its footer not counted). */
    static void rows(final RecyclerView list, final int n) throws Exception {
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
    static int count(android.widget.ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    static void toast(final String text) throws Exception {
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
            }
        }, 10000);
    }
}
