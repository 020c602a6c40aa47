/*
 * Full-screen share panel for a notice, opened with a CommShareInfo under the key "shared_info".
 * On each click it builds a thumbnail from the cached cover image file, falling back to the
 * launcher icon. It then hands URL, title, description and thumbnail to WeixinHelper for a friend
 * or circle share, copies the URL to the clipboard, or closes. The share info is kept in saved
 * state, so the panel survives recreation.
 */
package com.pritatra.wood.ui.h5;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.pritatra.wood.R;
import com.pritatra.wood.global.StoragePaths;
import com.pritatra.wood.util.Logger;
import com.pritatra.wood.data.entity.general.CommShareInfo;
import com.pritatra.wood.ui.BaseActivity;
import com.pritatra.wood.wxapi.WeixinHelper;

import java.io.File;

public class ShareThroughNoticeActivity extends BaseActivity implements
		View.OnClickListener {

	private CommShareInfo shareInfo;

	private ImageView wxView;
	private ImageView friendView;
	private ImageView copyView;
	
	private void bindViews() {
		wxView = (ImageView) findViewById(R.id.ImageView_Notice_WX);
		friendView = (ImageView) findViewById(R.id.ImageView_Notice_Friend);
		copyView = (ImageView) findViewById(R.id.ImageView_Notice_Copy);
	}

	private void setListeners() {
		wxView.setOnClickListener(this);
		friendView.setOnClickListener(this);
		copyView.setOnClickListener(this);
		findViewById(R.id.LinearLayout_shared_cancel).setOnClickListener(this);
		findViewById(R.id.RelativeLayout_Shared_Space).setOnClickListener(this);
		findViewById(R.id.LinearLayout_Shared_Content).setOnClickListener(this);
	}

	@Override
	public void finish() {
		super.finish();
		// The close animation runs after every finish, so each exit path (successful share,
		// cancel, tap on the empty space) animates the same way.
		overridePendingTransition(0, R.anim.shared_close);
	}

	@Override
	public void onClick(View v) {
		String url = shareInfo.getUrl();
		String title = shareInfo.getTitle();
		String desc = shareInfo.getDesc();
		Bitmap bWx;
		Bitmap bFrd;
		try {
			if (!TextUtils.isEmpty(shareInfo.getImgUrl())) {
				// The cache file is named by the decimal hash code of the image URL; a negative
				// hash gives a name that starts with a minus sign.
				String hashKeyForDisk = String.valueOf(shareInfo.getImgUrl()
						.hashCode());
				String filePath = StorageUtils.getOwnCacheDirectory(this, StoragePaths.IMAGE_DIR)
						+ File.separator + hashKeyForDisk;

				Logger.d("ShareActivity", "filePath = " + filePath);
				// decodeFile yields null when no readable file exists at that path, and the
				// fallback below turns that into the launcher icon.
				bFrd = BitmapFactory.decodeFile(filePath);

				bWx = bFrd;
			} else {
				bWx = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			bWx = null;
		}
		if (null == bWx) {
			bWx = BitmapFactory.decodeResource(getResources(),
					R.mipmap.ic_launcher);
		}

		// The last boolean picks the target: false for the friend share, true for the circle. The
		// panel closes only when WeixinHelper returns true.
		if (v.getId() == R.id.ImageView_Notice_WX) {
			// share to weixin friends.
			if (WeixinHelper.shareToWeixin(this, url, title, desc, bWx, false))
				finish();
		} else if (v.getId() == R.id.ImageView_Notice_Friend) {
			// share to weixin circle.
			if (WeixinHelper.shareToWeixin(this, url, title, desc, bWx, true))
				finish();
		} else if (v.getId() == R.id.ImageView_Notice_Copy) {
			ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(url);
			toastMessage("复制成功");
		} else if (v.getId() == R.id.LinearLayout_shared_cancel) {
			finish();
		} else if (v.getId() == R.id.RelativeLayout_Shared_Space) {
			finish();
		} else if (v.getId() == R.id.LinearLayout_Shared_Content) {
			// clicks on the content area are consumed without closing
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_through_notice_shared);
		// When a saved state is present, its value replaces the intent's, so the same info is kept
		// after recreation.
		shareInfo = getIntent().getParcelableExtra("shared_info");

		if (savedInstanceState != null) {
			shareInfo = savedInstanceState.getParcelable("shared_info");
		}

		bindViews();
		setListeners();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("shared_info", shareInfo);
	}
}
