/*
 * Shows the signed-in user's profile taken from the UserSession singleton and lets the user change
 * it, replace the avatar, or reload it from the server. Text fields are edited on separate
 * screens: onOptionClick starts them with request codes 1 to 5, onActivityResult maps each code to
 * an update method, and that method starts UpdateUserInfoTask with all twelve values, only one of
 * them changed. Industry is picked from an in-place dialog instead, and avatar images come back
 * through ThumbnailPhotoPicker and go to UploadAvatarTask. Each background task, on success,
 * writes the session's UserInfo, the local UserInfoDao row, the on-screen values and then posts a
 * SyncEvent on the session bus.
 */
package com.pritatra.wood.ui.mine;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.pritatra.wood.R;
import com.pritatra.wood.api.AccountApi;
import com.pritatra.wood.api.FileApi;
import com.pritatra.wood.data.database.UserInfoDao;
import com.pritatra.wood.data.entity.BaseHttpResponse;
import com.pritatra.wood.data.entity.account.AccountResponse;
import com.pritatra.wood.data.entity.account.UserInfo;
import com.pritatra.wood.data.entity.image.UploadFileResponse;
import com.pritatra.wood.global.AppConfig;
import com.pritatra.wood.global.AsyncTask;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.global.event.SyncEvent;
import com.pritatra.wood.ui.BaseActivity;
import com.pritatra.wood.ui.address.EditCompanyAddressActivity;
import com.pritatra.wood.util.UiUtils;
import com.pritatra.wood.photo.PhotoPicker;
import com.pritatra.wood.photo.ThumbnailPhotoPicker;
import com.pritatra.wood.view.CircleAvatarView;
import com.pritatra.wood.view.OptionItemView;
import com.pritatra.wood.view.TitleLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * Both listener interfaces are served here: onClick handles the avatar row and the change-info
 * button, and onOptionClick handles every option row, since showInfoItems registers this activity
 * on each of them.
 */
public class PersonInfoActivity extends BaseActivity implements View.OnClickListener, OptionItemView.OnOptionClickListener {

	private TitleLayout titleLayout;
	private CircleAvatarView avatarView;
	private OptionItemView nameItem;
	private OptionItemView mobileItem;
	private OptionItemView companyItem;
	private OptionItemView companyAddrItem;
	private OptionItemView areaItem;
	private OptionItemView industryItem;
	private OptionItemView departmentItem;
	private Button changeInfoButton;
	/**
	 * Created in initViews; onActivityResult hands every result to it first, so it must exist
	 * before any result can arrive.
	 */
	private ThumbnailPhotoPicker photoPicker;
	/**
	 * Used by all three tasks in onPostExecute to store the updated profile locally.
	 */
	private UserInfoDao userInfoDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_info);

		// findViews must run first because initViews dereferences every view field it fills.
		findViews();
		initViews();
	}

	private void findViews() {
		titleLayout = (TitleLayout) findViewById(R.id.TitleLayout_Title);
		nameItem = (OptionItemView) findViewById(R.id.Option_Person_Name);
		mobileItem = (OptionItemView) findViewById(R.id.Option_Person_Mobile);
		companyItem = (OptionItemView) findViewById(R.id.Option_Person_Company);
		industryItem = (OptionItemView) findViewById(R.id.Option_Person_Industry);
		companyAddrItem = (OptionItemView) findViewById(R.id.Option_Person_CompanyAddr);
		departmentItem = (OptionItemView) findViewById(R.id.Option_Person_Department);
		areaItem = (OptionItemView) findViewById(R.id.Option_Person_Area);
		avatarView = (CircleAvatarView) findViewById(R.id.CircleAvatarView_Person);
		changeInfoButton = (Button) findViewById(R.id.Button_Change_Info);
	}

	private void initViews() {
		// Captured once; the refresh listener below keeps using this instance's user id and token,
		// even after a refresh replaces the session object.
		final UserInfo userInfo = UserSession.getInstance().getUserInfo();
		titleLayout.setTitle(R.string.mine_person_info);
		titleLayout.setRightLabel(R.string.refresh);
		titleLayout.setOnTitleClickListener(new TitleLayout.OnTitleClickListener() {
			@Override
			public void onTitleClick(int position) {
				// Position 0 closes the screen; position 1 goes with the refresh label set above
				// and reloads the profile from the server.
				if(position == 0) {
					finish();
				} else if(position == 1) {
					refreshUserInfo(userInfo);
				}
			}
		});

		showAvatar(userInfo);
		showInfoItems(userInfo);
		
		// Runs after the rows are filled in, and is run again after a server refresh, so the
		// editable state follows the auth flag.
		applyAuthState(userInfo);

		photoPicker = new ThumbnailPhotoPicker(this, null);
		photoPicker.setOnImageSelectedListener(new PhotoPicker.OnImageSelectedListener() {
			@Override
			public void onImageSelected(Intent intent, File imageFile) {
				// Reads the session again when an image is chosen instead of reusing the captured
				// object, so the current token is sent.
				UserInfo userInfo = UserSession.getInstance().getUserInfo();
				new UploadAvatarTask(imageFile).execute(userInfo.getUserId(), userInfo.getToken());
			}
		});
		findViewById(R.id.RelativeLayout_Person_Avatar).setOnClickListener(this);
		changeInfoButton.setOnClickListener(this);

		// Created last in setup; it is only read when a task finishes, which needs user action
		// first.
		userInfoDao = new UserInfoDao(getApplicationContext());
	}
	
	// Authenticated users cannot edit their info directly and must request a change instead
	private void applyAuthState(UserInfo userInfo) {
		// Only the exact string "1" locks the rows; null or any other value leaves them editable,
		// and "1".equals(...) cannot throw on null.
		if("1".equals(userInfo.getIsauth())) {
			changeInfoButton.setVisibility(View.VISIBLE);
			// The mobile row is not handled here; showInfoItems disables it on every run and
			// nothing turns it back on.
			nameItem.setEnabled(false);
			companyItem.setEnabled(false);
			departmentItem.setEnabled(false);
			industryItem.setEnabled(false);
			companyAddrItem.setEnabled(false);
			areaItem.setEnabled(false);
		} else {
			changeInfoButton.setVisibility(View.GONE);
			nameItem.setEnabled(true);
			companyItem.setEnabled(true);
			departmentItem.setEnabled(true);
			industryItem.setEnabled(true);
			companyAddrItem.setEnabled(true);
			areaItem.setEnabled(true);
		}
	}

	private void showAvatar(UserInfo userInfo) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.head_min_default)
				.showImageOnFail(R.drawable.head_min_default)
				.showImageForEmptyUri(R.drawable.head_min_default).build();
		// A null or empty photo URL, a load in progress and a failed load all show the same
		// default head image.
		ImageLoader.getInstance().displayImage(userInfo.getPhoto(), avatarView, options);
	}

	private void showInfoItems(UserInfo userInfo) {
		nameItem.initType(OptionItemView.OptionStyle.ARROW_HINT, getString(R.string.person_name), 0, userInfo.getUsername());
		nameItem.setOnOptionClickListener(this);
		// The mobile row shows the login name and has no branch in onOptionClick, so a click on it
		// starts nothing.
		mobileItem.initType(OptionItemView.OptionStyle.ARROW_HINT, getString(R.string.person_mobile), 0, userInfo.getLoginname());
		mobileItem.setOnOptionClickListener(this);
		mobileItem.setEnabled(false);
		departmentItem.initType(OptionItemView.OptionStyle.ARROW_HINT, getString(R.string.person_department), 0, userInfo.getDeptname());
		departmentItem.setOnOptionClickListener(this);
		companyItem.initType(OptionItemView.OptionStyle.ARROW_HINT, getString(R.string.person_company_name), 0, userInfo.getOfficename());
		companyItem.setOnOptionClickListener(this);
		industryItem.initType(OptionItemView.OptionStyle.ARROW_HINT, getString(R.string.person_industry), 0, userInfo.getIndustry());
		industryItem.setOnOptionClickListener(this);
		// Only province and city are shown, joined by one space; county and street address are
		// left out. A null part is appended as the text "null", so a null province with city "X"
		// shows "null X".
		StringBuffer addr = new StringBuffer();
		addr.append(userInfo.getProvince()).append(" ").append(userInfo.getCity());
		companyAddrItem.initType(OptionItemView.OptionStyle.ARROW_HINT, getString(R.string.person_company_addr), 0, addr.toString());
		companyAddrItem.setOnOptionClickListener(this);
		areaItem.initType(OptionItemView.OptionStyle.ARROW_HINT, getString(R.string.person_area), 0, userInfo.getBusinessarea());
		areaItem.setOnOptionClickListener(this);
		
		// Converts 11 density-independent units to pixels; at a density of 2.0 this is 22 px,
		// applied as the title-to-arrow margin on all seven rows.
		int arrowMargin = (int) (11 * AppConfig.density);
		nameItem.resetTitleAndArrowMargin(arrowMargin, 0);
		mobileItem.resetTitleAndArrowMargin(arrowMargin, 0);
		companyItem.resetTitleAndArrowMargin(arrowMargin, 0);
		industryItem.resetTitleAndArrowMargin(arrowMargin, 0);
		companyAddrItem.resetTitleAndArrowMargin(arrowMargin, 0);
		departmentItem.resetTitleAndArrowMargin(arrowMargin, 0);
		areaItem.resetTitleAndArrowMargin(arrowMargin, 0);
	}

	/**
	 * Like the other update methods, this reads the current session and sends every field back,
	 * changing just one; the argument order must match the parameter list documented on
	 * UpdateUserInfoTask.
	 */
	private void updateUsername(String username) {
		UserInfo userInfo = UserSession.getInstance().getUserInfo();
		new UpdateUserInfoTask().execute(userInfo.getUserId(), userInfo.getToken(),
				username, userInfo.getDeptname(), userInfo.getIndustry(), userInfo.getOfficeid(), userInfo.getOfficename(),

				userInfo.getProvince(), userInfo.getCity(), userInfo.getCounty(), userInfo.getAddress(), userInfo.getBusinessarea());
	}

	/**
	 * The new name goes in the officeName position; the office id is sent back unchanged.
	 */
	private void updateCompanyName(String name) {
		UserInfo userInfo = UserSession.getInstance().getUserInfo();
		new UpdateUserInfoTask().execute(userInfo.getUserId(), userInfo.getToken(), userInfo.getUsername(),
				userInfo.getDeptname(), userInfo.getIndustry(), userInfo.getOfficeid(), name,

				userInfo.getProvince(), userInfo.getCity(), userInfo.getCounty(), userInfo.getAddress(), userInfo.getBusinessarea());
	}

	/**
	 * Called straight from the industry dialog with the chosen array entry, without an edit
	 * screen.
	 */
	private void updateIndustry(String industry) {
		UserInfo userInfo = UserSession.getInstance().getUserInfo();
		new UpdateUserInfoTask().execute(userInfo.getUserId(), userInfo.getToken(),
				userInfo.getUsername(), userInfo.getDeptname(), industry, userInfo.getOfficeid(), userInfo.getOfficename(),

				userInfo.getProvince(), userInfo.getCity(), userInfo.getCounty(), userInfo.getAddress(), userInfo.getBusinessarea());
	}

	/**
	 * Replaces the four address parts together: the county comes from the "district" extra and the
	 * address from the "addr_detail" extra.
	 */
	private void saveCompanyAddress(String province, String city, String county, String address) {
		UserInfo userInfo = UserSession.getInstance().getUserInfo();
		new UpdateUserInfoTask().execute(userInfo.getUserId(), userInfo.getToken(),
				userInfo.getUsername(), userInfo.getDeptname(), userInfo.getIndustry(), userInfo.getOfficeid(), userInfo.getOfficename(),

				province, city, county, address, userInfo.getBusinessarea());
	}

	/**
	 * The new department goes in the deptname position, fourth in the argument list.
	 */
	private void updateDepartment(String name) {
		UserInfo userInfo = UserSession.getInstance().getUserInfo();
		new UpdateUserInfoTask().execute(userInfo.getUserId(), userInfo.getToken(),
				userInfo.getUsername(), name, userInfo.getIndustry(), userInfo.getOfficeid(), userInfo.getOfficename(),

				userInfo.getProvince(), userInfo.getCity(), userInfo.getCounty(), userInfo.getAddress(), userInfo.getBusinessarea());
	}

	/**
	 * The business area goes last, in the twelfth position.
	 */
	private void updateBusinessArea(String area) {
		UserInfo userInfo = UserSession.getInstance().getUserInfo();
		new UpdateUserInfoTask().execute(userInfo.getUserId(), userInfo.getToken(),
				userInfo.getUsername(), userInfo.getDeptname(), userInfo.getIndustry(), userInfo.getOfficeid(), userInfo.getOfficename(),

				userInfo.getProvince(), userInfo.getCity(), userInfo.getCounty(), userInfo.getAddress(), area);
	}

	/**
	 * Updates only the shown texts, not the listeners or enabled state; a null getter value is
	 * passed to setHint as is.
	 */
	private void showHints(UserInfo userInfo) {
		nameItem.setHint(userInfo.getUsername());
		companyItem.setHint(userInfo.getOfficename());
		departmentItem.setHint(userInfo.getDeptname());
		industryItem.setHint(userInfo.getIndustry());
		StringBuffer addr = new StringBuffer();
		addr.append(userInfo.getProvince()).append(" ").append(userInfo.getCity());
		companyAddrItem.setHint(addr.toString());
		areaItem.setHint(userInfo.getBusinessarea());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results not consumed by the photo picker come from the edit screens
		if (!photoPicker.onActivityResult(requestCode, resultCode, data)) {
			// These codes match the ones used in onOptionClick: 1 name, 2 company, 3 address, 4
			// department, 5 business area. Results that are not RESULT_OK are dropped, and an
			// unknown code does nothing.
			if (requestCode == 1) {
				if (resultCode == RESULT_OK) {
					updateUsername(data.getStringExtra("content"));
				}
			} else if (requestCode == 2) {
				if (resultCode == RESULT_OK) {
					updateCompanyName(data.getStringExtra("content"));
				}
			} else if (requestCode == 3) {
				if (resultCode == RESULT_OK) {
					// These are the same extra keys onOptionClick sends to the address screen, so
					// it gets the same data back.
					saveCompanyAddress(data.getStringExtra("province"), data.getStringExtra("city"),
							data.getStringExtra("district"), data.getStringExtra("addr_detail"));
				}
			} else if (requestCode == 4) {
				if (resultCode == RESULT_OK) {
					updateDepartment(data.getStringExtra("content"));
				}
			} else if (requestCode == 5) {
				if (resultCode == RESULT_OK) {
					updateBusinessArea(data.getStringExtra("content"));
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.RelativeLayout_Person_Avatar) {
			// Entry 0 of the dialog opens the camera and entry 1 opens the gallery; other indices
			// are ignored.
			final String[] arr = getResources().getStringArray(R.array.photo_arr);
			AlertDialog dialog = new AlertDialog.Builder(this).setItems(arr, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int which) {
					if (which == 0) {
						photoPicker.takePhoto();
					} else if (which == 1) {
						photoPicker.pickPhotoFromGallery();
					}
				}
			}).create();
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		} else if (v.getId() == R.id.Button_Change_Info) {
			// Started without a request code, so nothing in onActivityResult reacts when that
			// screen closes.
			Intent intent = new Intent(this, ChangeInfoActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onOptionClick(int id) {
		if (id == R.id.Option_Person_Name) {
			Intent intent = new Intent(this, EditPersonInfoActivity.class);
			intent.putExtra("title", getString(R.string.person_name));
			// The current value is passed as "content"; the edit screen returns its result under
			// the same key, which onActivityResult reads for codes 1, 2, 4 and 5.
			intent.putExtra("content", UserSession.getInstance().getUserInfo().getUsername());
			startActivityForResult(intent, 1);
		} else if (id == R.id.Option_Person_Company) {
			Intent intent = new Intent(this, EditPersonInfoActivity.class);
			intent.putExtra("title", getString(R.string.person_company_name));
			intent.putExtra("content", UserSession.getInstance().getUserInfo().getOfficename());
			startActivityForResult(intent, 2);
		} else if (id == R.id.Option_Person_Industry) {
			// Industry is chosen in place: a tap on an entry sends the update at once, and that
			// entry's text becomes the new value.
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			final String[] arr = getResources().getStringArray(R.array.industry_arr);
			builder.setItems(arr, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int which) {
					updateIndustry(arr[which]);
				}
			});

			Dialog dialog = builder.create();
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(true);
			dialog.show();
		} else if (id == R.id.Option_Person_CompanyAddr) {
			// The four address parts go out under the same keys that onActivityResult reads back
			// for request code 3.
			Intent intent = new Intent(this, EditCompanyAddressActivity.class);
			UserInfo userInfo = UserSession.getInstance().getUserInfo();
			intent.putExtra("province", userInfo.getProvince());
			intent.putExtra("city", userInfo.getCity());
			intent.putExtra("district", userInfo.getCounty());
			intent.putExtra("addr_detail", userInfo.getAddress());
			startActivityForResult(intent, 3);
		} else if (id == R.id.Option_Person_Department) {
			Intent intent = new Intent(this, EditPersonInfoActivity.class);
			intent.putExtra("title", getString(R.string.person_department));
			intent.putExtra("content", UserSession.getInstance().getUserInfo().getDeptname());
			startActivityForResult(intent, 4);
		} else if (id == R.id.Option_Person_Area) {
			Intent intent = new Intent(this, EditPersonInfoActivity.class);
			intent.putExtra("title", getString(R.string.person_area));
			intent.putExtra("content", UserSession.getInstance().getUserInfo().getBusinessarea());
			startActivityForResult(intent, 5);
		}
	}

	/**
	 * Uses the id and token of the object passed in, which is the instance captured in initViews.
	 */
	private void refreshUserInfo(final UserInfo userInfo) {
		new FetchUserInfoTask().execute(userInfo.getUserId(), userInfo.getToken());
	}

	/**
	 * Params: userId, token, username, deptname, industry, officeId, officeName,
	 * province, city, county, address, businessArea.
	 */
	class UpdateUserInfoTask extends AsyncTask<String, Void, BaseHttpResponse> {

		/**
		 * These fields keep the submitted values from doInBackground so that onPostExecute writes
		 * the session with exactly what was sent to the server.
		 */
		private String username;
		private String deptname;
		private String industry;
		private String officeId;
		private String officeName;
		private String province;
		private String city;
		private String county;
		private String address;
		private String businessArea;
		private Dialog progressDialog;
		
		@Override
		protected BaseHttpResponse doInBackground(String... params) {
			// Argument order: 0 userId, 1 token, then 2 to 11 in the order of the fields above; a
			// shorter array throws ArrayIndexOutOfBoundsException here.
			String userId = params[0];
			String token = params[1];
			username = params[2];
			deptname = params[3];
			industry = params[4];
			officeId = params[5];
			officeName = params[6];
			province = params[7];
			city = params[8];
			county = params[9];
			address = params[10];
			businessArea = params[11];
			
			return AccountApi.updateUserInfo(userId, token, username, deptname, industry, officeId, officeName,
					province, city, county, address, businessArea);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is built before the request starts and dismissed in onPostExecute; the
			// null check there allows for buildProgressDialog returning nothing.
			progressDialog = UiUtils.buildProgressDialog(PersonInfoActivity.this, null, getString(R.string.submiting_data));
		}

		@Override
		protected void onPostExecute(BaseHttpResponse result) {
			super.onPostExecute(result);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// A null response is treated as a network failure; a non-null but unsuccessful one
			// shows the server's own message.
			if (result == null) {
				showNetworkError();
			} else if (result.isSuccessful()) {
				toastRes(R.string.person_info_modify_success);
				// Copies the submitted values onto the session object, stores it back, writes the
				// same object to the local database, updates the row texts and then posts
				// SyncEvent for other listeners.
				UserInfo userInfo = UserSession.getInstance().getUserInfo();
				userInfo.setUsername(username);
				userInfo.setDeptname(deptname);
				userInfo.setIndustry(industry);
				userInfo.setOfficeid(officeId);
				userInfo.setOfficename(officeName);
				userInfo.setProvince(province);
				userInfo.setCity(city);
				userInfo.setCounty(county);
				userInfo.setAddress(address);
				userInfo.setBusinessarea(businessArea);
				UserSession.getInstance().setUserInfo(userInfo);
				userInfoDao.updateUserInfoByUserId(userInfo);
				showHints(userInfo);
				UserSession.getInstance().getBus().post(new SyncEvent());
			} else {
				toastMessage(result.getMsg());
			}
		}

	}

	/**
	 * The image file is fixed in the constructor; execute() supplies only the user id and token.
	 */
	class UploadAvatarTask extends AsyncTask<String, Void, UploadFileResponse> {

		private File avatarFile;
		private Dialog progressDialog;

		public UploadAvatarTask(File avatarFile) {
			this.avatarFile = avatarFile;
		}

		@Override
		protected UploadFileResponse doInBackground(String... params) {
			String userId = params[0];
			String token = params[1];

			// Sends the chosen file with the user's credentials and the fixed type argument 3.
			return FileApi.uploadFile(userId, token, 3, avatarFile);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = UiUtils.buildProgressDialog(PersonInfoActivity.this, null, getString(R.string.person_uploading_avatar));
		}

		@Override
		protected void onPostExecute(UploadFileResponse result) {
			super.onPostExecute(result);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (result == null) {
				showNetworkError();
			} else if (result.isSuccessful()) {
				toastMessage(getString(R.string.person_avatar_update_success));
				UserInfo userInfo = UserSession.getInstance().getUserInfo();
				// The URL returned by the server is set on the session's UserInfo object, then
				// stored locally and used to redraw the avatar.
				userInfo.setPhoto(result.getResult().getUrl());
				userInfoDao.updateUserInfoByUserId(userInfo);
				showAvatar(userInfo);
				UserSession.getInstance().getBus().post(new SyncEvent());
			} else {
				toastMessage(result.getMsg());
			}
		}

	}
	
	/**
	 * Reloads the whole profile; on success the server's object replaces the session's UserInfo
	 * instead of being merged into it.
	 */
	class FetchUserInfoTask extends AsyncTask<String, Void, AccountResponse> {

		@Override
		protected AccountResponse doInBackground(String... params) {
			String userId = params[0];
			String token = params[1];
			
			return AccountApi.getUserInfo(userId, token);
		}

		@Override
		protected void onPostExecute(AccountResponse result) {
			super.onPostExecute(result);
			// A null or unsuccessful refresh is ignored without any message. On success the stored
			// copy, session, shown values and edit permissions follow the server.
			if(result != null && result.isSuccessful()) {
				// The return value of the DAO update is logged under the "More" tag before the
				// session is replaced.
				Log.d("More", "update = " + userInfoDao.updateUserInfoByUserId(result.getResult()));
				UserSession.getInstance().setUserInfo(result.getResult());
				showAvatar(result.getResult());
				showHints(result.getResult());
				// Run again here so a change of the auth flag on the server switches the rows
				// between editable and locked without reopening the screen.
				applyAuthState(result.getResult());
				UserSession.getInstance().getBus().post(new SyncEvent());
			}
		}
		
	}
}
