/*
 * Shows five full-screen pages in a ViewPager, one WelcomeFragment per entry in imageResIds, each
 * told its position through an "index" argument. Each fragment draws its own image and row of page
 * dots from that index. Only the last page wires the enter button, which opens LoginActivity and
 * finishes this activity.
 */
package com.pritatra.wood.ui.launch;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pritatra.wood.R;
import com.pritatra.wood.ui.BaseActivity;
import com.pritatra.wood.ui.account.LoginActivity;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseActivity
{
	/**
	 * The array order is the page order, and its length sets both the page count and the number of
	 * dots drawn on every page.
	 */
	private static final int[] imageResIds = 
		{
				R.drawable.wel_one,
				R.drawable.wel_three,
				R.drawable.wel_today,
				R.drawable.wel_zs,
				R.drawable.wel_six
		};

	@Override
	protected boolean needsUserInfo()
	{
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); //透明状态栏
		setContentView(R.layout.activity_welcome);

		ViewPager pager = (ViewPager) findViewById(R.id.ViewPager_Welcome);

		List<Fragment> fragments = new ArrayList<Fragment>();

		// The position goes into the arguments bundle rather than a constructor, so a fragment
		// recreated by the system still knows its page.
		for (int i = 0; i < imageResIds.length; i++)
		{
			WelcomeFragment fragment = new WelcomeFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("index", i);
			fragment.setArguments(bundle);
			fragments.add(fragment);
		}

		pager.setAdapter(new WelcomePagerAdapter(getSupportFragmentManager(), fragments));
	}

	public class WelcomePagerAdapter extends FragmentPagerAdapter
	{
		private List<Fragment> fragments = null;

		public WelcomePagerAdapter(FragmentManager fm, List<Fragment> fragments)
		{
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public int getCount()
		{
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position)
		{
			// A position past the end falls back to the first fragment instead of throwing.
			return position < fragments.size() ? fragments.get(position) : fragments.get(0);
		}

	}

	/**
	 * Static with a default constructor, because the fragment manager must be able to
	 * re-instantiate it. It reads the shared imageResIds directly.
	 */
	public static class WelcomeFragment extends Fragment
	{
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
		{
			Bundle bundle = getArguments();
			int index = bundle.getInt("index");

			View rootView = inflater.inflate(R.layout.fragment_welcome, null);
			LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.LinearLayout_welcome_index);
			// With five images this adds five dots. The dot whose i equals index uses brown and
			// the rest use light_brown, so page index 2 lights the third dot.
			for (int i = 0; i < imageResIds.length; i++)
			{
				ImageView indicator = new ImageView(getActivity());
				indicator.setImageResource(i == index ? R.drawable.brown : R.drawable.light_brown);
				layout.addView(indicator, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			}

			ImageView imageView = (ImageView) rootView.findViewById(R.id.ImageView_Welcome);
			imageView.setImageResource(imageResIds[index]);

			Button btn = (Button) rootView.findViewById(R.id.Button_Welcome_Enter);
			if (index == imageResIds.length - 1)
			{
				btn.setVisibility(View.VISIBLE);
				btn.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						// getActivity() is null while the fragment is detached, so a click at that
						// point is ignored.
						if(getActivity() != null)
						{
							Intent intent = new Intent();
							intent.setClass(getActivity(), LoginActivity.class);
							getActivity().startActivity(intent);
							getActivity().finish();
						}
					}
				});
			}

			return rootView;
		}

	}
}
