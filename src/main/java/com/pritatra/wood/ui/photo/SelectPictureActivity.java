/*
 * Lets the user pick photos from the device gallery, filter them by album bucket, preview them in
 * a pager or take a new one, and hand the choice back. onCreate reads the caller's extras (or
 * saved state), binds views and starts PhotoLoadTask, which loads photos, thumbnails and buckets
 * off the main thread and only then builds the bucket list and photo grid. A DataSetObserver on
 * the grid adapter keeps the count on the title's right label in step with the selection.
 * Confirming routes the chosen images by the "from" extra: to PurchaseSearchWoodActivity, back to
 * the caller as an ImageMediaInfo array, or through Luban compression and back as path strings.
 * The isAnimating flag guards the sliding bucket panel.
 */
package com.pritatra.wood.ui.photo;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.pritatra.wood.R;
import com.pritatra.wood.data.MediaStoreLoader;
import com.pritatra.wood.data.entity.image.ImageBucketInfo;
import com.pritatra.wood.data.entity.image.ImageMediaInfo;
import com.pritatra.wood.data.entity.image.ImageThumbnailInfo;
import com.pritatra.wood.global.AsyncTask;
import com.pritatra.wood.global.StoragePaths;
import com.pritatra.wood.photo.OriginalPhotoPicker;
import com.pritatra.wood.photo.PhotoPicker;
import com.pritatra.wood.ui.BaseActivity;
import com.pritatra.wood.ui.photo.adapter.BucketAdapter;
import com.pritatra.wood.ui.photo.adapter.PhotoGridAdapter;
import com.pritatra.wood.ui.searchwood.PurchaseSearchWoodActivity;
import com.pritatra.wood.util.Logger;
import com.pritatra.wood.util.StringUtils;
import com.pritatra.wood.util.UiUtils;
import com.pritatra.wood.view.HeaderGridView;
import com.pritatra.wood.view.LoadingView;
import com.pritatra.wood.view.TitleLayout;
import com.brinoria.xrichtext.compress.OnMultiCompressListener;

import image.compress.luban.Luban;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SelectPictureActivity extends BaseActivity
{	

    /**
     * Created on the first take-photo click and reused after that; until then onActivityResult has
     * nothing to forward camera results to.
     */
    private OriginalPhotoPicker cameraHelper;
	private TitleLayout titleLayout;
	private HeaderGridView photoGridView;
	private LoadingView loadingView;
	private TextView bucketLabel;
	private RelativeLayout bottomLayout;
	private RelativeLayout bucketLayout;
	private ListView bucketListView;
	private PhotoGridAdapter photoAdapter;
	private BucketAdapter bucketAdapter;
	private ImageView dimBackground;
	
	/**
	 * Set true when the slide animation starts and false when it ends or is cancelled; label,
	 * panel and bucket taps are ignored while it is true, so a second slide cannot start mid-way.
	 */
	private boolean isAnimating = false;
	
	/**
	 * Assigned in onPostExecute, sorted newest first, and null if the loader returned null;
	 * filterByBucket and confirmSelection both read it.
	 */
	private List<ImageMediaInfo> mediaInfoList;
	private List<ImageBucketInfo> bucketInfoList;
	
	//数据观察者，更新ui
	private DataSetObserver dataObserver = new DataSetObserver()
	{

		@Override
		public void onChanged()
		{
			super.onChanged();
			updateSelectionLabel();
		}
		
	};
	
	/**最大选择数**/
    public static  int maxSelectCount ;

    /**
     * Ids of already selected images, from the intent or saved state; the pager's result replaces
     * them in onActivityResult.
     */
    private String[] selectedIds;
    /**
     * Images chosen before this screen opened; updateSelectionLabel adds it to the grid's own
     * count, so 1 passed in plus 2 ticked shows 3.
     */
    private int selectedCount = 0;
    /**
     * 1 sends the result on to PurchaseSearchWoodActivity, 2 raises the limit to 9, reads
     * maxImageCount and compresses before returning, and any other value returns the images to the
     * caller.
     */
    private int fromSource;  
	private boolean isGrab;

	/**
	 * Only read from the intent when from is 2, otherwise it stays 0; it is passed to both the
	 * grid adapter and the pager.
	 */
	private int maxImageCount = 0;
	private Dialog progressDialog;
	/**
	 * Filled with the original paths before compression and replaced by the compressed ones only
	 * on success, so a failed compression still returns the originals.
	 */
	private ArrayList<String> compressedPaths;

    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_picture);
		
		Intent intent = getIntent();
		
		selectedCount = intent.getIntExtra("selected_count", 0);
		selectedIds = intent.getStringArrayExtra("selected_ids");
        fromSource = intent.getIntExtra("from", 0);

		// e.g. from = 2 gives a limit of 9 plus IMG_MAX_NUM_EXTRA, while from = 0 or 1 gives a
		// limit of 3.
		if (fromSource == 2) {
            maxSelectCount = 9;
            maxImageCount = intent.getIntExtra("IMG_MAX_NUM_EXTRA", 0);
        }else {
		    maxSelectCount = 3;
        }

		Logger.e("SELECT_IMG_MAX", fromSource + "SELECT_IMG_MAX" + maxSelectCount);
		isGrab = intent.getBooleanExtra("is_grab", false);

        
        // When the activity is recreated, the saved values replace the ones just read from the
        // intent, including the static limit.
        if(savedInstanceState != null)
        {
        	selectedCount = savedInstanceState.getInt("selected_count");
        	selectedIds = savedInstanceState.getStringArray("selected_ids");
			fromSource = savedInstanceState.getInt("from");
        	isGrab = savedInstanceState.getBoolean("is_grab", false);
        	maxSelectCount = savedInstanceState.getInt("SELECT_IMG_MAX") ;
        }
        
		// bindViews must run first because initTitleAndLoad and the load task use titleLayout, the
		// grid and the loading view.
		bindViews();

		initTitleAndLoad();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// The adapter exists only after the load task has finished, so it may still be null if the
		// screen closes during loading.
		if(photoAdapter != null)
		{
			photoAdapter.unregisterObserver(dataObserver);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		
		// These keys match the ones read back in onCreate; "SELECT_IMG_MAX" carries the static
		// limit across recreation.
		outState.putInt("selected_count", selectedCount);
		outState.putStringArray("selected_ids", selectedIds);
		outState.putInt("from", fromSource);
		outState.putInt("SELECT_IMG_MAX", maxSelectCount);
		outState.putBoolean("is_grab", isGrab);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//点击图片的放大返回结果
		if(requestCode == 100 && resultCode == 1001) {
			if(data != null) {
				selectedIds = data.getStringArrayExtra("selected_ids");
				photoAdapter.setSelectedImageIds(selectedIds);
				updateSelectionLabel();
			}
		}
		//拍照返回结果由cameraHelper 处理返回结果
		if(cameraHelper!=null) {
			cameraHelper.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void bindViews()
	{
		titleLayout = (TitleLayout) findViewById(R.id.TitleLayout_Title);
		photoGridView = (HeaderGridView) findViewById(R.id.GridView_Picture);
		loadingView = (LoadingView) findViewById(R.id.LoadingView);
		bucketLabel = (TextView) findViewById(R.id.TextView_Picture_BucketLabel);
		bottomLayout = (RelativeLayout) findViewById(R.id.RelativeLayout_Picture_Bottom);
		bucketLayout = (RelativeLayout) findViewById(R.id.RelativeLayout_Picture_BucketInfo);
		bucketListView = (ListView) findViewById(R.id.ListView_Picture_BucketInfo);
		dimBackground = (ImageView) findViewById(R.id.ImageView_Picture_Dim_Bg);
	}

	private void initTitleAndLoad()
	{
		titleLayout.setTitle(R.string.gallery);
		// Runs before the grid adapter exists, so the label shows only the count passed in from
		// the caller.
		updateSelectionLabel();
		titleLayout.setOnTitleClickListener(new TitleLayout.OnTitleClickListener()
		{
			
			@Override
			public void onTitleClick(int option)
			{
				// Option 0 closes without setting a result, and option 1 confirms the selection.
				if(option == 0)
				{
					finish();
				}
				else if(option == 1)
				{
					confirmSelection();
				}
			}
		});
		
		// The grid and bucket list are built only in onPostExecute, once loading has finished.
		new PhotoLoadTask(getApplicationContext()).execute();
	}

	//异步加载图片
	class PhotoLoadTask extends AsyncTask<String, Void, String>
	{
        private Context context;
        private List<ImageMediaInfo> mediaList;
        private List<ImageBucketInfo> bucketList;
		
        public PhotoLoadTask(Context context)
        {
        	this.context = context;
        }
        
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();

			loadingView.setVisibility(View.VISIBLE);
			loadingView.showLoading();

			photoGridView.setVisibility(View.INVISIBLE);
			bottomLayout.setVisibility(View.INVISIBLE);
		}

		@Override
		protected String doInBackground(String... arg0)
		{
			mediaList = MediaStoreLoader.loadPhotoList(context);
			bucketList = MediaStoreLoader.loadImageBucketList(context);
			List<ImageThumbnailInfo> thumbnailList = MediaStoreLoader.loadThubnailList(context);
			
			// Each matched thumbnail is removed so later images scan a shorter list; removing
			// inside the for-each is followed at once by break, so iteration never continues over
			// the changed list.
			if(thumbnailList != null && mediaList != null)
			{
				for(ImageMediaInfo image : mediaList)
				{
					for(ImageThumbnailInfo thumbnail : thumbnailList)
					{
						if(image.getId().equals(thumbnail.getImageId()))
						{
							image.setThumbnailFile(thumbnail.getFile());
							
							thumbnailList.remove(thumbnail);
							
							break;
						}
					}
				}
			}

			if(mediaList != null)
			{
				// Sorting before the bucket pass means the first match found for a bucket is its
				// newest image, which becomes its cover.
				Collections.sort(mediaList, new DateModifiedComparator());
			}
			
			if(bucketList != null)
			{
				for(ImageBucketInfo bucket : bucketList)
				{
					if(mediaList != null)
					{
						for(ImageMediaInfo media : mediaList)
						{
							if(bucket.getBuckedId().equals(media.getBucketId()))
							{
								bucket.setFirstImageInfo(media);
								
								break;
							}
						}
					}
				}
			}
			
			// The result is unused; the loaded lists reach the UI through the task's fields.
			return null;
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);

			// The activity's fields are assigned here on the main thread, not in doInBackground.
			mediaInfoList = mediaList;
			bucketInfoList = bucketList;

			loadingView.setVisibility(View.GONE);

			bottomLayout.setVisibility(View.VISIBLE);
			photoGridView.setVisibility(View.VISIBLE);
			
			// The order matters: filterByBucket(null) calls into photoAdapter, which
			// setupPhotoGrid creates.
			setupBucketList();
			setupPhotoGrid();
			updateSelectionLabel();
			filterByBucket(null);
		}
		
		/**
		 * Sorts newest first by comparing rather than subtracting the longs, so there is no int
		 * overflow; e.g. dates 200 and 100 give -1, putting 200 first.
		 */
		class DateModifiedComparator implements Comparator<ImageMediaInfo>
		{

			@Override
			public int compare(ImageMediaInfo lhs, ImageMediaInfo rhs)
			{
				long lhsDate = lhs.getDateModified();
				long rhsDate = rhs.getDateModified();

				return lhsDate > rhsDate ? -1 : (lhsDate == rhsDate ? 0 : 1);
			}

		}

	}
	
	private void setupBucketList()
	{
		bucketAdapter = new BucketAdapter(this, bucketInfoList);
		if(mediaInfoList != null  && mediaInfoList.size() > 0)
		{
			// The newest image overall, when any exist, is handed to the bucket adapter.
			bucketAdapter.setFirstImageMediaInfo(mediaInfoList.get(0));
		}
		
		bucketListView.setAdapter(bucketAdapter);
		
		bucketListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Taps during the slide are dropped so the position and the filter cannot change
				// mid-animation.
				if(isAnimating)
				{
					return;
				}
				
				// The chosen position is stored, the grid is refiltered to that bucket, and the
				// panel slides closed.
				bucketAdapter.setCurrPosition(position);
				ImageBucketInfo info = (ImageBucketInfo) parent.getItemAtPosition(position);				
				filterByBucket(info);
				
				animateBucketList(false);
			}
		});
		
		bucketLabel.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Log.d("Anim", "click label : " + isAnimating);
				if(!isAnimating)
				{
					// The panel is left INVISIBLE after it hides, so a visible panel means open:
					// this tap closes it, otherwise it opens.
					animateBucketList(bucketLayout.getVisibility() != View.VISIBLE);
				}
			}
		});
		
		bucketLayout.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Log.d("Anim", "click layout : " + isAnimating);
				if(!isAnimating)
				{
					animateBucketList(bucketLayout.getVisibility() != View.VISIBLE);
				}
			}
		});
	}
	
	private void setupPhotoGrid()
	{
		photoAdapter = new PhotoGridAdapter(this, isGrab, fromSource, maxImageCount);
		photoAdapter.registerObserver(dataObserver);
		photoGridView.setAdapter(photoAdapter);
		
		// Seeds the adapter with the count and ids passed in, so previous choices appear ticked.
		photoAdapter.setHasSelectedImageCount(selectedCount);
		photoAdapter.setSelectedImageIds(selectedIds);

		photoAdapter.setOnTakePhotoClickListener(new View.OnClickListener()
        {
		@Override
		public void onClick(View v)
		{
            toastRes(R.string.take_photo_message);
            if (cameraHelper == null) {
                cameraHelper = new OriginalPhotoPicker(SelectPictureActivity.this, null);
                cameraHelper.setOnImageSelectedListener(imageSelectedListener);
            }
            cameraHelper.takePhoto();
		} 
        });

			// Opens the pager for the tapped image, passing the current selection and the
			// adapter's list.
			photoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// In show-all mode position 0 is not an image, so it is skipped and later
				// positions shift down by one; e.g. tapping 5 opens index 4.
				if (!photoAdapter.isShowAll() || position != 0) {
					Intent intent = new Intent();
					intent.setClass(SelectPictureActivity.this, ImagePagerActivity.class);
					intent.putExtra("image_index", photoAdapter.isShowAll() ? position - 1 : position);
					String [] selectIds= photoAdapter.getSelectedImageIdList().toArray(new String[photoAdapter.getSelectedCount()]);
					intent.putExtra("selected_ids",selectIds);
					intent.putExtra("IMG_MAX_NUM_EXTRA", maxImageCount);
					List<ImageMediaInfo> mediaInfos = photoAdapter.getDataList();
					// The adapter's current list, which may be filtered to one bucket, is copied
					// so the pager's index matches what was tapped.
					ImageMediaInfo imageMediaInfos[] = new ImageMediaInfo[mediaInfos == null ? 0 : mediaInfos.size()];
					int index = 0;
					if (mediaInfos != null) {
						for(ImageMediaInfo info : mediaInfos)
						{
							imageMediaInfos[index] = info;
							index ++;
						}
					}
					intent.putExtra("image_media_list", imageMediaInfos);
					startActivityForResult(intent, 100);
				}
			}
		});
	}
	//相机回调
    private PhotoPicker.OnImageSelectedListener imageSelectedListener = new PhotoPicker.OnImageSelectedListener() {
        @Override
        public void onImageSelected(Intent beforeIntent, File file) {
            Log.d("Image", "take picture:" + file.getAbsolutePath());
            Intent intent = new Intent();
            ImageMediaInfo[] infos = new ImageMediaInfo[1];
			ImageMediaInfo info = new ImageMediaInfo();
			info.setFile(file.getAbsolutePath());
			info.setId(null);
			infos[0] = info;
			intent.putExtra("image_list", infos);
			// Routed the same way as confirmSelection's uncompressed branch: on to
			// PurchaseSearchWoodActivity for from 1, otherwise back to the caller.
			if(fromSource==1) {
				intent.setClass(SelectPictureActivity.this, PurchaseSearchWoodActivity.class);
				startActivity(intent);
				finish();
			}else {
				setResult(RESULT_OK, intent);
				finish();
			}
        }
    };
	
	/**
	 * A null bucket means all photos in show-all mode; otherwise a new list is built, in the
	 * sorted order, of images whose bucket id equals the bucket's, leaving mediaInfoList
	 * unchanged.
	 */
	private void filterByBucket(ImageBucketInfo bucket)
	{
		if(bucket == null)  //为空时显示全部
		{
			bucketLabel.setText(R.string.all);
			photoAdapter.showAllPhoto(true);
			photoAdapter.setData(mediaInfoList);
		}
		else
		{
			bucketLabel.setText(bucket.getBuckedDisplayName());
			photoAdapter.showAllPhoto(false);
			List<ImageMediaInfo> imgBs = new ArrayList<ImageMediaInfo>();
			if(mediaInfoList != null)
			{
				for(ImageMediaInfo m : mediaInfoList)
				{
					String bid = StringUtils.getUnnullString(m.getBucketId());
					if(bid.equals(bucket.getBuckedId()))
					{
						imgBs.add(m);
					}
				}
			}
			photoAdapter.setData(imgBs);
		}
	}

	/**
	 * The total shown is the caller's count plus the grid's, with a limit of 1 when isGrab is set;
	 * e.g. 2 + 1 with a limit of 9 shows "(3/9)".
	 */
	private void updateSelectionLabel() // 更新完成按钮上的选择数
	{
		int gridSelectedCount = photoAdapter != null ? photoAdapter.getSelectedCount() : 0;
		int totalSelected = selectedCount + gridSelectedCount;

		if(totalSelected > 0)
		{
			int maxCount = isGrab ? 1 : maxSelectCount;
			String countLable = String.format("(%d/%d)", totalSelected, maxCount);
			
			SpannableStringBuilder sb = new SpannableStringBuilder();
			sb.append(getString(R.string.complete)).append(countLable)
			  .setSpan(new ForegroundColorSpan(0xffd36f39), 2, countLable.length() + 2, 0);
			titleLayout.setRightLabel(sb);
		}
		else
		{
			titleLayout.setRightLabel(R.string.complete);
		}
	}

	/**
	 * Maps the adapter's selected ids back to ImageMediaInfo objects in selection order; ids with
	 * no match in mediaInfoList are dropped, and with nothing selected the method does nothing.
	 */
	private void confirmSelection()
	{
		List<ImageMediaInfo> selectedImageList = null;
		if(photoAdapter != null && photoAdapter.getSelectedCount() > 0)
		{
			List<String> selectedIdList = photoAdapter.getSelectedImageIdList();
			
			selectedImageList = new ArrayList<ImageMediaInfo>();
			for(String id : selectedIdList)
			{
				for(ImageMediaInfo info : mediaInfoList)
				{
					if(id.equals(info.getId()))
					{
						selectedImageList.add(info);
						
						break;
					}
				}
			}
		}

		Log.d("Image", "selected image : " + (selectedImageList != null ? selectedImageList.size() : 0));
		if(selectedImageList != null && selectedImageList.size() > 0)
		{
			Intent intent = new Intent();
			ImageMediaInfo[] infos = new ImageMediaInfo[selectedImageList.size()];
			for(int i = 0; i < infos.length; i++)
			{
				infos[i] = selectedImageList.get(i);
			}

			// From this branch the activity finishes later, inside the compression callback, not
			// here.
			if (fromSource == 2) {  //需要压缩
				compressImg(infos);
			} else {

				intent.putExtra("image_list", infos);
				if(fromSource==1) {
					intent.setClass(SelectPictureActivity.this, PurchaseSearchWoodActivity.class);
					startActivity(intent);
					finish();
				}else {
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		}
	}
	
	/**
	 * The panel is made visible first so its height can be read; its scroll offset then moves
	 * between -height and 0 over 300 ms while the dim layer's alpha moves between 0 and 0.4.
	 */
	private void animateBucketList(boolean show)
	{
		Log.d("Anim", "show bucket list : " + show);
		bucketLayout.setVisibility(View.VISIBLE);
		
		Log.d("Image", "height = " + bucketLayout.getHeight());
		int height = bucketLayout.getHeight();
		
		ValueAnimator moveAnimator = null;
		ValueAnimator dimAnimator = null;
		
		if(show)
		{
			moveAnimator = ValueAnimator.ofFloat(-height, 0f);
			dimAnimator = ValueAnimator.ofFloat(0f, 0.4f);
		}
		else
		{
			moveAnimator = ValueAnimator.ofFloat(0f, -height);
			dimAnimator = ValueAnimator.ofFloat(0.4f, 0f);
		}
		
		moveAnimator.setDuration(300);
		dimAnimator.setDuration(300);
		
		moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				float value = (Float) animation.getAnimatedValue();
				bucketLayout.scrollTo(0, (int) value);
			}
		});
		
		dimAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				float value = (Float) animation.getAnimatedValue();
				dimBackground.setAlpha(value);
			}
		});
		
		// Only the move animator updates isAnimating and hides the panel; the dim animator has the
		// same duration and just fades.
		moveAnimator.addListener(new Animator.AnimatorListener()
		{
			
			@Override
			public void onAnimationStart(Animator animation)
			{
				isAnimating = true;
				Log.d("Anim", "anim start()...");
			}
			
			@Override
			public void onAnimationRepeat(Animator animation)
			{
			}
			
			@Override
			public void onAnimationEnd(Animator animation)
			{
				Log.d("Anim", "anim end()...");
				// After a hide the panel is made INVISIBLE, which the label and panel click
				// handlers read as closed.
				if(!show)
				{
					bucketLayout.setVisibility(View.INVISIBLE);
				}
				isAnimating = false;
			}
			
			@Override
			public void onAnimationCancel(Animator animation)
			{
				isAnimating = false;
			}
		});
		
		moveAnimator.start();
		dimAnimator.start();
	}


	//压缩图片后返回图片路径
	public void compressImg(ImageMediaInfo[] infos) {
		// Builds the progress dialog and preloads compressedPaths with the original paths;
		// compressed copies are written to the app's image cache folder, which is created if
		// absent.
		progressDialog = UiUtils.buildProgressDialog(this, null,"图片导入中，请稍后");
		compressedPaths = new ArrayList<>();
		if (infos != null && infos.length > 0) {
			List<File> list = new ArrayList<>();
			for (ImageMediaInfo path : infos
			) {
				compressedPaths.add(path.getFile());
				list.add(new File(path.getFile()));
			}
			File cacheDir = StorageUtils.getOwnCacheDirectory(this, StoragePaths.IMAGE_DIR);
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}
			Luban.compress(list, cacheDir)
					.putGear(4)
					.setMaxSize(1536)
					.setCompressFormat(Bitmap.CompressFormat.JPEG)
					.launch(new OnMultiCompressListener() {
						@Override
						public void onSuccess(List<File> fileList) {
							// On success the original paths are replaced by the compressed files'
							// absolute paths, in the order the callback lists them.
							compressedPaths.clear();
							for (File file : fileList
							) {
								compressedPaths.add(file.getAbsolutePath());
							}
							Logger.i("onError", compressedPaths.size()+"onSuccess:" + fileList.size());
							returnSelectedImages();
						}

						@Override
						public void onError(Throwable e) {
							Logger.i("onError", "OnError:" + e.toString());
							//压缩图片传递失败时  传递原图过去
							returnSelectedImages();
						}
					});
		}

	}

	/**
	 * Dismisses the dialog and returns "image_list" as an ArrayList of path strings, unlike the
	 * other result branches, which send an ImageMediaInfo array under the same key.
	 */
	private void returnSelectedImages() {
		if(progressDialog!=null){
			progressDialog.dismiss();
		}
		Intent result = new Intent();
		result.putStringArrayListExtra("image_list", compressedPaths);
		setResult(RESULT_OK, result);
		finish();
	}
}
