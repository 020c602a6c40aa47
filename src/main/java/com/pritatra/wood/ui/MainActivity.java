/*
 * Runs the five-tab main screen for a logged-in user and starts the background work that screen
 * depends on. onCreate sends a user with no session to the splash screen and closes. Otherwise it
 * reclaims any fragments already attached, wires the tab bar and picks the starting tab. It then
 * refreshes the unread-message dot, registers the push client id, routes any push payload, checks
 * for an app update, polls for new orders and requests one location fix. Tab state lives in the
 * static currentTab: selectTab reads it as the previous tab, hides and shows fragments in one
 * transaction, then updates it. onResume checks the session token each time the screen returns,
 * and an invalid token logs the user out back to the splash screen.
 */
package com.pritatra.wood.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.pritatra.wood.R;
import com.pritatra.wood.api.GeneralApi;
import com.pritatra.wood.api.OrderApi;
import com.pritatra.wood.data.database.MessageListDao;
import com.pritatra.wood.data.entity.account.UserInfo;
import com.pritatra.wood.data.entity.general.CheckTokenResponse;
import com.pritatra.wood.data.entity.general.MessageInfo;
import com.pritatra.wood.data.entity.general.VersionInfo;
import com.pritatra.wood.data.entity.order.NewOrderStateResponse;
import com.pritatra.wood.data.LogoutCleaner;
import com.pritatra.wood.data.location.AccountPrefs;
import com.pritatra.wood.data.location.CommonPrefs;
import com.pritatra.wood.global.ActivityStack;
import com.pritatra.wood.global.AsyncTask;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.global.event.OrderEvent;
import com.pritatra.wood.global.event.TypeEvent;
import com.pritatra.wood.receiver.PushRouter;
import com.pritatra.wood.ui.homepage.HomePageFragment;
import com.pritatra.wood.ui.launch.SplashActivity;
import com.pritatra.wood.ui.live.LiveMainFragment;
import com.pritatra.wood.ui.message.MessageMainFragment;
import com.pritatra.wood.ui.mine.MineFragment;
import com.pritatra.wood.ui.notice.NoticeMainFragment;
import com.pritatra.wood.ui.upgrade.UpdateActivity;
import com.pritatra.wood.ui.upgrade.UpgradeChecker;
import com.pritatra.wood.util.DateUtils;
import com.pritatra.wood.util.DeviceUtils;
import com.pritatra.wood.util.Logger;
import com.pritatra.wood.util.StringUtils;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Index of the selected tab, from 0 to 4, or -1 when none is selected yet. It is static, so it
     * outlives this instance, which is why onCreate resets it before the first selectTab call.
     */
    public static int currentTab = -1;
    
    /**
     * Each fragment stays null until its tab is first shown or until onCreate finds it by tag.
     * Finding it after the activity is recreated stops showFragment from adding a second copy of
     * it.
     */
    private HomePageFragment homeFragment;
    private MessageMainFragment messageFragment;
    private NoticeMainFragment noticeFragment;
    private MineFragment mineFragment;
    private LiveMainFragment liveFragment;
    
    /**
     * Both lists are indexed by tab number, so the initTab calls in onCreate must run in order 0
     * to 4; selectTab reads them with get(tabIndex).
     */
    private List<ImageView> tabIcons = new ArrayList<ImageView>();
    private List<TextView> tabLabels = new ArrayList<TextView>();
    
    /**
     * This stays null until startLocation runs, and on the splash-redirect path it never does,
     * hence the null check in onDestroy.
     */
    private LocationClient locationClient;
    private BDLocationListener locationListener = new MyLocationListener();
    
    /**
     * 初始化
     */
    public void initTab(int icon, int label, int tabRoot)
    {
        // The view is appended rather than placed at a position, so the call order alone decides
        // this tab's index.
        tabIcons.add((ImageView) findViewById(icon));
        tabLabels.add((TextView) findViewById(label));
        ((LinearLayout) findViewById(tabRoot)).setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v)
    {
        // Only the five tab roots that initTab registered use this listener; each root's id maps
        // to a fixed tab index.
        switch (v.getId())
        {
            case R.id.LinearLayout_Tab0:
                selectTab(0);
                break;
            case R.id.LinearLayout_Tab1:
                selectTab(1);
                break;
            case R.id.LinearLayout_Tab2:
                selectTab(2);
                break;
            case R.id.LinearLayout_Tab3:
                selectTab(3);
                break;
            case R.id.LinearLayout_Tab4:
                selectTab(4);
                break;
            default:
                break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Registration happens before the login check, so the splash-redirect path also registers;
        // onDestroy unregisters on every path, which keeps the two calls paired.
        UserSession.getInstance().getBus().register(this);
        if (null == UserSession.getInstance().getUserInfo())
        {
            // 当登录状态为未登录时跳转到启动页
            Intent intent = new Intent();
            intent.setClass(this, SplashActivity.class);
            startActivity(intent);
            finish();
        }
        else
        {
            // This clears a value left by an earlier instance. Without it, selectTab would return
            // early when that value equals the requested tab, and no fragment would be shown.
            currentTab = -1;
            FragmentManager fm = getSupportFragmentManager();
            // These tags must match the ones showFragment uses when it adds each fragment.
            homeFragment = (HomePageFragment) fm.findFragmentByTag("home_page");
            noticeFragment = (NoticeMainFragment) fm.findFragmentByTag("notice");
            liveFragment = (LiveMainFragment) fm.findFragmentByTag("through");
            messageFragment = (MessageMainFragment) fm.findFragmentByTag("message");
            mineFragment = (MineFragment) fm.findFragmentByTag("mine");
            
            initTab(R.id.ImageView_Tab_Icon0, R.id.TextView_Tab_Label0, R.id.LinearLayout_Tab0);
            initTab(R.id.ImageView_Tab_Icon1, R.id.TextView_Tab_Label1, R.id.LinearLayout_Tab1);
            initTab(R.id.ImageView_Tab_Icon2, R.id.TextView_Tab_Label2, R.id.LinearLayout_Tab2);
            initTab(R.id.ImageView_Tab_Icon3, R.id.TextView_Tab_Label3, R.id.LinearLayout_Tab3);
            initTab(R.id.ImageView_Tab_Icon4, R.id.TextView_Tab_Label4, R.id.LinearLayout_Tab4);
            
            int tabIndex = getIntent().getIntExtra("tab_index", 0);
            // Saved state takes priority over the intent extra. For example, if the screen is
            // rotated while on tab 3, it reopens on tab 3 even if the launching intent asked for
            // 0. A bundle without the key yields 0.
            tabIndex = savedInstanceState != null ? savedInstanceState.getInt("tab_index") : tabIndex;
            selectTab(tabIndex);
            // This needs a logged-in user, which this branch guarantees.
            refreshRedDot();
            // 绑定个推cid
            bindGetuiCid();
            // The launching intent may carry a push payload, for example when the app is opened
            // from a notification.
            handlePushIntent(getIntent());
            
            // 检查新版本
            checkAppUpdate(true);
            // This also needs the session user. The first run has no stored timestamp and so sends
            // the current one.
            fetchNewOrderState();
            
            // 定位
            startLocation();
        }
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        UserSession.getInstance().getBus().unregister(this);
        // On the splash-redirect path the client was never created.
        if (locationClient != null)
        {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
        }
    }
    
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // An intent without the extra switches to the home tab. onNewIntent does not replace
        // getIntent(), so the push payload is read from the new intent directly.
        int tabIndex = intent.getIntExtra("tab_index", 0);
        selectTab(tabIndex);
        handlePushIntent(intent);
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // The token is checked every time the screen comes back to the foreground, and only when a
        // session user exists.
        UserInfo user = UserSession.getInstance().getUserInfo();
         if (user != null)
         {
         new TokenCheckTask().execute(user.getUserId(), user.getToken());
         }
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // This stores the current tab so that onCreate can restore it after recreation.
        outState.putInt("tab_index", currentTab);
    }
    
    /**
     * 处理来自个推的通知
     * 
     * @param intent
     */
    private void handlePushIntent(Intent intent)
    {
        // The payload is passed to PushRouter even when the extra is absent.
        String pushInfo = intent.getStringExtra("push_info");
        PushRouter.processPushData(this, pushInfo);
        // The payload is overwritten after routing, so later reads of the same intent find no
        // payload and it is not handled twice.
        intent.putExtra("push_info", "");
    }
    
    /**
     * Hides every fragment that exists except the target. A null fragment was never added, so
     * there is nothing to hide. The mapping is 0 home, 1 notice, 2 live, 3 message and 4 mine.
     */
    private void hideFragments(FragmentTransaction transaction, int targetTab)
    {
        if (targetTab != 0 && homeFragment != null)
        {
            transaction.hide(homeFragment);
        }
        if (targetTab != 1 && noticeFragment != null)
        {
            transaction.hide(noticeFragment);
        }
        if (targetTab != 2 && liveFragment != null)
        {
            transaction.hide(liveFragment);
        }
        if (targetTab != 3 && messageFragment != null)
        {
            transaction.hide(messageFragment);
        }
        if (targetTab != 4 && mineFragment != null)
        {
            transaction.hide(mineFragment);
        }
    }
    
    /**
     * The parameter shadows the static field and holds the target tab. On a tab's first visit its
     * fragment is created and added under its tag; after that it is only shown. An index outside 0
     * to 4 shows nothing.
     */
    private void showFragment(FragmentTransaction transaction, int currentTab)
    {
        if (currentTab == 0)
        {
            if (homeFragment == null)
            {
                homeFragment = new HomePageFragment();
                transaction.add(R.id.FrameLayout_Main, homeFragment, "home_page");
            }
            else
            {
                transaction.show(homeFragment);
            }
        }
        else if (currentTab == 1)
        {
            if (noticeFragment == null)
            {
                noticeFragment = new NoticeMainFragment();
                transaction.add(R.id.FrameLayout_Main, noticeFragment, "notice");
            }
            else
            {
                transaction.show(noticeFragment);
            }
        }
        else if (currentTab == 2)
        {
            if (liveFragment == null)
            {
                liveFragment = new LiveMainFragment();
                transaction.add(R.id.FrameLayout_Main, liveFragment, "through");
            }
            else
            {
                transaction.show(liveFragment);
            }
        }
        else if (currentTab == 3)
        {
            if (messageFragment == null)
            {
                messageFragment = new MessageMainFragment();
                transaction.add(R.id.FrameLayout_Main, messageFragment, "message");
            }
            else
            {
                transaction.show(messageFragment);
            }
        }
        else if (currentTab == 4)
        {
            if (mineFragment == null)
            {
                mineFragment = new MineFragment();
                transaction.add(R.id.FrameLayout_Main, mineFragment, "mine");
            }
            else
            {
                transaction.show(mineFragment);
            }
        }
    }
    
    private void checkAppUpdate(boolean autoCheck)
    {
        // The check is skipped entirely when the device is offline.
        if (DeviceUtils.isNetworkConnected(this))
        {
            UpgradeChecker checker = new UpgradeChecker(this);
            checker.checkAppUpdate(autoCheck);
            checker.setOnUpgradeListener(new UpgradeChecker.UpgradeListener()
            {
                
                @Override
                public void onUpgrade(VersionInfo versionInfo, String msg)
                {
                    // The callback can arrive after the screen has started closing, and no update
                    // screen is launched then.
                    if (!isFinishing())
                    {
                        Intent intent = new Intent();
                        intent.setClass(MainActivity.this, UpdateActivity.class);
                        // The update screen receives the version details plus a channel flag set
                        // to true. The launch uses a new-task flag.
                        intent.putExtra("channel", true);
                        intent.putExtra("update_info", versionInfo);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
                
                @Override
                public void onNoNewVersion()
                {
                }
            });
        }
    }
    
    /**
     * The index must be from 0 to 4, because tabLabels.get would throw for any other value.
     * Reselecting the current tab returns before any view or fragment work.
     */
    private void selectTab(int currentTab)
    {
        Logger.d("MainActivity", "onPageSelected : " + currentTab);
        if (MainActivity.currentTab == currentTab)
        {
            return;
        }
        
        // On the first call there is no previous tab, so tab 0 is treated as the previous one. For
        // a first selection of tab 2, icon 0 is set to its normal image and label 0 to the
        // inactive colour, then icon 2 and label 2 are made active. If the first selection is tab
        // 0, it is reset and then made active again, so it ends up active.
        if (MainActivity.currentTab == -1)
        {
            MainActivity.currentTab = 0;
        }
        
        switch (MainActivity.currentTab)
        {
            case 0:
                tabIcons.get(0).setImageResource(R.drawable.bottom_home);
                break;
            
            case 1:
                tabIcons.get(1).setImageResource(R.drawable.bottom_news);
                break;
            
            case 2:
                tabIcons.get(2).setImageResource(R.drawable.bottom_live);
                break;
            
            case 3:
                tabIcons.get(3).setImageResource(R.drawable.bottom_message);
                break;
            
            case 4:
                tabIcons.get(4).setImageResource(R.drawable.bottom_my);
                break;
            
            default:
                break;
        }
        
        // 设置选中tab的图标
        switch (currentTab)
        {
            case 0:
                tabIcons.get(0).setImageResource(R.drawable.bottom_home_active);
                break;
            
            case 1:
                tabIcons.get(1).setImageResource(R.drawable.bottom_news_active);
                break;
            
            case 2:
                tabIcons.get(2).setImageResource(R.drawable.bottom_live_active);
                break;
            
            case 3:
                tabIcons.get(3).setImageResource(R.drawable.bottom_message_active);
                break;
            
            case 4:
                tabIcons.get(4).setImageResource(R.drawable.bottom_my_active);
                break;
            
            default:
                break;
        }
        
        // 更改选中和非选中tab标签颜色
        tabLabels.get(MainActivity.currentTab).setTextColor(0xffdccfbf);
        // The inactive colour is applied first, so when the previous and target tabs are the same
        // index (first call with tab 0) the active colour wins.
        tabLabels.get(currentTab).setTextColor(0xffda682a);
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        // 隐藏非选中的fragment
        hideFragments(transaction, currentTab);
        
        // 显示选定的fragment
        showFragment(transaction, currentTab);
        // This commit does not throw when it runs after the state has been saved, for example when
        // onNewIntent arrives while the screen is paused; such a change may not survive a later
        // state restore.
        transaction.commitAllowingStateLoss();
        // The field is updated only at the end, so the code above can still read the previous tab
        // from it.
        MainActivity.currentTab = currentTab;
    }
    
    /**
     * Receives events from the session bus; only type 2 triggers a refresh and every other type is
     * ignored.
     */
    @Subscribe
    public void updateReddotStatus(TypeEvent event)
    {
        if (event.getType() == 2)
        {
            refreshRedDot();
        }
    }
    
    private void refreshRedDot()
    {
        UserInfo loginInfo = UserSession.getInstance().getUserInfo();
        // This requires a session user; getUserInfo() is dereferenced without a check.
        List<MessageInfo> list = new MessageListDao(this).getMsgListForUserId(loginInfo.getUserId());
        // A null list leaves the dot exactly as it was.
        if (list != null)
        {
            int unreadMsgCount = 0;
            for (int i = 0; i < list.size(); i++)
            {
                MessageInfo info = list.get(i);
                // Status 0 counts as unread. For example, statuses 1, 0 and 0 give a count of 2,
                // so the dot is shown.
                if (info.getMsgStatus() == 0)
                {
                    unreadMsgCount++;
                }
            }
            
            if (unreadMsgCount > 0)
            {
                findViewById(R.id.ImageView_Modul_Reddot_Msg).setVisibility(View.VISIBLE);
            }
            else
            {
                findViewById(R.id.ImageView_Modul_Reddot_Msg).setVisibility(View.GONE);
            }
        }
    }
    
    private void bindGetuiCid()
    {
        // Binding is skipped when the device is offline or no client id is stored; the next
        // onCreate tries again.
        if (DeviceUtils.isNetworkConnected(this))
        {
            final String cid = AccountPrefs.getGetuiCid(this);
            if (!StringUtils.isEmpty(cid))
            {
                UserInfo loginInfo = UserSession.getInstance().getUserInfo();
                final String userId = loginInfo.getUserId();
                final String token = loginInfo.getToken();
                // The network call runs on a plain thread, and its result is not read.
                new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        GeneralApi.bindDevice(userId, token, cid, "1");
                    }
                }).start();
            }
        }
    }
    
    private void fetchNewOrderState()
    {
        UserInfo loginInfo = UserSession.getInstance().getUserInfo();
        String localTimestamp = CommonPrefs.getOrderTimestamp(this);
        // With no stored timestamp, the current time is sent instead.
        if (StringUtils.isEmpty(localTimestamp))
        {
            localTimestamp = DateUtils.getTimestamp();
        }
        new OrderStateTask().execute(loginInfo.getUserId(), loginInfo.getToken(), localTimestamp);
    }
    
    private void startLocation()
    {
        // The client is created here, and onDestroy or the listener stops it.
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        // The address is requested because the listener reads the province to decide whether a fix
        // is usable.
        option.setIsNeedAddress(true);
        option.setNeedDeviceDirect(true);
        locationClient.setLocOption(option);
        locationClient.start();
    }
    
    /**
     * Expects two parameters: the user id first, then the token.
     */
    class TokenCheckTask extends AsyncTask<String, Void, CheckTokenResponse>
    {
        @Override
        protected CheckTokenResponse doInBackground(String... params)
        {
            return GeneralApi.checkToken(params[0], params[1]);
        }
        
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }
        
        @Override
        protected void onPostExecute(CheckTokenResponse result)
        {
            super.onPostExecute(result);
            // A null response, or a screen that is closing, skips the check, so the session stays
            // as it is until the next onResume.
            if (!isFinishing() && result != null)
            {
                Logger.d("MainActivity", "isvalid = " + result.getResult().getIsvalid());
                // Only "0" is treated as an expired token; any other value keeps the session.
                if ("0".equals(result.getResult().getIsvalid()))
                {
                    Logger.d("MainActivity", "token 失效");
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setMessage(R.string.app_check_token);
                    // The dialog cannot be dismissed, so the only way forward is OK. OK clears the
                    // stored login data, finishes every activity on the stack and opens the splash
                    // screen.
                    builder.setCancelable(false);
                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            LogoutCleaner.clearDataWhenLoginout(getApplicationContext());
                            ActivityStack.getInstance().finishAllActivity();
                            Intent i = new Intent();
                            i.setClass(MainActivity.this, SplashActivity.class);
                            MainActivity.this.startActivity(i);
                        }
                    });
                    builder.create().show();
                }
            }
        }
    }
    
    /**
     * Expects the user id, the token and the timestamp to query from, in that order.
     */
    class OrderStateTask extends AsyncTask<String, Void, NewOrderStateResponse>
    {
        /**
         * This keeps the timestamp that was sent, so onPostExecute can store it if there is no new
         * order.
         */
        private String orderTimestamp;
        
        @Override
        protected NewOrderStateResponse doInBackground(String... params)
        {
            String uid = params[0];
            String token = params[1];
            orderTimestamp = params[2];
            return OrderApi.getNewOrderState(uid, token, orderTimestamp);
        }
        
        @Override
        protected void onPostExecute(NewOrderStateResponse result)
        {
            super.onPostExecute(result);
            // A failed or null response stores nothing, so the next run resends the same stored
            // timestamp.
            if (!isFinishing() && result != null && result.isSuccessful())
            {
                boolean hasNewMsg = "1".equals(result.getResult().getIsHasNewMsg());
                if (hasNewMsg)
                {
                    // With new orders, the stored timestamp moves to now, a new-order flag is set
                    // and OrderEvent is posted on the bus.
                    String newTimestamp = DateUtils.getTimestamp();
                    CommonPrefs.setOrderTimestamp(MainActivity.this, newTimestamp);
                    AccountPrefs.setNewOrderFlag(MainActivity.this, true);
                    UserSession.getInstance().getBus().post(new OrderEvent());
                }
                else
                {
                    // Without new orders, the timestamp that was sent is stored. On the first run
                    // this saves the current time that fetchNewOrderState used as a fallback.
                    CommonPrefs.setOrderTimestamp(MainActivity.this, orderTimestamp);
                }
            }
        }
        
    }
    
    /**
     * Takes one location fix. After the first non-null result, the listener unregisters and stops
     * the client.
     */
    public class MyLocationListener implements BDLocationListener
    {
        
        @Override
        public void onReceiveLocation(BDLocation location)
        {
            if (location != null)
            {
                // An empty province counts as a failed fix. Latitude and longitude are then stored
                // as "0", and any earlier province and city are kept.
                if (!StringUtils.isEmpty(location.getProvince()))
                {
                    String latitude = String.valueOf(location.getLatitude());
                    String longitude = String.valueOf(location.getLongitude());
                    CommonPrefs.setLatitude(MainActivity.this, latitude);
                    CommonPrefs.setLongitude(MainActivity.this, longitude);
                    CommonPrefs.setLocProvince(MainActivity.this, location.getProvince());
                    CommonPrefs.setLocCity(MainActivity.this, location.getCity());
                    Logger.d("MainActivity", latitude + " ," + longitude + ", " + location.getProvince() + ", "
                            + location.getCity());
                }
                else
                {
                    CommonPrefs.setLatitude(MainActivity.this, "0");
                    CommonPrefs.setLongitude(MainActivity.this, "0");
                }
                locationClient.unRegisterLocationListener(locationListener);
                locationClient.stop();
            }
            else
            {
                // A null location only shows a toast. The client keeps running, so a later
                // callback can still deliver a fix.
                toastRes(R.string.locate_fail);
            }
        }
        
    }
}
