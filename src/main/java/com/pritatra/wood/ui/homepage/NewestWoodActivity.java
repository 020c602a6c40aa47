/*
 * Shows a screen whose title bar text comes from the "title" intent extra and is kept across
 * recreation through the instance state; title button 0 closes it.
 */
package com.pritatra.wood.ui.homepage;

import android.content.Intent;
import android.os.Bundle;

import com.pritatra.wood.R;
import com.pritatra.wood.ui.BaseActivity;
import com.pritatra.wood.view.TitleLayout;

/**
 * 最新，经典
 */
public class NewestWoodActivity extends BaseActivity
{
	private String title;
	
	private TitleLayout titleLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newest_wood);
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		// Saved state takes precedence over the intent, so a recreated screen keeps the title it
		// showed.
		if(savedInstanceState != null)
		{
			title = savedInstanceState.getString("title");
		}
		findViews();
		setupViews();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putString("title", title);
	}

	private void findViews()
	{
		titleLayout = (TitleLayout)findViewById(R.id.TitleLayout_Title);
	}

	private void setupViews()
	{
		titleLayout.setTitle(title);
		titleLayout.setOnTitleClickListener(new TitleLayout.OnTitleClickListener()
		{
			@Override
			public void onTitleClick(int buttonId)
			{
				if(buttonId == 0)
				{
					finish();
				}
			}
		});
	}
}
