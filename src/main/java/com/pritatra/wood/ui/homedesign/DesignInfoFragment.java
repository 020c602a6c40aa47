/*
 * Shows one image of a design in a zoomable PhotoView with its caption, a progress bar while the
 * image loads and a blurred copy of the image as the view's background. newInstance stores the
 * bean in the arguments and onCreate reads it back. initView binds the views and initListeners
 * then uses both, so the bean must be set before initListeners runs. Tapping the photo closes the
 * host activity. A VR button, shown only when the bean has a VR URL, opens that URL in
 * DesignDetailH5Activity.
 */
package com.pritatra.wood.ui.homedesign;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pritatra.wood.R;
import com.pritatra.wood.photo.BlurUtils;
import com.pritatra.wood.data.entity.homedesign.HomeDesignDetailInfosBean;
import com.pritatra.wood.ui.BaseFragment;
import com.pritatra.wood.util.StringUtils;
import com.pritatra.wood.util.UiUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class DesignInfoFragment extends BaseFragment {

    private PhotoView photoView;
    private ProgressBar progressBar;
    private Bitmap bitmap;
    private TextView contentText;
    private ImageView vrButton;
    private HomeDesignDetailInfosBean detailBean;
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
            .showImageForEmptyUri(R.drawable.detail_max_image_default)
            .showImageOnFail(R.drawable.detail_max_image_default).build();

    /**
     * Passing the bean through arguments lets the framework recreate the fragment with its bean.
     */
    public static DesignInfoFragment newInstance(HomeDesignDetailInfosBean detailBean, int page) {
        DesignInfoFragment fragment = new DesignInfoFragment();
        Bundle args = new Bundle();
        args.putParcelable("infosBean", detailBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_design_info, null);
        return view;
    }

    @Override
    protected void initView() {
        // FLAG_TRANSLUCENT_STATUS exists from API 19. It is set on the host activity's window, so
        // it affects the whole screen, not just this page.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        contentText = (TextView) findViewById(R.id.TextView_Design_Content);
        photoView = (PhotoView) findViewById(R.id.ImageView_Photo_Info);
        progressBar = (ProgressBar) findViewById(R.id.loading);
        vrButton = (ImageView) findViewById(R.id.ImageView_Design_url);
    }

    @Override
    protected void initListeners() {
        // The VR button starts with the layout's visibility and is only ever made visible here.
        if (!StringUtils.isEmpty(detailBean.getVrurl())) {
            vrButton.setVisibility(View.VISIBLE);
        }
        ImageLoader.getInstance().displayImage(detailBean.getUrl(), photoView, displayOptions, imageListener);
        contentText.setText(detailBean.getContent());

        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View arg0, float arg1, float arg2) {
                // A single tap on the image closes the whole detail screen, not just this page.
                getActivity().finish();
            }
        });

        vrButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String title = getResources().getString(R.string.notice_detail);
                Intent intent = new Intent(getActivity(), DesignDetailH5Activity.class);
                intent.putExtra("title", title);
                intent.putExtra("url", detailBean.getVrurl());
                startActivity(intent);

            }
        });

    }

    /**
     * Loading can finish after the fragment has left its activity, which is why the callbacks
     * check isDetached() before touching the progress bar.
     */
    SimpleImageLoadingListener imageListener = new SimpleImageLoadingListener() {

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            if (!isDetached()) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            if (isDetached() || StringUtils.isEmpty(imageUri)) {
                return;
            }

            String message = null;
            // Each FailReason type gets its own message; a type not listed leaves message null.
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
            // getActivity() returns null once the fragment is detached, so the toast is skipped
            // then.
            if (getActivity() != null) {
                UiUtils.toast(getActivity(), false, message);
            }

            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // The loaded bitmap is blurred and set as the PhotoView's background, so areas the
            // image does not cover show a blurred version of it.
            bitmap = loadedImage;
            if (bitmap != null && view != null) {
                view.setBackgroundDrawable(new BitmapDrawable(BlurUtils.toBlur(bitmap, 10)));
            }

            if (!isDetached()) {
                progressBar.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void loadData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (null != args) {
            detailBean = (HomeDesignDetailInfosBean) args.getParcelable("infosBean");
        }
    }
}
