/*
 * Pages through the ImageMediaInfo list from "image_media_list", starting at "image_index", with
 * one ImageDetailFragment per page. It shows an "n of total" indicator and uses the current item's
 * decorative code as the title. With "editable", a delete button removes the current item, posts
 * an ImageDataEvent on the session bus and rebuilds the adapter. With "saveable", a save button
 * posts a PositionEvent for the current page. The index, list and flags are saved in
 * onSaveInstanceState and, on recreation, replace the intent extras.
 */
package com.pritatra.wood.ui.woodstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.wood.R;
import com.pritatra.wood.data.entity.image.ImageMediaInfo;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.global.event.ImageDataEvent;
import com.pritatra.wood.global.event.PositionEvent;
import com.pritatra.wood.ui.BaseActivity;
import com.pritatra.wood.ui.photo.ImageDetailFragment;
import com.pritatra.wood.view.HackyViewPager;
import com.pritatra.wood.view.TitleLayout;

import java.util.ArrayList;
import java.util.List;

public class StoreDetailPagerActivity extends BaseActivity {
	private HackyViewPager viewPager;
	private TextView pageIndicator;
	private ImageView saveButton;

	private ImagePagerAdapter adapter;
	private int currentIndex;
	private ArrayList<ImageMediaInfo> mediaList;
	private boolean editable;
	private boolean saveable;
	private TitleLayout titleLayout;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A RESULT_OK for request code 88 closes this pager as well.
		if (requestCode == 88 && resultCode == Activity.RESULT_OK) {
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_detail_pager);
		titleLayout = (TitleLayout) findViewById(R.id.TitleLayout_Title);
		viewPager = (HackyViewPager) findViewById(R.id.pager);
		pageIndicator = (TextView) findViewById(R.id.ThumbnailPageIndicator_Model_Detail);
		saveButton = (ImageView) findViewById(R.id.ImageView_Image_Save);

		currentIndex = getIntent().getIntExtra("image_index", 0);
		// The elements are cast one at a time because the array's runtime type is Parcelable[],
		// which cannot be cast to an ImageMediaInfo array.
		Parcelable[] parcelableArray = getIntent().getExtras().getParcelableArray("image_media_list");
		if (parcelableArray != null) {
			mediaList = new ArrayList<ImageMediaInfo>();
			for (Parcelable parcelable : parcelableArray) {
				mediaList.add((ImageMediaInfo) parcelable);
			}
		}

		editable = getIntent().getBooleanExtra("editable", false);
		saveable = getIntent().getBooleanExtra("saveable", false);
		// Restored values win over the intent, so items deleted before recreation stay deleted.
		if (savedInstanceState != null) {
			currentIndex = savedInstanceState.getInt("image_index");
			mediaList = savedInstanceState.getParcelableArrayList("image_media_list");
			editable = savedInstanceState.getBoolean("editable", false);
			saveable = savedInstanceState.getBoolean("saveable", false);
		}
		adapter = new ImagePagerAdapter(getSupportFragmentManager(), mediaList);
		viewPager.setAdapter(adapter);
		// Starts at page 1. For any other start index, setCurrentItem below fires onPageSelected,
		// which rewrites the text.
		CharSequence text = getString(R.string.viewpager_indicator, 1, viewPager.getAdapter().getCount());
		pageIndicator.setText(text);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// arg0 is zero-based, so 1 is added for display.
				CharSequence text = getString(R.string.viewpager_indicator, arg0 + 1, viewPager.getAdapter().getCount());
				pageIndicator.setText(text);

				if (mediaList != null) {
					// The bound check keeps the title unchanged if the adapter reports more pages
					// than the list holds.
					if (arg0 < mediaList.size()) {
						titleLayout.setTitle(mediaList.get(arg0).getStoreListInfo().getDecorativecode());
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		if (mediaList != null) {
			if (currentIndex < mediaList.size()) {
				titleLayout.setTitle(mediaList.get(currentIndex).getStoreListInfo().getDecorativecode());
			}
		}

		titleLayout.setOnTitleClickListener(new TitleLayout.OnTitleClickListener() {

			@Override
			public void onTitleClick(int index) {
				// Only index 0 of the title bar is handled, and it closes the pager.
				if (index == 0) {
					finish();
				}
			}
		});

		viewPager.setCurrentItem(currentIndex);
		if (editable) {
			ImageView deleteButton = (ImageView) findViewById(R.id.ImageView_Image_Delete);
			deleteButton.setVisibility(View.VISIBLE);
			deleteButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Example: with 3 items and page 2 deleted, 2 items remain, so currentItem is
					// clamped to 1 and the indicator reads "2 of 2".
					int currentItem = viewPager.getCurrentItem();
					if (currentItem < mediaList.size()) {
						ImageMediaInfo media = mediaList.remove(currentItem);
						UserSession.getInstance().getBus().post(new ImageDataEvent(media));

						// Deleting the last item closes the pager, since there is no page left to
						// show.
						if (mediaList.size() == 0) {
							finish();
						} else {
							// A new adapter is set on the pager so pages are built again for the
							// shortened list, which the new adapter shares with this activity.
							adapter = new ImagePagerAdapter(getSupportFragmentManager(), mediaList);
							viewPager.setAdapter(adapter);
							if(currentItem >= mediaList.size()){
								currentItem = mediaList.size() - 1;
							}
							viewPager.setCurrentItem(currentItem);
							CharSequence text = getString(R.string.viewpager_indicator, currentItem + 1, viewPager
									.getAdapter().getCount());
							pageIndicator.setText(text);
						}
					}
				}
			});
		}
		if (saveable) {
			saveButton.setVisibility(View.VISIBLE);
			saveButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Posts only the page position; handling the save is left to whoever receives
					// the event.
					UserSession.getInstance().getBus().post(new PositionEvent(viewPager.getCurrentItem()));
				}
			});
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The live pager position is saved instead of currentIndex, so the page the user moved to
		// is kept.
		outState.putInt("image_index", viewPager.getCurrentItem());
		outState.putParcelableArrayList("image_media_list", mediaList);
		outState.putBoolean("editable", editable);
		outState.putBoolean("saveable", saveable);
	}

	/**
	 * Holds the same list object as the activity, so a removal made by the delete button is also
	 * seen by getCount.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		private List<ImageMediaInfo> mediaList;

		public ImagePagerAdapter(FragmentManager fm, List<ImageMediaInfo> mediaList) {
			super(fm);
			this.mediaList = mediaList;
		}

		@Override
		public int getCount() {
			Log.d("Image", "getCount: " + (mediaList == null ? 0 : mediaList.size()));
			// A missing list gives zero pages instead of failing.
			return mediaList == null ? 0 : mediaList.size();
		}

		@Override
		public Fragment getItem(int position) {
			// A new fragment is created whenever the pager needs this position, and it is passed
			// the item and its index.
			return ImageDetailFragment.newInstance(mediaList.get(position), position);
		}

	}
}
