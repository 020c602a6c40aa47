/*
 * Full-screen viewer for a matched merchant's image, with pinch zoom and a save button. The
 * merchant arrives as the "store_info" extra or from saved state. Universal Image Loader loads the
 * image at its paper URL into an ImageView wrapped by a PhotoViewAttacher. The loaded bitmap is
 * kept so it can be saved, and it is recycled when the activity is destroyed. A destroyed flag
 * links onDestroy to a load that finishes late.
 */
package com.pritatra.wood.ui.searchwood;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.pritatra.wood.R;
import com.pritatra.wood.data.entity.order.MatchedMerchantInfo;
import com.pritatra.wood.ui.BaseActivity;
import com.pritatra.wood.util.ImageUtils;
import com.pritatra.wood.util.UiUtils;
import com.pritatra.wood.view.TitleLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.IOException;

import uk.co.senab.photoview.PhotoViewAttacher;

public class WoodPageActivity extends BaseActivity {
    private TitleLayout titleLayout;
    private ImageView storeImage;
    private ProgressBar loadingBar;
    private PhotoViewAttacher photoAttacher;
    private MatchedMerchantInfo merchantInfo;
    /**
     * Set in onDestroy, so a load that finishes afterwards recycles its bitmap instead of keeping
     * it.
     */
    private boolean destroyed = false;
    /**
     * Images skip the memory cache but are cached on disk, read with EXIF orientation and decoded
     * with power-of-two downsampling.
     */
    DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .considerExifParams(true).cacheInMemory(false).cacheOnDisk(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
    private Bitmap currentBitmap;
    private ImageView saveButton;

    private void findViews() {
        titleLayout = (TitleLayout) findViewById(R.id.TitleLayout_Title);
        storeImage = (ImageView) findViewById(R.id.ImageView_Store_Detail);
        loadingBar = (ProgressBar) findViewById(R.id.loading);
    }

    private void setupContent() {
        titleLayout.setTitle(R.string.order_store_detail);
        titleLayout.setOnTitleClickListener(new TitleLayout.OnTitleClickListener() {
            @Override
            public void onTitleClick(int button) {
                // Title button 0 closes the screen; other buttons are ignored.
                if (button == 0) {
                    finish();
                }
            }
        });

        saveButton = (ImageView) findViewById(R.id.ImageView_Image_Save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving needs a loaded bitmap that is not recycled; otherwise a tap does nothing.
                if (currentBitmap != null && !currentBitmap.isRecycled()) {
                    try {
                        // The generated name gets a .JPEG extension; an IOException is only
                        // logged, and no toast is shown.
                        String name = ImageUtils.generatePhotoName() + ".JPEG";
                        ImageUtils.savePic(WoodPageActivity.this, currentBitmap, name);
                        toastRes(R.string.photo_saved_success);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // The attacher adds zoom and pan to storeImage and is created before the load starts, so
        // onLoadingComplete can refresh it.
        photoAttacher = new PhotoViewAttacher(storeImage);
        photoAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
            }
        });

        // The load starts from setupContent, so onCreate must set merchantInfo before calling it.
        ImageLoader.getInstance().displayImage(merchantInfo.getPaperurl(), storeImage, displayOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                loadingBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                String message = null;
                // Each failure type maps to its own user message; a type not listed leaves message
                // null.
                switch (failReason.getType()) {
                    case IO_ERROR:
                        message = "下载错误";
                        break;
                    case DECODING_ERROR:
                        message = "图片无法显示";
                        break;
                    case NETWORK_DENIED:
                        message = "网络有问题，无法下载";
                        break;
                    case OUT_OF_MEMORY:
                        message = "图片太大无法显示";
                        break;
                    case UNKNOWN:
                        message = "未知的错误";
                        break;
                }
                UiUtils.toast(WoodPageActivity.this, false, message);
                loadingBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                saveButton.setVisibility(View.VISIBLE);
                currentBitmap = loadedImage;
                // A load that completes after onDestroy recycles its bitmap at once and drops the
                // reference, because onDestroy has already done its own recycling.
                if (destroyed) {
                    if (currentBitmap != null && !currentBitmap.isRecycled()) {
                        currentBitmap.recycle();
                    }
                    currentBitmap = null;
                }

                loadingBar.setVisibility(View.GONE);

                // onDestroy sets photoAttacher to null, so the refresh is skipped after
                // destruction; otherwise update adjusts the attacher to the new drawable.
                if (photoAttacher != null) {
                    photoAttacher.update();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 88 with RESULT_OK closes this screen too; other results are ignored.
        if (requestCode == 88) {
            if (resultCode == Activity.RESULT_OK) {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_detail);
        merchantInfo = getIntent().getParcelableExtra("store_info");
        // A saved state, when present, replaces the intent extra with the copy that
        // onSaveInstanceState wrote under the same key.
        if (savedInstanceState != null) {
            merchantInfo = savedInstanceState.getParcelable("store_info");
        }
        findViews();
        setupContent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // cleanup is called without a null check, so setupContent must already have run in
        // onCreate.
        photoAttacher.cleanup();
        photoAttacher = null;
        storeImage = null;
        if (currentBitmap != null && !currentBitmap.isRecycled()) {
            Log.d("Image", "detail recycle...");
            currentBitmap.recycle();
            currentBitmap = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key as the intent extra, so onCreate can read either source the
        // same way.
        outState.putParcelable("store_info", merchantInfo);
    }
}
