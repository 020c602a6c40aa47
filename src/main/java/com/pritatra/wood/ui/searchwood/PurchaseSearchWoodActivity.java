/*
 * Builds a purchase order form: the user picks specification, weight, paper type and sample days
 * from dialogs, types amount, price and remark, and attaches photos shown in three slots. Photos
 * come from the launching intent, from a picker activity (request 89) and from delete events on
 * the session bus; they are kept in selectedImages and drawn with bitmaps cached by file path.
 * Publishing validates the form and checks the profile, opening a profile screen (request 90) when
 * it is incomplete and resubmitting after it returns. Photos without a known URL are uploaded
 * through UploadImageDialog before a SubmitOrderTask sends the order. onCreate registers on the
 * bus and onDestroy unregisters and recycles every cached bitmap.
 */
package com.pritatra.wood.ui.searchwood;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.wood.R;
import com.pritatra.wood.api.OrderApi;
import com.pritatra.wood.data.WoodCodeMapper;
import com.pritatra.wood.data.entity.account.UserInfo;
import com.pritatra.wood.data.entity.image.ImageMediaInfo;
import com.pritatra.wood.data.entity.order.OrderDetailResponse;
import com.pritatra.wood.global.AppConfig;
import com.pritatra.wood.global.AsyncTask;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.global.event.ImageDataEvent;
import com.pritatra.wood.global.event.LogoutEvent;
import com.pritatra.wood.ui.BaseActivity;
import com.pritatra.wood.ui.account.CompletePersonInfoActivity;
import com.pritatra.wood.ui.photo.ImagePagerActivity;
import com.pritatra.wood.ui.photo.SelectPictureActivity;
import com.pritatra.wood.util.ImageUtils;
import com.pritatra.wood.util.StringUtils;
import com.pritatra.wood.util.UiUtils;
import com.pritatra.wood.view.TitleLayout;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PurchaseSearchWoodActivity extends BaseActivity implements View.OnClickListener{
	private TitleLayout titleLayout;
	private TextView specifyView;
	private TextView weightView;
	private TextView paperTypeView;
	private EditText amountEdit;
	private EditText priceEdit;
	private TextView dayLimitView;
	private EditText remarkEdit;
	private ImageView[] photoViews;
	
	/**
	 * Ordered list of attached photos; its order decides both slot order and the order of image
	 * URLs sent with the order.
	 */
	private List<ImageMediaInfo> selectedImages = new ArrayList<ImageMediaInfo>();
	/**
	 * Decoded thumbnails keyed by image file path, filled lazily by refreshPhotoViews and recycled
	 * on delete or destroy.
	 */
	private Map<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
	/**
	 * File path to uploaded URL, so a resubmit after a failed order does not upload the same photo
	 * again.
	 */
	private Map<String, String> uploadedUrls = new HashMap<String, String>();
	
	private void handleSelectedImages(Intent data) {
		Parcelable[] selResults = data.getParcelableArrayExtra("image_list");
		if(selResults != null && selResults.length > 0) {
			// A single result with an empty id is appended as is, skipping the id merge below; no
			// existing selection is dropped.
			if(selResults.length == 1 && StringUtils.isEmpty(((ImageMediaInfo)selResults[0]).getId())) {
				selectedImages.add((ImageMediaInfo)selResults[0]);
				refreshPhotoViews();
				return;
			}
			
			// First pass adds every returned image whose id is not already selected, for example
			// selected {A, B, X without id} and results {B, C} gives {A, B, X, C}.
			for(int i=0;i<selResults.length;i++) {
				ImageMediaInfo media = (ImageMediaInfo) selResults[i];
				boolean exists = false;
				for(ImageMediaInfo img : selectedImages) {
					if(!StringUtils.isEmpty(img.getId()) && img.getId().equals(media.getId())) {
						exists = true;
						break;
					}
				}
				if(!exists) {
					selectedImages.add(media);
				}
			}
			
			// Second pass drops selected images that have an id but are absent from the results,
			// so the example ends as {B, X, C}; images without an id are always kept.
			Iterator<ImageMediaInfo> iterator = selectedImages.iterator();
			while(iterator.hasNext()) {
				ImageMediaInfo img = iterator.next();
				if(!StringUtils.isEmpty(img.getId())) {
					boolean exists = false;
					for(int i=0;i<selResults.length;i++) {
						ImageMediaInfo media = (ImageMediaInfo) selResults[i];
						if(img.getId().equals(media.getId())) {
							exists = true;
							break;
						}
					}
					if(!exists) {
						iterator.remove();
					}
				}
			}
			
			refreshPhotoViews();
		}
	}
	
	private void initViews() {
		titleLayout = (TitleLayout) findViewById(R.id.TitleLayout_Title); 
		specifyView = (TextView) findViewById(R.id.TextView_Order_Specify);
		weightView = (TextView) findViewById(R.id.TextView_Order_Weight);
		paperTypeView = (TextView) findViewById(R.id.TextView_Order_Paper_Type);
		amountEdit = (EditText) findViewById(R.id.EditText_Order_Amount);
		priceEdit = (EditText) findViewById(R.id.EditText_Order_Price);
		dayLimitView = (TextView) findViewById(R.id.TextView_Order_Day_Limit);
		remarkEdit = (EditText) findViewById(R.id.EditText_Order_Remark);
		// Exactly three photo slots; refreshPhotoViews and onClick rely on this fixed size.
		photoViews = new ImageView[3];
		photoViews[0] = (ImageView) findViewById(R.id.ImageView_Order_Photo1);
		photoViews[1] = (ImageView) findViewById(R.id.ImageView_Order_Photo2);
		photoViews[2] = (ImageView) findViewById(R.id.ImageView_Order_Photo3);
	}
	
	private void initTitleBar() {
		titleLayout.setTitle(R.string.order_purchase_title);
		titleLayout.setRightLabel(R.string.order_publish);
		titleLayout.setOnTitleClickListener(new TitleLayout.OnTitleClickListener() {
			@Override
			public void onTitleClick(int index) {
				if(index == 0) {
					finish();
				} else if(index == 1) {
					// Index 1 is the right label (publish); the profile must have office name,
					// province, city and county all non-empty before the order can be sent.
					UserInfo user = UserSession.getInstance().getUserInfo();
					if(validateInput()) {
						if(!StringUtils.isEmpty(user.getOfficename()) && !StringUtils.isEmpty(user.getProvince()) &&
								!StringUtils.isEmpty(user.getCity()) && !StringUtils.isEmpty(user.getCounty())) {
							submitOrder();
						} else {
							toastRes(R.string.order_pls_complete_person_info);
							Intent intent = new Intent();
							intent.setClass(PurchaseSearchWoodActivity.this, CompletePersonInfoActivity.class);
							// Request code 90 is matched in onActivityResult, which calls
							// submitOrder after the profile screen returns RESULT_OK.
							startActivityForResult(intent, 90);
						}
					}
				}
			}
		});
	}
	
	private void initFormListeners() {
		final View photoLayout = findViewById(R.id.RelativeLayout_Order_Photo);
		photoLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Splits the row into three slots minus two 10dp gaps, with height 1.36 times
				// width; for example a 1000px row at density 3 gives (1000 - 60) / 3 = 313 wide
				// and 425 high.
				int width = (photoLayout.getWidth() - (int) (10 * AppConfig.density) * 2) / 3;
				int height = (int) (width * 1.36);
				for(ImageView img : photoViews) {
					ViewGroup.LayoutParams lp = img.getLayoutParams();
					lp.width = width;
					lp.height = height;
					img.setLayoutParams(lp);
				}
				// Removing the listener makes the sizing run once, after the first layout pass.
				photoLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
		//set text color
		TextView LabelView = (TextView) findViewById(R.id.TextView_Order_Specify_Label);
		ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
		String label = getString(R.string.order_specify_no_colon);
		// The asterisk sits at index label.length(), so the span colours just that one character
		// red.
		SpannableString span1 = new SpannableString(label+"*："); 
		span1.setSpan(redSpan, label.length(), label.length()+1, 0);
		LabelView.setText(span1);
		
		TextView mustInputView = (TextView) findViewById(R.id.TextView_Order_Must_Input);
		label = getString(R.string.order_must_input);
		span1 = new SpannableString(label); 
		// Colours only the character at index 1 of the must-input hint.
		span1.setSpan(redSpan, 1, 2, 0);
		mustInputView.setText(span1);
		
		findViewById(R.id.LinearLayout_Order_Specify).setOnClickListener(this);
		findViewById(R.id.LinearLayout_Order_Weight).setOnClickListener(this);
		findViewById(R.id.LinearLayout_Order_Paper_Type).setOnClickListener(this);
		findViewById(R.id.LinearLayout_Order_Sample_Days).setOnClickListener(this);
		photoViews[0].setOnClickListener(this);
		// The Integer tag is the slot index passed as image_index when a filled slot opens the
		// pager.
		photoViews[0].setTag(0);
		photoViews[1].setOnClickListener(this);
		photoViews[1].setTag(1);
		photoViews[2].setOnClickListener(this);
		photoViews[2].setTag(2);
	}
	
	private void refreshPhotoViews() {
		// the R.string.app_name tag marks whether a slot currently shows an image
		for(int i=0;i<photoViews.length;i++) {
			photoViews[i].setImageBitmap(null);
			photoViews[i].setTag(R.string.app_name, false);
			photoViews[i].setBackgroundResource(R.drawable.add_img);
		}
		
		// count is the number of images seen, which can exceed three; only the first three get a
		// slot.
		int count = 0;
		for(ImageMediaInfo img : selectedImages) {
			String key = img.getFile();
			if(bitmapCache.get(key) == null) {
				try {
					int width = photoViews[0].getWidth();
					int height = photoViews[0].getHeight();
					// Before layout the slot reports zero size, so a fixed 88 by 118 dp target is
					// used for decoding.
					if(width <= 0 || height <= 0) {
						width = (int) (88 * AppConfig.density);
						height  = (int) (118 * AppConfig.density);
					}
					Bitmap bitmap = ImageUtils.decodeFile(key, img.getOrientation(), width, height*width);
					bitmapCache.put(key, bitmap);
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
			Bitmap bitmap  = bitmapCache.get(key);
			if(count < photoViews.length) {
				photoViews[count].setVisibility(View.VISIBLE);
				photoViews[count].setImageBitmap(bitmap);
				photoViews[count].setTag(R.string.app_name, true);
				photoViews[count].setBackgroundResource(0);
			}
			count ++;
		}
		
		// The first empty slot stays visible as the add button; with three or more images there is
		// none.
		if(count < photoViews.length) {
			photoViews[count].setVisibility(View.VISIBLE);
		}
		
		// Slots after the add button are hidden; with no images, slot 0 shows the add button and
		// slots 1 and 2 are invisible.
		for(int i=count+1; i<photoViews.length;i++) {
			photoViews[i].setVisibility(View.INVISIBLE);
		}
	}
	
	private boolean validateInput() {
		// At least one photo and a specification are required; the other fields may be empty.
		if(selectedImages.isEmpty()) {
			toastRes(R.string.order_add_least_one_img);
			return false;
		}
		
		String specifyStr = specifyView.getText().toString();
		if(StringUtils.isEmpty(specifyStr)) {
			toastRes(R.string.order_pls_select_specify);
			return false;
		}
		return true;
	}
	
	private void submitOrder() {
		String specifyStr = specifyView.getText().toString();
		String weightStr = weightView.getText().toString();
		String paperStr = WoodCodeMapper.getPaperTypeValue(paperTypeView.getText().toString());
		String amountStr = amountEdit.getText().toString();
		String priceStr = priceEdit.getText().toString();
		String remarkStr = remarkEdit.getText().toString();
		String dayLimitStr = dayLimitView.getText().toString();
		
		// Price must be at most 999 with at most one decimal digit, so "12.5" passes while "12.55"
		// and "1000" are rejected.
		if(!StringUtils.isEmpty(priceStr)){
			float priceValue;
			try {
				priceValue = Float.parseFloat(priceStr);
			} catch(NumberFormatException e) {
				e.printStackTrace();
				toastRes(R.string.order_info_has_err);
				return;
			}
			if(priceValue>999d){
				toastRes(R.string.order_price_limit);
				return;
			}else if(priceStr.contains(".")){
				String[] parts = priceStr.split("\\.");
				if(parts.length > 1 && parts[1].length()>1){
					toastRes(R.string.order_price_limit);
					return;
				}
			}
		}
		try {
			// Specification is non-empty after validateInput, but this or any other parse, such as
			// a day value like "3.5", can throw and ends in the error toast below.
			final float specify = Float.valueOf(specifyStr);
			final float weight = !StringUtils.isEmpty(weightStr) ? Float.valueOf(weightStr) : 0;
			final float amount = !StringUtils.isEmpty(amountStr) ? Float.valueOf(amountStr) : 0;
			final float price = !StringUtils.isEmpty(priceStr) ? Float.valueOf(priceStr) : 0;
			final int dayLimit = !StringUtils.isEmpty(dayLimitStr) ? Integer.valueOf(dayLimitStr) : 0;
			
			UserInfo user = UserSession.getInstance().getUserInfo();
			final String userId = user.getUserId();
			final String token = user.getToken();
			// The RegionInfo only carries the parsed values and strings until they are handed to
			// SubmitOrderTask.
			final RegionInfo submit = new RegionInfo();
			submit.left = specify;
			submit.top = weight;
			submit.right = amount;
			submit.bottom = price;
			submit.index = dayLimit;
			submit.name = remarkStr;
			submit.path = paperStr;
			
			List<ImageMediaInfo> uploadList = new ArrayList<ImageMediaInfo>();
			Map<String, String> tmpUrls = new HashMap<String, String>();
			// Splits photos into those with a known URL, passed on in tmpUrls, and those that
			// still need uploading.
			for(ImageMediaInfo image : selectedImages) {
				String url = uploadedUrls.get(image.getFile());
				if(!StringUtils.isEmpty(url)) {
					tmpUrls.put(image.getFile(), url);
				} else {
					uploadList.add(image);
				}
			}
			
			// When every photo already has a URL the order is sent at once without showing the
			// upload dialog.
			if(uploadList.isEmpty()) {
				String[] imageIds = new String[selectedImages.size()];
				for(int i=0;i<imageIds.length;i++) {
					imageIds[i] = uploadedUrls.get(selectedImages.get(i).getFile());
				}
				new SubmitOrderTask(submit.left, submit.top, submit.right, submit.bottom, submit.index, imageIds).execute(userId, token, submit.name, submit.path);
			}else{
				final UploadImageDialog dialog = new UploadImageDialog(PurchaseSearchWoodActivity.this, uploadList, tmpUrls);
				dialog.setOnUploadListener(new UploadImageDialog.OnUploadListener() {
					@Override
					public void onSuccess(Map<String, String> imgUrls) {
						if(dialog != null) {
							dialog.dismiss();
						}
						
						// The map from the dialog replaces the old cache, then URLs are collected
						// in selectedImages order for the order.
						uploadedUrls.clear();
						for (Map.Entry<String, String> entry : imgUrls.entrySet()) {
							uploadedUrls.put(entry.getKey(), entry.getValue());
						}
						
						String[] imageIds = new String[selectedImages.size()];
						for(int i=0;i<imageIds.length;i++) {
							imageIds[i] = uploadedUrls.get(selectedImages.get(i).getFile());
						}
						
						new SubmitOrderTask(submit.left, submit.top, submit.right, submit.bottom, submit.index, imageIds).execute(userId, token, submit.name, submit.path);
					}
					@Override
					public void onFail() {
						// On upload failure nothing is sent; uploadedUrls keeps its earlier
						// contents.
						toastRes(R.string.order_image_submit_err);
					}
				});
				dialog.show();
			}
		}catch(NumberFormatException e) {
			e.printStackTrace();
			toastRes(R.string.order_info_has_err);
		}
	}

	/**
	 * Sends the order off the UI thread; execute takes userId, token, remark and paper type in
	 * that order, and the numeric fields and image URLs come through the constructor.
	 */
	class SubmitOrderTask extends AsyncTask<String, Void, OrderDetailResponse> {
		private float specify;
		private float weight;
		private float amount;
		private float price;
		private int dayLimit;
		private String[] imageIds;
		private Dialog progressDialog;
		public SubmitOrderTask(float specify, float weight, float amount, float price, int dayLimit, String[] imageIds) {
			this.specify = specify;
			this.weight = weight;
			this.amount = amount;
			this.price = price;
			this.dayLimit = dayLimit;
			this.imageIds = imageIds;
		}
		
		@Override
		protected OrderDetailResponse doInBackground(String... params) {
			String userId = params[0];
			String token = params[1];
			String remarkStr = params[2];
			String paperStr = params[3];
			return OrderApi.submitPurchaseOrder(userId, token, specify, weight, amount, price, dayLimit, remarkStr, paperStr, imageIds);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = UiUtils.buildProgressDialog(PurchaseSearchWoodActivity.this, null, PurchaseSearchWoodActivity.this.getString(R.string.order_submiting_order));
		}
		
		@Override
		protected void onPostExecute(OrderDetailResponse result) {
			super.onPostExecute(result);
			if(progressDialog != null) {
				progressDialog.dismiss();
			}
			// A null result is treated as a network error; a failed response shows the server's
			// message and keeps the form open.
			if(result==null) {
				showNetworkError();
			} else if(result.isSuccessful()) {
				toastRes(R.string.order_submit_success);
				// On success a LogoutEvent is posted on the session bus before the activity
				// closes.
				UserSession.getInstance().getBus().post(new LogoutEvent());
				finish();
			} else {
				toastMessage(result.getMsg());
			}
		}
	}
	
	@Subscribe
	public void ImageDeleteStatus(ImageDataEvent event){
		ImageMediaInfo data = event.getData();
		if(data != null){
			for(ImageMediaInfo image : selectedImages) {
				if(image.getFile().equals(data.getFile())) {
					// Removing inside the for-each is followed by break, so the iterator is not
					// advanced after the list changes.
					selectedImages.remove(image);
					break;
				}
			}
			// Slots are redrawn before recycling, so no slot still shows the bitmap that is about
			// to be recycled.
			refreshPhotoViews();
			
			try {
				Bitmap bitmap = bitmapCache.get(data.getFile());
				if(bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
				bitmapCache.remove(data.getFile());
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 89) {
			if(resultCode == RESULT_OK) {
				handleSelectedImages(data);
			}
		} else if(requestCode == 90 && resultCode==RESULT_OK) {
			submitOrder();
		}
	}
	
	@Override
	public void onClick(View v) {
		// A filled slot, per the R.string.app_name tag, opens the pager; an empty one opens the
		// picker.
		if(v.getId() == R.id.ImageView_Order_Photo1 || v.getId() == R.id.ImageView_Order_Photo2 || v.getId() == R.id.ImageView_Order_Photo3) {
			Boolean hasImage = (Boolean) v.getTag(R.string.app_name);
			if(hasImage!=null && hasImage) {
				Intent intent = new Intent();
				intent.setClass(this, ImagePagerActivity.class);
				ImageMediaInfo[] arr = new ImageMediaInfo[selectedImages.size()];
				for(int i=0; i<arr.length; i++) {
					arr[i] = selectedImages.get(i);
				}
				intent.putExtra("image_media_list", arr);
				intent.putExtra("image_index", (Integer)v.getTag());
				intent.putExtra("editable", true);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, SelectPictureActivity.class);
				// The picker gets the ids of already chosen images and, as selected_count, the
				// number of images without an id; for example three images with one id-less gives
				// two ids and a count of 1.
				List<ImageMediaInfo> existsImages = new ArrayList<ImageMediaInfo>(3);
				for(ImageMediaInfo image : selectedImages) {
					if(!StringUtils.isEmpty(image.getId())) {
						existsImages.add(image);
					}
				}
				String[] selectedIds = new String[existsImages.size()];
				for(int i=0; i<selectedIds.length; i++) {
					selectedIds[i] = existsImages.get(i).getId();
				}
				intent.putExtra("selected_ids", selectedIds);
				intent.putExtra("selected_count", selectedImages.size()-selectedIds.length);
				startActivityForResult(intent, 89);
			}
		} else if(v.getId() == R.id.LinearLayout_Order_Specify) {
			AlertDialog.Builder builder = new AlertDialog.Builder(PurchaseSearchWoodActivity.this);
			final String[] options = getResources().getStringArray(R.array.order_specify_arr);
			builder.setItems(options, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					specifyView.setText(options[which]);
				}
			});
			builder.create().show();
		} else if(v.getId() == R.id.LinearLayout_Order_Weight){
			AlertDialog.Builder builder = new AlertDialog.Builder(PurchaseSearchWoodActivity.this);
			final String[] options = getResources().getStringArray(R.array.order_weight_arr);
			builder.setItems(options, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The first option clears the field, so the weight is then sent as 0; the
					// sample days dialog below does the same.
					if(which == 0){
						weightView.setText("");
					}else{
						weightView.setText(options[which]);
					}
				}
			});
			builder.create().show();
		} else if(v.getId() == R.id.LinearLayout_Order_Sample_Days){
			AlertDialog.Builder builder = new AlertDialog.Builder(PurchaseSearchWoodActivity.this);
			final String[] options = getResources().getStringArray(R.array.order_sample_days_arr);
			builder.setItems(R.array.order_sample_days_arr, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(which == 0){
						dayLimitView.setText("");
					}else{
						dayLimitView.setText(options[which]);
					}
				}
			});
			builder.create().show();
		} else if(v.getId() == R.id.LinearLayout_Order_Paper_Type){
			AlertDialog.Builder builder = new AlertDialog.Builder(PurchaseSearchWoodActivity.this);
			final String[] options = getResources().getStringArray(R.array.order_paper_type);
			builder.setItems(R.array.order_paper_type, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					paperTypeView.setText(options[which]);
				}
			});
			builder.create().show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_purchase_order);
		initViews();
		initTitleBar();
		initFormListeners();
		
		Parcelable[] mediaList = getIntent().getParcelableArrayExtra("image_list");
		if(mediaList != null && mediaList.length > 0) {
			for(int i=0; i<mediaList.length; i++) {
				ImageMediaInfo image = (ImageMediaInfo) mediaList[i];
				selectedImages.add(image);
			}
		}
		
		refreshPhotoViews();
		
		// Registering after the views are ready lets bus events call refreshPhotoViews safely;
		// onDestroy unregisters.
		UserSession.getInstance().getBus().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Every cached bitmap is recycled here, including any whose image is still selected, since
		// the activity is ending.
		for(Map.Entry<String, Bitmap> entry : bitmapCache.entrySet()) {
			Bitmap bitmap = entry.getValue();
			if(bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		
		UserSession.getInstance().getBus().unregister(this);
	}
}
