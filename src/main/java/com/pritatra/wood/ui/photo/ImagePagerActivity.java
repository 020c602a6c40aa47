/*
 * Full-screen image preview that lets the user page through a media list and mark images as
 * selected. Intent extras supply the media list, the start index, the ids already selected and a
 * number used in the selection check. Saved state overrides these after recreation. The title's
 * right icon toggles selection of the current page, while paging only refreshes the icon. The
 * complete button, the left title action and back all return the selected ids as result 1001, and
 * tapping an image toggles full screen and hides both bars.
 */
package com.pritatra.wood.ui.photo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritatra.live.dialog.DialogUtils;
import com.pritatra.wood.R;
import com.pritatra.wood.util.Logger;
import com.pritatra.wood.util.UiUtils;
import com.pritatra.wood.data.entity.image.ImageMediaInfo;
import com.pritatra.wood.view.HackyViewPager;
import com.pritatra.wood.view.TitleLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImagePagerActivity extends FragmentActivity implements ImageDetailFragment.OnImageClickListener {
	private HackyViewPager pager;
	private int currentIndex;
	private TextView indicator;
	private ImagePagerAdapter adapter;
	private TitleLayout titleLayout;
	private RelativeLayout bottomLayout;
	private TextView completeView;

	private boolean editable;
	private ArrayList<ImageMediaInfo> mediaList;

	/**
	 * Ids of the selected media, seeded from the intent or saved state and changed only inside
	 * updateSelection.
	 */
	private List<String> selectedIds;

	private ImageView saveView;

	/**
	 * 更新选择的图片
	 * @param index 图片index
	 * @param isReverse 为true时仅刷新选中图标，为false时切换选中状态
	 */
	private void updateSelection(int index, boolean isReverse){
		try {
			String mediaId = mediaList.get(index).getId();
			Logger.e("onDestroy", selectedIds.contains(mediaId)+"--"+isReverse);
			// An id that is already selected stays checked when isReverse is true, and is removed
			// with an unchecked icon when it is false. An unselected id shows unchecked when
			// isReverse is true, and is added when it is false if the limit allows.
			boolean isSelected;
			if(selectedIds.contains(mediaId)){
				isSelected = isReverse;
				
				titleLayout.setRightTitleIcon(isSelected ? R.drawable.checked : R.drawable.unchecked);
				if(!isSelected) selectedIds.remove(mediaId);
			} else {				
				isSelected = !isReverse;
				if(isSelected){
					// Adding requires fewer than maxSelectCount ids. Otherwise a toast names the
					// limit and the icon stays as it was.
					if(SelectPictureActivity.maxSelectCount > selectedIds.size()){
					// In this case the id is added and checked only after the dialog's confirm
					// button is pressed, so the count below is shown before that addition.
					if (SelectPictureActivity.maxSelectCount == 9 && maxNum + selectedIds.size() == 99) {
						DialogUtils.showDialog(this, 0, R.string.hint_today, R.string.ok_mk, new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								titleLayout.setRightTitleIcon(R.drawable.checked);
								selectedIds.add(mediaId);
							}

						});
					}else
					{
						titleLayout.setRightTitleIcon(R.drawable.checked);
						selectedIds.add(mediaId);
					}
					}
					else{
						UiUtils.toast(this, false, String.format("最多只能选%1$d张", SelectPictureActivity.maxSelectCount));
					}
				} else {
					titleLayout.setRightTitleIcon(R.drawable.unchecked);
				}
			}
			
			Logger.e("onDestroy", selectedIds.size()+"--size");
			// The complete label is refreshed on every call, including a pure icon refresh; three
			// selected ids give the label followed by (3).
			int selectedCount = selectedIds != null ? selectedIds.size() : 0;
			String complete = getString(R.string.complete) + String.format("(%d)", selectedCount);
			completeView.setText(complete);
		} catch (Exception e) {
			
		}
	}

	private int maxNum;

	private void initData(Bundle savedInstanceState) {
		// In the shown code, only the dialog condition in updateSelection uses this value.
		maxNum = this.getIntent().getIntExtra("IMG_MAX_NUM_EXTRA", 0);
		String[] selectedIdsArray = getIntent().getStringArrayExtra("selected_ids");
		
		selectedIds = new ArrayList<String>();
		selectedIds.clear();
		if (selectedIdsArray != null && selectedIdsArray.length > 0) {
			Collections.addAll(selectedIds, selectedIdsArray);
		}
		
		titleLayout.setTitle("预览");
		titleLayout.setRightTitleIcon(R.drawable.unchecked);
		// Title id 0 saves and closes the screen. Any other title id toggles selection of the page
		// being shown.
		titleLayout.setOnTitleClickListener(new TitleLayout.OnTitleClickListener() {
			@Override
			public void onTitleClick(int id) {
				if (id == 0) {
					saveResult();
					finish();
				} else {
					int index = pager.getCurrentItem();
					updateSelection(index, false);
				}
			}
		});

		currentIndex = getIntent().getIntExtra("image_index", 0);

		// The parcelables are cast one by one into an ArrayList so the list can later be stored
		// with putParcelableArrayList.
		android.os.Parcelable[] models = getIntent().getExtras().getParcelableArray("image_media_list");
		if (models != null) {
			mediaList = new ArrayList<ImageMediaInfo>();
			for (android.os.Parcelable model : models) {
				mediaList.add((ImageMediaInfo) model);
			}
		}

		editable = getIntent().getBooleanExtra("editable", false);

		// Saved state replaces the index, media list and editable flag read from the intent.
		// Saved selected ids, when present, replace those from the intent.
		if (savedInstanceState != null) {
			currentIndex = savedInstanceState.getInt("image_index");
			mediaList = savedInstanceState.getParcelableArrayList("image_media_list");
			editable = savedInstanceState.getBoolean("editable", false);
			ArrayList<String> savedIds = savedInstanceState.getStringArrayList("selected_ids");
			if (savedIds != null) {
				selectedIds = savedIds;
			}
		}
		
		// The adapter keeps the same list reference, so pages map one-to-one onto mediaList
		// indexes.
		adapter = new ImagePagerAdapter(getSupportFragmentManager(), mediaList);
		pager.setAdapter(adapter);

		// Starts at page 1 of the count, and the page listener rewrites it on each selection.
		String text = getString(R.string.viewpager_indicator, 1, pager.getAdapter().getCount());
		indicator.setText(text);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// With true, the call only refreshes the icon for the newly shown page and never
				// changes the selection.
				updateSelection(position, true);
				
				String text = getString(R.string.viewpager_indicator, position + 1, pager.getAdapter().getCount());
				indicator.setText(text);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

		});
		
		String complete = getString(R.string.complete) + "(0)";
		completeView.setText(complete);

		// The page listener is attached first, so moving to a nonzero index fires onPageSelected
		// and refreshes the indicator and check icon; index 0 fires nothing, so its icon and the
		// count are refreshed here.
		pager.setCurrentItem(currentIndex);
		updateSelection(pager.getCurrentItem(), true);

		// The save button stays hidden on this screen, and the complete button takes its place.
		saveView.setVisibility(View.INVISIBLE);
		completeView.setVisibility(View.VISIBLE);
		completeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveResult();
				finish();
			}
		});

	}

	/**
	 * The fullscreen attribute and the no-limits layout flag are set or cleared together. The
	 * window either hides the status bar and may extend past the screen edges, or returns to
	 * normal layout.
	 */
	private void setFullScreen(boolean isFullScreen) {
		if (isFullScreen) {
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(attrs);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else {
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attrs);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}

	private void findViews() {
		saveView = (ImageView) findViewById(R.id.ImageView_Image_Save);
		pager = (HackyViewPager) findViewById(R.id.pager);
		indicator = (TextView) findViewById(R.id.ThumbnailPageIndicator_Model_Detail);
		titleLayout = (TitleLayout) findViewById(R.id.TitleLayout_Title);
		bottomLayout = (RelativeLayout) findViewById(R.id.RelativeLayout_bottom);
		completeView = (TextView) findViewById(R.id.TextView_complete);
	}
	
	private void saveResult(){
		// With nothing selected no result is set, so the caller gets whatever result was already
		// in place.
		if(selectedIds!=null&&selectedIds.size()>0){//完成选择
			Logger.e("onDestroy", selectedIds.size()+"size");
			String[] ids = selectedIds.toArray(new String[selectedIds.size()]);
			Intent intent = new Intent();
			intent.putExtra("selected_ids", ids);
			setResult(1001,intent);
		}
	}

	@Override
	public void onBackPressed() {
		// The result has to be set before super finishes the activity.
		saveResult();
		super.onBackPressed();
	}

	@Override
	public void onClick() {
		// The title bar's visibility serves as the state: invisible means full screen is on, so
		// this tap turns it off.
		if (titleLayout.getVisibility() == View.INVISIBLE) {
			setFullScreen(false);
			titleLayout.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.VISIBLE);
		} else {
			setFullScreen(true);
			titleLayout.setVisibility(View.INVISIBLE);
			bottomLayout.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_detail_pager);

		findViews();

		initData(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// selectedIds is declared as a List, so it is copied into an ArrayList for the Bundle
		// call.
		outState.putStringArrayList("selected_ids", new ArrayList<String>(selectedIds));
		// The page currently shown is saved rather than currentIndex, which holds only the
		// starting index.
		outState.putInt("image_index", pager.getCurrentItem());
		outState.putParcelableArrayList("image_media_list", mediaList);
		outState.putBoolean("editable", editable);
	}

	/**
	 * Each page gets its index, which ImageDetailFragment compares against PositionEvent, and this
	 * activity as its tap listener.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {
		private List<ImageMediaInfo> mediaList;

		public ImagePagerAdapter(FragmentManager fm, List<ImageMediaInfo> fileList) {
			super(fm);
			this.mediaList = fileList;
		}

		@Override
		public int getCount() {
			Log.d("Image" , "getCount: " + (mediaList == null ? 0 : mediaList.size()));
			return mediaList == null ? 0 : mediaList.size();
		}

		@Override
		public Fragment getItem(int position) {
			return ImageDetailFragment.newInstance(mediaList.get(position) , position).setonClickListener(ImagePagerActivity.this);
		}

	}
}
