/*
 * Modal dialog that uploads a list of images one at a time on a worker thread and animates a
 * progress bar meanwhile. The worker uploads a shrunk copy of each image, records the returned URL
 * in the caller's map and raises a shared target percentage. A Handler on the creating thread
 * moves the visible bar one point per 100 ms toward that target. The worker ends by posting
 * message 2 on the first failed upload, or message 1 after all succeed; the Handler then dismisses
 * the dialog and calls the listener.
 */
package com.pritatra.wood.ui.searchwood;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pritatra.wood.R;
import com.pritatra.wood.api.FileApi;
import com.pritatra.wood.data.entity.account.UserInfo;
import com.pritatra.wood.data.entity.image.ImageMediaInfo;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.util.ImageUtils;
import com.pritatra.wood.util.StringUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

public class UploadImageDialog extends Dialog {
    private OnUploadListener uploadListener;
    private List<ImageMediaInfo> images;
    private Map<String, String> uploadedUrls;
    private int uploadedCount = 0;
    /**
     * Written by the worker thread and read by the Handler, hence volatile.
     */
    private volatile int progress = 0;
    private int displayedProgress = 0;
    private ProgressBar progressBar;
    /**
     * Share of the bar per image, (int)(96 / images.size()); with 4 images this is 24.
     */
    private int perItemProgress;
    private TextView titleText;
    private Context appContext;
    private boolean cancelled = false;

    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 0) {
                // Message 0 is a tick: it moves the bar one point but never past the target, then
                // reschedules itself 100 ms later until cancelled is set.
                displayedProgress++;
                if (displayedProgress > progress) {
                    displayedProgress = progress;
                }
                progressBar.setProgress(displayedProgress);
                if (!cancelled) {
                    progressHandler.sendEmptyMessageDelayed(0, 100);
                }

            } else if (msg.what == 1) {
                dismiss();
                if (uploadListener != null) {
                    uploadListener.onSuccess(uploadedUrls);
                }
            } else if (msg.what == 2) {
                // Setting cancelled here also stops the tick loop from rescheduling.
                cancelled = true;
                dismiss();
                if (uploadListener != null) {
                    uploadListener.onFail();
                }
            }
        }
    };

    public UploadImageDialog(Context context, List<ImageMediaInfo> images, Map<String, String> uploadedUrls) {
        super(context, R.style.Custom_Dialog);
        this.images = images;
        this.uploadedUrls = uploadedUrls;
        // The back key and outside taps cannot close the dialog; it closes itself through messages
        // 1 and 2.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        appContext = context.getApplicationContext();
    }

    private void uploadImages(final List<ImageMediaInfo> images) {
        final UserInfo userInfo = UserSession.getInstance().getUserInfo();
        titleText.setText(getContext().getResources().getString(R.string.order_submiting_order));
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean valid = true;
                for (ImageMediaInfo image : images) {
                    // The uploaded file is the shrunk copy from ImageUtils.getSmallImg, while the
                    // map key stays the original file path.
                    String imagePath = ImageUtils.getSmallImg(appContext, image.getFile(), 921600, 720);
                    String url = FileApi.uploadFileQN(userInfo.getUserId(), userInfo.getToken(), 1, new File(imagePath), false);
                    if (!StringUtils.isEmpty(url)) {
                        uploadedCount++;
                        uploadedUrls.put(image.getFile(), url);
                        // With 4 images, after the first success progress becomes 24 * 2 = 48, one
                        // step ahead of the completed count.
                        progress = perItemProgress * (uploadedCount + 1);
                    } else {
                        valid = false;
                        // An empty URL counts as failure: message 2 is posted at once and the
                        // remaining images are skipped, so uploadedUrls keeps only the entries
                        // already done.
                        progressHandler.sendEmptyMessageDelayed(2, 0);
                        break;
                    }
                }
                if (valid) {
                    progress = 100;
                    // Success is reported 500 ms later; at one point per 100 ms tick, the bar
                    // advances about five more points before the dialog closes.
                    progressHandler.sendEmptyMessageDelayed(1, 500);
                }
            }
        }).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_upload_image);
        progressBar = (ProgressBar) findViewById(R.id.ProgressBar_Upload);
        titleText = (TextView) findViewById(R.id.TextView_Upload_Title);
        // The tick loop starts before the step size and first target are set, but all three happen
        // on this thread before the worker starts.
        progressHandler.sendEmptyMessage(0);
        perItemProgress = (int)(96.0f / images.size());
        progress = perItemProgress;
        uploadImages(images);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the tick loop once the dialog leaves the window, however it was closed.
        cancelled = true;
    }

    public void setOnUploadListener(OnUploadListener uploadListener) {
        this.uploadListener = uploadListener;
    }

    /**
     * Callbacks run on the Handler's thread, and onSuccess receives the same map passed to the
     * constructor, now holding file path to URL entries.
     */
    public interface OnUploadListener {
        void onSuccess(Map<String, String> images);

        void onFail();
    }
}
