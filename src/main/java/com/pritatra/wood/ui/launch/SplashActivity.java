/*
 * Shows the splash layout, starts the push manager, then runs StartupThread off the main thread to
 * refill the city table, hold the screen for at least 1500 ms and choose the next screen. The
 * thread posts a code to SplashHandler: 1 for the main screen, 2 for the welcome pages, 3 for
 * login. The handler then starts the matching activity on the main thread and finishes the splash.
 */
package com.pritatra.wood.ui.launch;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.igexin.sdk.PushManager;
import com.pritatra.wood.R;
import com.pritatra.wood.data.AddressLoader;
import com.pritatra.wood.data.database.CityInfoDao;
import com.pritatra.wood.data.database.UserInfoDao;
import com.pritatra.wood.data.entity.account.UserInfo;
import com.pritatra.wood.data.location.CommonPrefs;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.ui.BaseActivity;
import com.pritatra.wood.ui.MainActivity;
import com.pritatra.wood.ui.account.LoginActivity;
import com.pritatra.wood.util.Logger;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.List;

public class SplashActivity extends BaseActivity
{
	/**
	 * The handler is created while the activity is constructed on the main thread, so it binds to
	 * the main looper and the jumps run on the UI thread even though StartupThread posts to it.
	 */
	private SplashHandler handler = new SplashHandler(this);

	/**
	 * Runs on StartupThread, so the database and asset work stays off the UI thread. A
	 * SQLException is only printed, so startup still goes on to the next screen.
	 */
	private void loadCityData()
	{
		CityInfoDao dao = new CityInfoDao(getApplicationContext());
		try
		{
			long count = dao.countOf();
			Log.d("SplashActivity", "count = " + count);
			// The import runs only when fewer than 2000 rows are stored. A null list from the
			// assets skips the save.
			if (count < 2000)
			{
				long deleteCount = dao.deleteByGe(new String[]{"_id"}, new String[]{"0"});
				Log.d("SplashActivity", "delete count = " + deleteCount);
				List cityList = AddressLoader.readAddressFromAssets(this);
				if (cityList != null)
				{
					long saveCount = dao.save(cityList);
					Log.d("SplashActivity", "save count = " + saveCount);
				}
			}
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}

	private void jumpToLogin()
	{
		Intent intent = new Intent();
		intent.setClass(this, LoginActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected boolean needsUserInfo()
	{
		return false;
	}

	public void jump2MainActivity()
	{
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	public void jump2Welcome()
	{
		Intent intent = new Intent();
		intent.setClass(this, WelcomeActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onBackPressed()
	{
		//forbid exiting
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		//初始化推送
		PushManager.getInstance().initialize(getApplicationContext());

		StartupThread thread = new StartupThread();
		thread.start();
	}

	static class SplashHandler extends Handler
	{
		WeakReference<SplashActivity> activityRef;

		public SplashHandler(SplashActivity activity)
		{
			activityRef = new WeakReference<SplashActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			SplashActivity activity = activityRef.get();
			// The weak reference lets a pending message outlive the activity without holding it. A
			// message that arrives after the activity is gone or finishing is dropped instead of
			// opening a second screen.
			if (activity != null && !activity.isFinishing())
			{
				if (msg.what == 1)
				{
					activity.jump2MainActivity();
				}
				
				else if(msg.what == 2)
				{
					activity.jump2Welcome();
				}
				
				else if(msg.what == 3)
				{
					activity.jumpToLogin();
				}
			}
		}
	}

	class StartupThread extends Thread
	{
		@Override
		public void run()
		{
			super.run();

			long startTs = System.currentTimeMillis();
			loadCityData();
			long endTs = System.currentTimeMillis();

			try
			{
				// Pads startup to 1500 ms. A 400 ms load sleeps 1100 ms, and a 2000 ms load gives
				// -500 and sleeps 0.
				long interval = 1500 - (endTs - startTs);
				Logger.d("SplashActivity", "interval : " + interval);
				Thread.sleep(interval <= 0 ? 0 : interval);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			
			// show the welcome pages on first launch or when the stored version code differs
			boolean firstOpen = CommonPrefs.isFirstOpen(SplashActivity.this);
			// A stored version code other than 31 also brings up the welcome pages. Both prefs are
			// written before the message is sent, so the next launch skips them.
			boolean needWelocme = firstOpen ? true : (CommonPrefs.getOldVersionCode(SplashActivity.this) != 31 ? true : false);
			if(needWelocme)
			{
				CommonPrefs.setFirstOpen(SplashActivity.this, false);
				CommonPrefs.setOldVersionCode(SplashActivity.this, 31);
				handler.sendEmptyMessage(2);
			}
			
			else
			{
				UserInfoDao dao = new UserInfoDao(getApplicationContext());
				UserInfo userInfo = dao.getUserInfo();
				// With no stored user the app goes to login. Otherwise the user is put into
				// UserSession before the main screen is opened.
				if (userInfo == null)
				{
					handler.sendEmptyMessage(3);
				}
				else
				{
					Logger.d("Splash", "user info : " + userInfo);
					UserSession.getInstance().setUserInfo(userInfo);
					handler.sendEmptyMessage(1);
				}
			}
		}
	}

}
