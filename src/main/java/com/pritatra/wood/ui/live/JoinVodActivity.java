/*
 * Plays back a recorded video through the inherited VodPlayActivity and adds a share action built
 * from a CompanyLiveInfo. joinVod packs the media id, access token and the info into an Intent.
 * onCreate reads the info back from that Intent, or from saved state if the Intent lacks it, and
 * onSaveInstanceState stores it again. onShare then turns the info into a thumbnail, a share text
 * and a link, and opens a ShareDialog whose two buttons pass them to WeixinHelper.
 */
package com.pritatra.wood.ui.live;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.pritatra.live.ui.vod.VodPlayActivity;
import com.pritatra.wood.R;
import com.pritatra.wood.data.entity.live.CompanyLiveInfo;
import com.pritatra.wood.global.AppConfig;
import com.pritatra.wood.global.StoragePaths;
import com.pritatra.wood.ui.h5.ShareDialog;
import com.pritatra.wood.util.Base64;
import com.pritatra.wood.wxapi.WeixinHelper;

import java.io.File;
import java.net.URLEncoder;

public class JoinVodActivity extends VodPlayActivity{

	private CompanyLiveInfo companyInfo;
	
	/**
	 * Static launcher. companyInfo must not be null, because its media id is read before the
	 * Intent is sent. The "Company" key must match the one read in onCreate.
	 */
	public static void joinVod(Context context, String accessToken, CompanyLiveInfo companyInfo) {
		Intent intent = new Intent(context, JoinVodActivity.class);
        intent.putExtra("media_id", companyInfo.getMediaId());
        intent.putExtra("accessToken", accessToken);
        intent.putExtra("Company", companyInfo);
        context.startActivity(intent);
    }
	
	@Override
	protected void onShare() {
		super.onShare();
		Bitmap bitmap = null;
		try{
			// With no info or no photo URL, bitmap stays null and the launcher icon is used below.
			if (companyInfo == null || TextUtils.isEmpty(companyInfo.getDirectPhoto())) {
			} else {
				// The cached cover image is stored under the hash of its URL
				String tmp = String.valueOf(companyInfo.getDirectPhoto().hashCode());
				// decodeFile returns null when the file is absent or cannot be decoded, which also
				// falls back to the launcher icon.
				bitmap = BitmapFactory.decodeFile(
						StorageUtils.getOwnCacheDirectory(this, StoragePaths.IMAGE_DIR)
								+ File.separator + tmp);
			}
		} catch (Exception e){
			e.printStackTrace();
		}
		if(bitmap == null){
			bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
		}
		String title = "";
		if(companyInfo != null){
			title = companyInfo.getTitle();
		}
		// The title is placed at %1$s. If companyInfo is null, the title stays "".
		final String shareText = String.format("我正在家居元观看%1$s的视频回放，快来点击一起围观。", title); 
		String url = "";
		try {
			byte[] bytes = title.getBytes();
			// videoPath is an inherited field and is URL-encoded as UTF-8. The title is
			// Base64-encoded from its default-charset bytes. If either step throws, url stays ""
			// and the dialog still opens.
			url = AppConfig.liveHistoryUrl + URLEncoder.encode(videoPath, "UTF-8") + "&title=" + Base64.encode(bytes);
			// Keep '+' characters intact in the query string
			url = url.replace("+", "%2B");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		Log.e("onShare", "joinvod、" + url + "--");
		// These final copies exist so the anonymous listener below can capture them.
		final String shareUrl = url;
		final Bitmap thumb = bitmap;
		ShareDialog shareDialog = new ShareDialog(this);
		shareDialog.setShareClickListener(new ShareDialog.ShareListener(){

			@Override
			public void shareWXCircleClick() {
				// The last argument is true for the circle button and false for the plain share
				// button; everything else passed is the same.
				WeixinHelper.shareToWeixin(JoinVodActivity.this, shareUrl, shareText, "点击立即观看", thumb, true);
			}
			
			@Override
			public void shareWXClick() {
				WeixinHelper.shareToWeixin(JoinVodActivity.this, shareUrl, shareText, "点击立即观看", thumb, false);
			}
		});
		shareDialog.show();
	}

	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Intent extra comes first. Saved state is read only when the Intent carries no info.
		companyInfo = getIntent().getParcelableExtra("Company");
		if(companyInfo == null && savedInstanceState != null){
			companyInfo = savedInstanceState.getParcelable("Company");
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("Company", companyInfo);
	}
}
