/*
 * Plays a live room through the shared player screen and adds an attention bar for the company
 * that runs the room. On creation it looks up the room's company with DirectAttentCheckTask, fills
 * in the name, photo and distance, and hides the bar if the lookup fails. The button toggles the
 * follow state through AttentToggleTask, which updates the stored flag and the label. Sharing
 * builds a WeChat link for the stream from the company id and the player's stream URL, with the
 * company photo from the image cache or the app icon as the thumbnail.
 */
package com.pritatra.wood.ui.live;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.live.ui.play.LivePlayActivity;
import com.pritatra.wood.R;
import com.pritatra.wood.api.ApiConstants;
import com.pritatra.wood.api.LiveApi;
import com.pritatra.wood.api.ThroughApi;
import com.pritatra.wood.util.GeoUtils;
import com.pritatra.wood.util.UiUtils;
import com.pritatra.wood.data.entity.BaseHttpResponse;
import com.pritatra.wood.data.entity.account.UserInfo;
import com.pritatra.wood.data.entity.live.DirectAttentInfo;
import com.pritatra.wood.data.entity.live.DirectAttentResponse;
import com.pritatra.wood.global.AppConfig;
import com.pritatra.wood.global.AsyncTask;
import com.pritatra.wood.global.StoragePaths;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.ui.h5.ShareDialog;
import com.pritatra.wood.wxapi.WeixinHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.net.URLEncoder;

public class JoinLiveActivity extends LivePlayActivity {

    private View attentLayout;
    private ImageView companyImage;
    private TextView companyNameView;
    private TextView distanceView;
    private Button attentButton;

    private DirectAttentInfo directAttent;

    /**
     * Starts the player with the room id and access token the parent player reads from the intent.
     */
    public static void joinLive(Context context, String accessToken, String roomId) {
        Intent intent = new Intent(context, JoinLiveActivity.class);
        intent.putExtra("room_id", roomId);
        intent.putExtra("accessToken", accessToken);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_play;
    }

    @Override
    protected void onShare() {
        super.onShare();
        Bitmap bitmap = null;
        try {
            // The cached photo is looked up by the decimal hash code of its URL inside the app's
            // image cache directory; any failure only leaves the bitmap null.
            if (directAttent != null && !TextUtils.isEmpty(directAttent.getDirectPhoto())) {
                String value = String.valueOf(directAttent.getDirectPhoto().hashCode());
                String bitmapDir = StorageUtils.getOwnCacheDirectory(this, StoragePaths.IMAGE_DIR) + File.separator + value;
                bitmap = BitmapFactory.decodeFile(bitmapDir);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The launcher icon serves as the thumbnail whenever no cached photo could be decoded.
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        }
        liveInfo = presenter4.getJoinLiveInfo();
        // Uses an empty title when the player has no live info yet.
        String text = String.format("我正在家居元APP观看直播“%1$s”，点击跟我一起观看吧。", liveInfo != null ? liveInfo.getTitle() : "");
        // Without the company lookup there is no company id for the link, so sharing stops with a
        // network error toast.
        if (directAttent == null) {
            UiUtils.toast(this, true, R.string.network_err_info);
            return;
        }
        try {
            String encodedUrl = URLEncoder.encode(hlsUrl, "UTF-8");
            // The stream URL is encoded so it survives as one query value; if encoding fails, the
            // static share URL keeps whatever value it had before.
            AppConfig.baseUrlSuffix = ApiConstants.DOMAIN + "/f/directnumber/wcLive?directid=" + directAttent.getDirectId() + "&liveUrl=" + encodedUrl;
        } catch (Exception e) {
            e.printStackTrace();
        }
        ShareDialog shareDialog = new ShareDialog(this);
        final String shareText = text;
        final Bitmap shareBitmap = bitmap;
        shareDialog.setShareClickListener(new ShareDialog.ShareListener() {
            @Override
            public void shareWXCircleClick() {
                // The last argument picks the target: true shares to WeChat Moments, false to a
                // WeChat chat.
                if (WeixinHelper.shareToWeixin(JoinLiveActivity.this, AppConfig.baseUrlSuffix, shareText, "点击立即观看", shareBitmap, true)) {

                }
            }

            @Override
            public void shareWXClick() {
                if (WeixinHelper.shareToWeixin(JoinLiveActivity.this, AppConfig.baseUrlSuffix, shareText, "点击立即观看", shareBitmap, false)) {

                }
            }
        });
        shareDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        attentLayout = findViewById(R.id.RelativeLayout_Live_Attention);
        companyImage = (ImageView) findViewById(R.id.ImageView_Live_Company);
        companyNameView = (TextView) findViewById(R.id.TextView_Live_CompanyName);
        distanceView = (TextView) findViewById(R.id.TextView_Live_Distance);
        attentButton = (Button) findViewById(R.id.Button_Live_Attention);

        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        if (userInfo != null) {
            // The third argument is sent as null, so the company is looked up by room id alone;
            // with no logged-in user the lookup is skipped and the bar keeps its layout defaults.
            new DirectAttentCheckTask().execute(userInfo.getUserId(), userInfo.getToken(), null, roomId);
        }

        attentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfo userInfo = UserSession.getInstance().getUserInfo();
                if (userInfo != null && directAttent != null) {
                    // Sends the opposite of the current state: "0" to unfollow when the flag is 1,
                    // otherwise "1" to follow.
                    new AttentToggleTask().execute(userInfo.getUserId(), userInfo.getToken(), directAttent.getDirectId(), directAttent.getIsAttend() == 1 ? "0" : "1");
                }
            }
        });
        companyNameView.setText("");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void updateAttentButton(int isAttended) {
        // Only a flag of 1 counts as followed; any other value shows the follow label.
        attentButton.setText(isAttended == 1 ? "取消关注" : "关注");
    }

    class DirectAttentCheckTask extends AsyncTask<String, String, DirectAttentResponse> {
        @Override
        protected DirectAttentResponse doInBackground(String... params) {
            DirectAttentResponse response = LiveApi.checkDirectAttent(params[0], params[1], params[2], params[3]);
            return response;
        }

        @Override
        protected void onPostExecute(DirectAttentResponse response) {
            super.onPostExecute(response);
            if (response != null && response.isSuccessful() && response.getResult() != null) {
                directAttent = response.getResult();
                companyNameView.setText(directAttent.getDirectName());

                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showImageForEmptyUri(R.drawable.photo_bg)
                        .showImageOnFail(R.drawable.photo_bg)
                        .showImageOnLoading(R.drawable.photo_bg)
                        .build();
                ImageLoader.getInstance().displayImage(directAttent.getDirectPhoto(), companyImage, options);

                // A longitude of 0 is passed as null, leaving the distance calculation to
                // GeoUtils.
                distanceView.setText(GeoUtils.getDistance(JoinLiveActivity.this,
                        directAttent.getLongitude() == 0 ? null : "" + directAttent.getLongitude(),
                        "" + directAttent.getLatitude()));

                updateAttentButton(directAttent.getIsAttend());

            } else {
                // Any failed or empty lookup hides the whole attention bar, so the button cannot
                // be used without company data.
                attentLayout.setVisibility(View.GONE);
            }
        }
    }

    class AttentToggleTask extends AsyncTask<String, Void, BaseHttpResponse> {
        String attentFlag;

        @Override
        protected BaseHttpResponse doInBackground(String... params) {
            String userId = params[0];
            String token = params[1];
            String directId = params[2];
            attentFlag = params[3];
            BaseHttpResponse response = ThroughApi.AttentThrough(userId, token, directId, attentFlag);
            return response;
        }

        @Override
        protected void onPostExecute(BaseHttpResponse response) {
            super.onPostExecute(response);
            if (response != null) {
                if (response.isSuccessful()) {
                    // The flag sent with the request decides the new state; an unfollow stores 9,
                    // which updateAttentButton treats like any value other than 1.
                    if ("1".equals(attentFlag)) {
                        directAttent.setIsAttend(1);
                    } else {
                        directAttent.setIsAttend(9);
                    }
                    updateAttentButton(directAttent.getIsAttend());
                } else {
                    UiUtils.toast(JoinLiveActivity.this, true, response.getMsg());
                }
            } else {
                UiUtils.toast(JoinLiveActivity.this, true, R.string.network_err_info);
            }
        }
    }

}
