/*
 * Builds the settings screen: it looks up six option rows and an exit button, gives each row a
 * style and label, and sends row taps to onOptionClick and the exit button to onClick. onCreate
 * runs initViews before setupViews, because setupViews uses the fields initViews fills. The
 * notification switch keeps its state in AccountPrefs. The cache row shows and clears one cache
 * directory, which getCacheSize and the clear branch resolve the same way. The version row starts
 * an update check, and logout unbinds the push client id, clears local data and restarts at
 * SplashActivity.
 */
package com.pritatra.wood.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.pritatra.wood.R;
import com.pritatra.wood.api.GeneralApi;
import com.pritatra.wood.util.FileUtils;
import com.pritatra.wood.util.StringUtils;
import com.pritatra.wood.util.DeviceUtils;
import com.pritatra.wood.data.LogoutCleaner;
import com.pritatra.wood.data.location.AccountPrefs;
import com.pritatra.wood.data.entity.account.UserInfo;
import com.pritatra.wood.data.entity.general.VersionInfo;
import com.pritatra.wood.global.ActivityStack;
import com.pritatra.wood.global.AppConfig;
import com.pritatra.wood.global.StoragePaths;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.ui.BaseActivity;
import com.pritatra.wood.ui.h5.BaseH5Activity;
import com.pritatra.wood.ui.launch.SplashActivity;
import com.pritatra.wood.ui.upgrade.UpdateActivity;
import com.pritatra.wood.ui.upgrade.UpgradeChecker;
import com.pritatra.wood.view.OptionItemView;
import com.pritatra.wood.view.OptionItemView.OnOptionCheckedChangeListener;
import com.pritatra.wood.view.OptionItemView.OnOptionClickListener;
import com.pritatra.wood.view.OptionItemView.OptionStyle;
import com.pritatra.wood.view.OverScrollView;
import com.pritatra.wood.view.TitleLayout;
import com.pritatra.wood.view.TitleLayout.OnTitleClickListener;

import java.text.DecimalFormat;

/**
 * Serves as the listener for both plain views and option rows, so each callback picks its branch
 * with one switch on the view id.
 */
public class SettingActivity extends BaseActivity implements OnClickListener, OnOptionClickListener
{
    private TitleLayout titleLayout;

    private OverScrollView scrollView;

    private OptionItemView notificationItem;
    private OptionItemView escapeClauseItem;
    private OptionItemView suggestionItem;
    private OptionItemView aboutUsItem;
    private OptionItemView versionItem;
    private OptionItemView clearCacheItem;

    /**
     * Divides the count by 1024 twice and formats it with two decimals and an M suffix, so 1572864
     * becomes 1.5 and shows as 1.50M after the cache-size label.
     */
    private void showCacheSize(long cacheSize)
    {
        Log.d("Setting", "cache size : " + cacheSize);
        DecimalFormat df = new DecimalFormat("#0.00M");
        clearCacheItem.setHint(getString(R.string.setting_cache_size) + df.format(cacheSize / 1024.0 / 1024.0));
    }

    /**
     * Opens UpdateActivity only when the checker reports a new version, passing the VersionInfo as
     * "update_info". When there is no new version, nothing happens.
     */
    private void checkUpdate(boolean checkTag)
    {
        UpgradeChecker upgradeChecker = new UpgradeChecker(this);
        upgradeChecker.checkAppUpdate(checkTag);
        upgradeChecker.setOnUpgradeListener(new UpgradeChecker.UpgradeListener()
        {
            @Override
            public void onNoNewVersion()
            {
            }

            @Override
            public void onUpgrade(VersionInfo versionInfo, String hint)
            {
                // Skips the launch if this screen is already closing by the time the check
                // answers.
                if (!isFinishing())
                {
                    Intent intent = new Intent();
                    intent.setClass(SettingActivity.this, UpdateActivity.class);
                    intent.putExtra("channel", true);
                    intent.putExtra("update_info", versionInfo);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }

        });
    }

    private void initViews()
    {
        titleLayout = (TitleLayout) findViewById(R.id.TitleLayout_Title);
        scrollView = (OverScrollView) findViewById(R.id.overscrollview);
        
        notificationItem = (OptionItemView) findViewById(R.id.Option_Setting_Message);
        escapeClauseItem = (OptionItemView) findViewById(R.id.Option_Setting_Escape_Clause);
        suggestionItem = (OptionItemView) findViewById(R.id.Option_Setting_Suggestion);
        aboutUsItem = (OptionItemView) findViewById(R.id.Option_Setting_About_Us);
        versionItem = (OptionItemView) findViewById(R.id.Option_Setting_Version);
        clearCacheItem = (OptionItemView) findViewById(R.id.Option_Setting_ClearCache);
    }

    private void setupViews()
    {
        titleLayout.setOnTitleClickListener(new OnTitleClickListener()
        {

            @Override
            public void onTitleClick(int index)
            {
                if (0 == index)
                {
                    SettingActivity.this.finish();
                }
            }

        });
        titleLayout.setTitle(R.string.setting);

        scrollView.setScrollMaxHeight(AppConfig.displayHeight);

        notificationItem.initType(OptionStyle.SWITCH, getString(R.string.setting_message_notify));
        notificationItem.setChecked(AccountPrefs.isOpenNotification(this));
        // Ignores isChecked and flips the stored preference instead, then sets the switch from
        // that stored value, so the view always ends up matching AccountPrefs.
        notificationItem.setOnOptionCheckedChangeListener(new OnOptionCheckedChangeListener()
        {
            @Override
            public void onOptionCheckedChanged(int optionViewId, boolean isChecked)
            {
                boolean isOpen = AccountPrefs.isOpenNotification(SettingActivity.this);
                AccountPrefs.setOpenNotification(SettingActivity.this, !isOpen);
                notificationItem.setChecked(!isOpen);
            }

        });

        // Starts with an empty hint, which showCacheSize fills in once the other rows are set up.
        clearCacheItem.initType(OptionStyle.TEXT, getString(R.string.setting_clear_cache), 0, "");

        escapeClauseItem.initType(OptionStyle.ARROW, getString(R.string.setting_escape_clause));
        escapeClauseItem.setOnOptionClickListener(this);

        suggestionItem.initType(OptionStyle.ARROW, getString(R.string.setting_suggestion));
        suggestionItem.setOnOptionClickListener(this);

        aboutUsItem.initType(OptionStyle.ARROW, getString(R.string.setting_about_us));
        aboutUsItem.setOnOptionClickListener(this);
        
        // Shows the installed package version name, such as "V 1.2.0", as the row's right-hand
        // text.
        versionItem.initType(OptionStyle.TEXT, getString(R.string.setting_version_check), 0, "V " + DeviceUtils.getPackageVersionName(getApplicationContext()));
        versionItem.setOnOptionClickListener(this);

        // Sizes the cache once, at setup; the hint is refreshed again only after a clear.
        showCacheSize(getCacheSize());
        clearCacheItem.setOnOptionClickListener(this);

        notificationItem.resetTitleAndArrowMargin(0, 0);
        escapeClauseItem.resetTitleAndArrowMargin(0, 0);
        suggestionItem.resetTitleAndArrowMargin(0, 0);
        aboutUsItem.resetTitleAndArrowMargin(0, 0);
        versionItem.resetTitleAndArrowMargin(0, 0);
        clearCacheItem.resetTitleAndArrowMargin(0, 0);
        findViewById(R.id.Button_Setting_Exit).setOnClickListener(this);
    }

    /**
     * Uses the same directory lookup as the clear branch, so the size shown is the size that gets
     * deleted.
     */
    private long getCacheSize()
    {
        String dir = StorageUtils.getOwnCacheDirectory(this, StoragePaths.CACHE_DIR).getAbsolutePath();
        return FileUtils.getFileDirSize(dir);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.Button_Setting_Exit:
                // The device unbind is sent only when a push client id was stored; without one,
                // logout skips the network call and does the local cleanup.
                String cid = AccountPrefs.getGetuiCid(this);
                if (!StringUtils.isEmpty(cid))
                {
                    // Needs a logged-in session. The id and token are copied into finals before
                    // LogoutCleaner runs, so the background thread still has them after local data
                    // is cleared.
                    UserInfo userInfo = UserSession.getInstance().getUserInfo();
                    final String id = userInfo.getUserId();
                    final String token = userInfo.getToken();
                    final String deviceId = cid;

                    // Runs the unbind call on a plain thread, so logout does not wait for the
                    // network reply. Its result is not checked.
                    Thread thread = new Thread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            GeneralApi.bindDevice(id, token, deviceId, "2");
                        }

                    });
                    thread.start();
                }
                // Stops push first, then clears data, closes every tracked activity, and starts
                // SplashActivity as the only screen left.
                PushManager.getInstance().stopService(this);
                LogoutCleaner.clearDataWhenLoginout(getApplicationContext());
                ActivityStack.getInstance().finishAllActivity();
                Intent it = new Intent();
                it.setClass(this, SplashActivity.class);
                startActivity(it);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initViews();
        setupViews();
    }

    @Override
    public void onOptionClick(int optionViewId)
    {
        switch (optionViewId)
        {
            // The notification row is handled by its checked-change listener, so a tap here does
            // nothing.
            case R.id.Option_Setting_Message:
                break;
            case R.id.Option_Setting_Escape_Clause:
                Intent disclaimerIntent = new Intent();
                disclaimerIntent.setClass(this, BaseH5Activity.class);
                disclaimerIntent.putExtra("url", AppConfig.disclaimerUrl);
                disclaimerIntent.putExtra("title", getString(R.string.setting_escape_clause));
                startActivity(disclaimerIntent);
                break;
            case R.id.Option_Setting_Suggestion:
                Intent suggestionIntent = new Intent();
                suggestionIntent.setClass(this, SuggestionActivity.class);
                startActivity(suggestionIntent);
                break;
            case R.id.Option_Setting_About_Us:
                Intent aboutIntent = new Intent();
                aboutIntent.setClass(this, AboutUsActivity.class);
                startActivity(aboutIntent);
                break;
            case R.id.Option_Setting_ClearCache:
                // Measures the directory again rather than trusting the shown hint, so an empty or
                // missing cache only gives the "nothing to clean" toast.
                if (getCacheSize() <= 0)
                {
                    toastRes(R.string.setting_no_cache_to_clean);
                }
                else
                {
                    toastRes(R.string.setting_cache_clean);
                    String dir = StorageUtils.getOwnCacheDirectory(this, StoragePaths.CACHE_DIR).getAbsolutePath();
                    FileUtils.deleteFile(dir, true);
                    // Measures again after the delete, so the hint shows whatever is left, usually
                    // 0.00M.
                    showCacheSize(getCacheSize());
                }
                break;
            case R.id.Option_Setting_Version:
                // Passes false as the checker's flag for this user-started check.
                checkUpdate(false);
                break;
        }
    }

}
