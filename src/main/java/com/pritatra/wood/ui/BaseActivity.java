/*
 * Base for plain FragmentActivity screens. Each instance is registered with the shared
 * ActivityStack from onCreate until onDestroy. When UserSession has no user, it restores the
 * logged-in user from the local database. It also reports resume and pause to Umeng analytics.
 * Toast helpers cover strings, resources and the network error message.
 */
package com.pritatra.wood.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.pritatra.wood.R;
import com.pritatra.wood.data.database.UserInfoDao;
import com.pritatra.wood.data.entity.account.UserInfo;
import com.pritatra.wood.global.ActivityStack;
import com.pritatra.wood.global.AppConfig;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.util.DeviceUtils;
import com.pritatra.wood.util.StringUtils;
import com.pritatra.wood.util.UiUtils;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends FragmentActivity
{
    protected void toastMessage(String msg)
    {
        UiUtils.toast(this, true, StringUtils.getUnnullString(msg));
    }

    protected void toastRes(int msgResId)
    {
        UiUtils.toast(this, true, msgResId);
    }

    protected void showNetworkError()
    {
        UiUtils.toast(this, true, R.string.network_err_info);
    }

    /**
     * Subclasses return false to skip the database lookup in onCreate.
     */
    protected boolean needsUserInfo()
    {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().pushActivity(this);
        if (needsUserInfo() && UserSession.getInstance().getUserInfo() == null)
        {
            // Only a non-null stored user is copied in; otherwise the session stays empty.
            UserInfo userInfo = new UserInfoDao(getApplicationContext()).getUserInfo();
            if (userInfo != null)
            {
                UserSession.getInstance().setUserInfo(userInfo);
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        ActivityStack.getInstance().popActivity(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
        // Recomputed on every resume, so the shared value follows the device's current network.
        AppConfig.screenType = DeviceUtils.getNetworkType(this);
    }

}
