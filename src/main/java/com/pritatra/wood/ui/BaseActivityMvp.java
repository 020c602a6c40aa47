/*
 * Base for AppCompat screens in MVP style. onCreate fixes this order: set the layout from
 * getLayoutId, register with ActivityStack, restore the user from the database if UserSession has
 * none, call initView, create and attach the presenter, then call loadData. onDestroy detaches the
 * presenter and unregisters the activity. Analytics and the network value are handled on resume
 * and pause, as in BaseActivity.
 */
package com.pritatra.wood.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.pritatra.live.ui.base.BasePresenter;
import com.pritatra.live.ui.base.BaseView;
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

public abstract class BaseActivityMvp extends AppCompatActivity implements BaseView
{
    private BasePresenter presenter;

    protected void toastMessage(String msg)
    {
        // Passes false as the second toast argument, where showNetworkError and the other base
        // classes pass true.
        UiUtils.toast(this, false, StringUtils.getUnnullString(msg));
    }

    protected abstract int getLayoutId();

    protected abstract void initView(Bundle savedInstanceState);

    /**
     * May return null for a screen without a presenter; attach and detach are then skipped.
     */
    protected abstract BasePresenter createPresenter();

    protected abstract void loadData();

    protected void showNetworkError()
    {
        UiUtils.toast(this, true, R.string.network_err_info);
    }

    protected boolean needsUserInfo()
    {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutId());

        ActivityStack.getInstance().pushActivity(this);
        if (needsUserInfo() && UserSession.getInstance().getUserInfo() == null)
        {
            UserInfo userInfo = new UserInfoDao(getApplicationContext()).getUserInfo();
            if (userInfo != null)
            {
                UserSession.getInstance().setUserInfo(userInfo);
            }
        }

        // Runs before the presenter exists, so subclasses must not use it in initView. loadData
        // runs after attachment and can use it.
        initView(savedInstanceState);
        presenter = createPresenter();
        if(presenter != null)
        {
            presenter.attachView(this);
        }
        loadData();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if(presenter != null)
        {
            presenter.detachView();
        }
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
        AppConfig.screenType = DeviceUtils.getNetworkType(this);
    }

}
