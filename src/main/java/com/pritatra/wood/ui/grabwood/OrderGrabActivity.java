/*
 * A screen for grabbing an order: the user types a store number, picks a category from a dialog,
 * attaches photos and then submits. Submitting starts ImageUploadTask, which uploads every photo;
 * only if all of them get a URL does it chain OrderSubmitTask to call grabOrder. On success, a
 * RefreshEvent is posted and the store number is returned to the caller as the result. The query
 * button instead opens a store list, and any store number chosen there is returned at once. Cached
 * bitmaps and the bus registration live from onCreate to onDestroy.
 */
package com.pritatra.wood.ui.grabwood;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.wood.R;
import com.pritatra.wood.api.FileApi;
import com.pritatra.wood.api.OrderApi;
import com.pritatra.wood.data.WoodCodeMapper;
import com.pritatra.wood.data.entity.BaseHttpResponse;
import com.pritatra.wood.data.entity.account.UserInfo;
import com.pritatra.wood.data.entity.image.ImageMediaInfo;
import com.pritatra.wood.global.AppConfig;
import com.pritatra.wood.global.AsyncTask;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.global.event.ImageDataEvent;
import com.pritatra.wood.global.event.RefreshEvent;
import com.pritatra.wood.ui.BaseActivity;
import com.pritatra.wood.ui.photo.ImagePagerActivity;
import com.pritatra.wood.ui.photo.SelectPictureActivity;
import com.pritatra.wood.ui.woodstore.WoodStoreListActivity;
import com.pritatra.wood.util.ImageUtils;
import com.pritatra.wood.util.StringUtils;
import com.pritatra.wood.util.UiUtils;
import com.pritatra.wood.view.TitleLayout;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderGrabActivity extends BaseActivity implements View.OnClickListener {
	private TitleLayout titleLayout;
	private EditText storeNoInput;
	private TextView storeCategoryText;
	private ImageView[] imageViews;
	private Button storeQueryButton;

	private String orderId;
	private String storeNo;
	/**
	 * Photos in the order they were picked; this same list object is handed to ImageUploadTask.
	 */
	private List<ImageMediaInfo> imageList = new ArrayList<ImageMediaInfo>();
	/**
	 * Decoded thumbnails keyed by file path, so a refresh decodes each file only once.
	 */
	private Map<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
	/**
	 * File path to remote URL from the latest upload run; the next run is seeded from it.
	 */
	private Map<String, String> uploadedUrls = new HashMap<>();

	private void bindViews() {
		titleLayout = (TitleLayout) findViewById(R.id.TitleLayout_Title);
		storeNoInput = (EditText) findViewById(R.id.EditText_Store_No);
		storeCategoryText = (TextView) findViewById(R.id.TextView_Store_Category);
		// Only one slot exists, so refreshPhotoViews shows just the first photo, while all photos
		// in imageList are still uploaded.
		imageViews = new ImageView[1];
		imageViews[0] = (ImageView) findViewById(R.id.ImageView_Store_Add_Photo);
		storeQueryButton=(Button)findViewById(R.id.Button_Store_Query);
	}

	private void setupTitleBar() {
		titleLayout.setTitle(R.string.store_add_no);
		titleLayout.setRightLabel(R.string.submit);
		titleLayout.setOnTitleClickListener(new TitleLayout.OnTitleClickListener() {
			@Override
			public void onTitleClick(int index) {
				// Index 0 is the left title button and index 1 the right "submit" label.
				if (index == 0) {
					finish();
				} else if (index == 1) {
					submitOrder();
				}
			}
		});
	}

	private void setupListeners() {
		final View layoutPhoto = findViewById(R.id.RelativeLayout_Store_Photo);
		layoutPhoto.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Three slots share the row width minus two 10dp gaps, at a 1.36 height ratio. For
				// example, a width of 1080px at density 3 gives (1080 - 60) / 3 = 340 wide and 462
				// high.
				int width = (layoutPhoto.getWidth() - (int) (10f * AppConfig.density) * 2) / 3;
				int height = (int) (width * 1.36);
				for (ImageView imageView : imageViews) {
					ViewGroup.LayoutParams params = imageView.getLayoutParams();
					params.width = width;
					params.height = height;
					imageView.setLayoutParams(params);
				}
				//noinspection deprecation
				layoutPhoto.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
		findViewById(R.id.LinearLayout_Store_Category).setOnClickListener(this);
		imageViews[0].setOnClickListener(this);
		// This plain tag is the index sent as image_index when the photo pager opens.
		imageViews[0].setTag(0);
		storeQueryButton.setOnClickListener(this);
	}

	private void refreshPhotoViews() {
		for (int i = 0; i < imageViews.length; i++) {
			imageViews[i].setImageBitmap(null);
			// The tag keyed by R.string.app_name marks whether a slot holds a photo; onClick reads
			// it to choose between the pager and the picker.
			imageViews[i].setTag(R.string.app_name, false);
		}

		int i = 0;
		for (ImageMediaInfo photoInfo : imageList) {
			String file = photoInfo.getFile();
			if (bitmapCache.get(file) == null) {
				try {
					// Uses the slot's current size as the decode bound. On an exception nothing is
					// cached, and the slot then shows a null bitmap while still being marked as
					// filled.
					Bitmap bitmap = ImageUtils.decodeFile(file, photoInfo.getOrientation(), imageViews[0].getWidth(), imageViews[0].getWidth() * imageViews[0].getHeight());
					bitmapCache.put(file, bitmap);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			Bitmap bitmap = bitmapCache.get(file);
			// Photos beyond the number of slots are decoded and cached but not displayed.
			if (i < imageViews.length) {
				imageViews[i].setImageBitmap(bitmap);
				imageViews[i].setTag(R.string.app_name, true);
			}
			++i;
		}
	}

	private void submitOrder() {
		// Only the store number is required. With no photos, the upload task records zero URLs, 0
		// < 0 is false, and the order is submitted with an empty URL array.
		if (storeNoInput.getText().toString().isEmpty()) {
			toastRes(R.string.store_no_null);
			return;
		}
		try {
			UserInfo user = UserSession.getInstance().getUserInfo();
			final String userId = user.getUserId();
			final String token = user.getToken();

			//submit pictures
			ImageUploadTask imageUploadTask = new ImageUploadTask(imageList);
			imageUploadTask.execute(userId, token);

		} catch (NumberFormatException ex) {
			ex.printStackTrace();
			toastRes(R.string.store_info_has_err);
		}
	}

	@Subscribe
	public void ImageDeleteStatus(ImageDataEvent event) {
		// Photo-deletion events arrive on the session bus registered in onCreate; a null payload
		// is ignored.
		ImageMediaInfo image = event.getData();
		if (image == null) {
			return;
		}
		for (ImageMediaInfo imageMediaInfo : imageList) {
			if (imageMediaInfo.getFile().equals(image.getFile())) {
				// Only the first entry with a matching path is removed; the loop breaks at once,
				// so removing during iteration is never followed by another step.
				imageList.remove(imageMediaInfo);
				break;
			}
		}
		// Refreshing before recycling means the removed photo's bitmap is no longer bound to a
		// view when it is recycled.
		refreshPhotoViews();
		try {
			Bitmap bitmap = bitmapCache.get(image.getFile());
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			bitmapCache.remove(image.getFile());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 89 is the request code used when opening the picker.
		if (requestCode == 89) {
			if (resultCode == RESULT_OK) {
				Parcelable[] images = data.getParcelableArrayExtra("image_list");
				if (images != null && images.length > 0) {
					for (int i = 0; i < images.length; i++) {
						ImageMediaInfo image = (ImageMediaInfo) images[i];
						// Picked images are appended to those already attached.
						imageList.add(image);
					}
					refreshPhotoViews();
				}
			}
		} else if(requestCode==90){
			if(resultCode==RESULT_OK){
				storeNo=data.getStringExtra("store_no");
				Intent intent=new Intent(this,GrabWoodDetailActivity.class);
				intent.putExtra("store_no",storeNo);
				setResult(RESULT_OK,intent);
				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.LinearLayout_Store_Category) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			final String[] categories = getResources().getStringArray(R.array.store_category_arr);
			builder.setItems(categories, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					storeCategoryText.setText(categories[which]);
				}
			});
			builder.create().show();
		} else if (v.getId() == R.id.ImageView_Store_Add_Photo) {
			Boolean hasImage = (Boolean) v.getTag(R.string.app_name);
			// The flag is null before the first refresh, which counts as empty and opens the
			// picker.
			if (hasImage != null && hasImage) {
				Intent intent = new Intent();
				intent.setClass(this, ImagePagerActivity.class);
				ImageMediaInfo[] banks = new ImageMediaInfo[imageList.size()];
				for (int i = 0; i < banks.length; i++) {
					banks[i] = imageList.get(i);
				}
				intent.putExtra("image_media_list", banks);
				intent.putExtra("image_index", (Integer) v.getTag());
				intent.putExtra("editable", true);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, SelectPictureActivity.class);
				// Passes how many photos are already attached.
				intent.putExtra("selected_count", imageList.size());
				intent.putExtra("is_grab", true);
				startActivityForResult(intent, 89);
			}
		} else if(v.getId()==R.id.Button_Store_Query){
			Intent intent=new Intent();
			intent.setClass(this, WoodStoreListActivity.class);
			intent.putExtra("order_id",orderId);
			intent.putExtra("is_selectable",true);
			startActivityForResult(intent, 90);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_grab);

		Intent intent = getIntent();
		orderId = intent.getStringExtra("order_id");
		if (savedInstanceState != null) {
			// A saved orderId overrides the intent extra; it is the only value this activity saves
			// itself.
			orderId = savedInstanceState.getString("order_id");
		}

		bindViews();
		setupTitleBar();
		setupListeners();

		UserSession.getInstance().getBus().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//clean bitmap
		for (Map.Entry<String, Bitmap> entry : bitmapCache.entrySet()) {
			Bitmap bitmap = entry.getValue();
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}

		UserSession.getInstance().getBus().unregister(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("order_id", orderId);
	}

	/**
	 * Runs on the activity's shared list, uploads each photo's reduced copy and, on the UI thread,
	 * decides whether to go on to OrderSubmitTask.
	 */
	private class ImageUploadTask extends AsyncTask<String, Void, Void> {
		private List<ImageMediaInfo> imageList;
		private Dialog progressDialog;
		private Map<String, String> uploadedUrls = new HashMap<>();
		private String userId;
		private String token;

		public ImageUploadTask(List<ImageMediaInfo> imageList) {
			this.imageList = imageList;

			// Seeds URLs from an earlier attempt. A photo whose re-upload fails now keeps its old
			// URL, while a successful re-upload overwrites it.
			for (ImageMediaInfo image : imageList) {
				String url = OrderGrabActivity.this.uploadedUrls.get(image.getFile());
				if (!StringUtils.isEmpty(url)) {
					uploadedUrls.put(image.getFile(), url);
				}
			}
		}

		@Override
		protected Void doInBackground(String... params) {
			userId = params[0];
			token = params[1];

			for (ImageMediaInfo image : imageList) {
				// Each photo is re-compressed and uploaded again on every run, even if it already
				// has a URL.
				String tmpFilename = ImageUtils.getSmallImg(getApplicationContext(), image.getFile(), 921600, 720);
				File tmpFile = new File(tmpFilename);
				String fileUrl = FileApi.uploadFileQN(userId, token, 1, tmpFile, false);
				// An empty URL means the upload failed, so that photo gets no entry.
				if (!StringUtils.isEmpty(fileUrl)) {
					uploadedUrls.put(image.getFile(), fileUrl);
				}
			}

			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = UiUtils.buildProgressDialog(OrderGrabActivity.this, null, getString(R.string.store_submiting_image));
		}

		@Override
		protected void onPostExecute(Void v) {
			super.onPostExecute(v);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			//merge uploaded urls
			OrderGrabActivity.this.uploadedUrls.clear();
			for (Map.Entry entry : uploadedUrls.entrySet()) {
				OrderGrabActivity.this.uploadedUrls.put((String) entry.getKey(), (String) entry.getValue());
			}

			// The count is compared by path: with 3 photos and only 2 URLs, the user gets an error
			// toast and nothing is submitted.
			if (uploadedUrls.size() < imageList.size()) {
				toastRes(R.string.store_image_submit_err);
			} else {
				// URLs are laid out in imageList order so they line up with the photos.
				String[] urls=new String[OrderGrabActivity.this.imageList.size()];
				for(int i=0;i<urls.length;i++){
					urls[i]=OrderGrabActivity.this.uploadedUrls.get(OrderGrabActivity.this.imageList.get(i).getFile());
				}
				OrderSubmitTask orderSubmitTask = new OrderSubmitTask(urls);
				// orderId becomes params[2], after the user ID and token.
				orderSubmitTask.execute(userId, token, orderId);
			}
		}
	}

	class OrderSubmitTask extends AsyncTask<String, Void, BaseHttpResponse> {
		/**
		 * Store number and category are captured when the task is built, on the UI thread, so
		 * edits made during the request do not change it; WoodCodeMapper turns the shown category
		 * text into the value sent.
		 */
		private String storeNo = storeNoInput.getText().toString();
		private String woodType = WoodCodeMapper.getWoodType(storeCategoryText.getText().toString());
		private Dialog progressDialog;
		private String[] imageUrls;


		public OrderSubmitTask(String[] imageUrls){
			this.imageUrls=imageUrls;
		}

		@Override
		protected BaseHttpResponse doInBackground(String... params) {
			// Parameters are user ID, token and order ID, in the order passed by ImageUploadTask.
			return OrderApi.grabOrder(params[0], params[1], params[2], null, storeNo, woodType, imageUrls);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = UiUtils.buildProgressDialog(OrderGrabActivity.this, null, getString(R.string.submiting_data));
		}

		@Override
		protected void onPostExecute(BaseHttpResponse response) {
			super.onPostExecute(response);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// A null response is treated as a network failure; a non-success response shows the
			// server's message.
			if (response == null) {
				showNetworkError();
			} else if (!response.isSuccessful()) {
				toastMessage(response.getMsg());
			} else {
				toastRes(R.string.data_submit_success);
				//refresh order list
				UserSession.getInstance().getBus().post(new RefreshEvent());
				Intent intent = new Intent(OrderGrabActivity.this, GrabWoodDetailActivity.class);
				// Reads the input again at completion rather than using the captured storeNo
				// field.
				intent.putExtra("store_no", storeNoInput.getText().toString());
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}
}
