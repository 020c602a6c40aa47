/*
 * Shows a grid of extra menu entries taken from a MainMenuTypeWrapper passed in the launching
 * intent, and opens the matching screen when an entry is tapped. The wrapper is written to the
 * instance state and read back after recreation, so the grid can be rebuilt without the caller.
 * Only some menu types have a route here; the rest are ignored.
 */
package com.pritatra.wood.ui.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.pritatra.wood.R;
import com.pritatra.wood.data.entity.through.MainMenuTypeInfo;
import com.pritatra.wood.data.entity.through.MainMenuTypeWrapper;
import com.pritatra.wood.data.entity.through.ThroughTypeInfo;
import com.pritatra.wood.ui.BaseActivity;
import com.pritatra.wood.ui.homedesign.DesignActivity;
import com.pritatra.wood.ui.homepage.adapter.MainMenuAdapter;
import com.pritatra.wood.ui.investment.InvestmentActivity;
import com.pritatra.wood.ui.live.LiveIndustryActivity;
import com.pritatra.wood.ui.today.TodayHomeActivity;
import com.pritatra.wood.view.TitleLayout;

/**
 * 更多
 */
public class MoreMenuActivity extends BaseActivity
{
	private MainMenuTypeWrapper menuWrapper;

	private TitleLayout titleLayout;
	private GridView menuGrid;
	private MainMenuAdapter menuAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_menu);
		Intent intent = getIntent();
		// When saved state exists, its copy replaces the intent value. setupViews reads
		// getMoreMenus from the wrapper, so one must be present by then.
		menuWrapper = intent.getParcelableExtra("menu_wrapper");
		if(savedInstanceState != null)
		{
			menuWrapper = savedInstanceState.getParcelable("menu_wrapper");
		}
		findViews();
		setupViews();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Stores the wrapper under the same key onCreate reads, so a recreated screen shows the
		// same entries.
		outState.putParcelable("menu_wrapper", menuWrapper);
	}

	private void findViews()
	{
		titleLayout = (TitleLayout)findViewById(R.id.TitleLayout_Title);
		menuGrid = (GridView)findViewById(R.id.GridView_More_Menu);
	}

	private void setupViews()
	{
		titleLayout.setTitle(R.string.more);
		titleLayout.setOnTitleClickListener(new TitleLayout.OnTitleClickListener()
		{
			@Override
			public void onTitleClick(int buttonId)
			{
				// Button 0 closes the screen; no other title button is handled.
				if(buttonId == 0)
				{
					finish();
				}
			}
		});
		menuAdapter = new MainMenuAdapter(this);
		menuGrid.setAdapter(menuAdapter);
		menuAdapter.setData(menuWrapper.getMoreMenus());
		menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				MainMenuTypeInfo menu = (MainMenuTypeInfo)parent.getItemAtPosition(position);
				handleMenuClick(menu);
			}
		});
	}
	
	/**
	 * Types 6 and 7 open the industry screen and 8 opens the design screen, each receiving the
	 * menu's name and value in a ThroughTypeInfo. Type 10 opens the investment screen and 11 the
	 * today screen. Types 1 to 5 and 9, which the home page handles, have no branch here.
	 */
	private void handleMenuClick(final MainMenuTypeInfo menu)
	{
		int type = menu.getType();
		if(type == 6 || type == 7)
		{
			ThroughTypeInfo info = new ThroughTypeInfo();
			info.setName(menu.getName());
			info.setValue(menu.getValue());
			Intent intent = new Intent(this, LiveIndustryActivity.class);
			intent.putExtra("industry", info);
			startActivity(intent);
		}
		else if(type == 8)
		{
			ThroughTypeInfo info = new ThroughTypeInfo();
			info.setName(menu.getName());
			info.setValue(menu.getValue());
			Intent intent = new Intent(this, DesignActivity.class);
			intent.putExtra("design", info);
			startActivity(intent);
		}
		else if(type == 10)
		{
			Intent intent = new Intent(this, InvestmentActivity.class);
			intent.putExtra("title", "优木招商");
			startActivity(intent);
		}
		else if(type == 11)
		{
			startActivity(new Intent(this, TodayHomeActivity.class));
		}
	}
}
