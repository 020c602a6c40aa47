/*
 * Shows one pannable, zoomable image in a pager page and writes the loaded image to storage when
 * asked over the session's event bus. Arguments carry the media entry and the page position, and
 * saved state takes over when the fragment is recreated. The view is built first, and loading
 * starts once the activity exists. The loader callback stores the decoded bitmap that the save
 * handler later writes out. That bitmap is recycled in onDestroy, or at once if it arrives after
 * the view is gone.
 */
package com.pritatra.wood.ui.photo;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.pritatra.wood.R;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.global.event.PositionEvent;
import com.pritatra.wood.data.entity.image.ImageMediaInfo;
import com.pritatra.wood.util.ImageUtils;
import com.pritatra.wood.util.StringUtils;
import com.pritatra.wood.util.UiUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.squareup.otto.Subscribe;

import java.io.IOException;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageDetailFragment extends Fragment
{
	private ImageMediaInfo media;

	private OnImageClickListener tapListener;
	private ImageView imageView;
	private ProgressBar progressBar;
	
	/**
	 * Set in onDestroyView and read by the loader callback, which may finish after the view has
	 * been torn down.
	 */
	private boolean viewDestroyed = false;
	
	private Bitmap bitmap;//当前视图使用的图片缓存
	
	private int position;//当前视图的位置

	public static ImageDetailFragment newInstance(ImageMediaInfo media, int position)
	{
		final ImageDetailFragment fragment = new ImageDetailFragment();
		final Bundle args = new Bundle();
		args.putParcelable("media", media);
		args.putInt("position" , position);
		fragment.setArguments(args);

		return fragment;
	}
	

	/**
	 * Every registered fragment receives each PositionEvent. Only the one whose position matches
	 * saves, and only while its bitmap is present and not recycled, so a page that is still
	 * loading ignores the request.
	 */
	@Subscribe
	public void ImageSaveStatus(PositionEvent e) {
		if(e.getPosition() == position && bitmap != null && !bitmap.isRecycled()){
			try {
				String fileName = ImageUtils.generatePhotoName() + ".JPEG";
				ImageUtils.savePic(getActivity(), bitmap, fileName);
				UiUtils.toast(getActivity(), false, R.string.photo_saved_success);
			} catch (IOException e1) {
				e1.printStackTrace();
				UiUtils.toast(getActivity(), false, "图片保存失败");
			}
		}
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		if (media != null)
		{
			String url = StringUtils.getUnnullString(media.getFile());
			DisplayImageOptions options = new DisplayImageOptions.Builder().considerExifParams(true).cacheInMemory(false)
					.cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();

			// Plain local paths are turned into file URIs so the loader can read them. Anything
			// starting with http, including https, passes through unchanged.
			if(!StringUtils.isEmpty(url) && !url.startsWith("http")){
				url = "file://" + url;
			}
			// 加载图片
			ImageLoader.getInstance().displayImage(url, imageView, options,
					new SimpleImageLoadingListener()
					{
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
						{
							// Kept so that ImageSaveStatus can write out the loaded image.
							bitmap = loadedImage;
							
							if(viewDestroyed){//当onLoadingComplete的时候，视图已经被销毁了，需要释放图片
								if(bitmap != null && !bitmap.isRecycled()){
									bitmap.recycle();
								}
								bitmap = null;
							}
							
							if (!isDetached())
							{
								progressBar.setVisibility(View.GONE);

								// The attacher is null after onDestroyView. When it is present,
								// update makes it recompute its layout for the newly set drawable.
								if (photoViewAttacher != null)
								{
									photoViewAttacher.update();
								}
							}
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason)
						{
							if (!isDetached() && !StringUtils.isEmpty(imageUri))
							{
								String message = null;
								// Each failure type maps to its own toast message, and the spinner
								// is hidden in either case.
								switch (failReason.getType())
								{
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

								if (getActivity() != null)
								{
									UiUtils.toast(getActivity(), false, message);
								}

								progressBar.setVisibility(View.GONE);
							}
						}

						@Override
						public void onLoadingStarted(String imageUri, View view)
						{
							if (!isDetached())
							{
								progressBar.setVisibility(View.VISIBLE);
							}
						}
					});
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Registration happens before any view exists and is undone in onDestroy, so it spans the
		// fragment's whole lifetime.
		UserSession.getInstance().getBus().register(this);
		Bundle bundle = getArguments();
		if (bundle != null)
		{
			media = bundle.getParcelable("media");
			position = bundle.getInt("position");
		}
		// Saved media is used only if the arguments lacked it, while a saved position always
		// overrides the one from the arguments.
		if (media == null && savedInstanceState != null)
		{
			media = savedInstanceState.getParcelable("media");
		}
		if(savedInstanceState != null)
		{
			position = savedInstanceState.getInt("position");
		}
	}
	
	/**
	 * Created in onCreateView and cleared in onDestroyView, so it exists only while the view does.
	 */
	private PhotoViewAttacher photoViewAttacher;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_image_detail, container, false);
		imageView = (ImageView) v.findViewById(R.id.image);

		photoViewAttacher = new PhotoViewAttacher(imageView);
		// Taps on the photo are forwarded to the listener set through setonClickListener, if there
		// is one.
		photoViewAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener()
		{

			@Override
			public void onPhotoTap(View view, float x, float y)
			{
				if (tapListener != null)
				{
					tapListener.onClick();
				}
			}

		});

		progressBar = (ProgressBar) v.findViewById(R.id.loading);

		return v;
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		UserSession.getInstance().getBus().unregister(this);
		if(bitmap != null && !bitmap.isRecycled()){//fragment被destroy的时候，释放图片缓存。
			Log.d("Image" , "detail recycle...");
			bitmap.recycle();
			bitmap = null;
		}
	}
	
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		viewDestroyed = true;
		// Cleanup releases the attacher's hold on the image view before both references are
		// dropped.
		photoViewAttacher.cleanup();
		photoViewAttacher = null;
		imageView = null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putParcelable("media", media);
		outState.putInt("position" , position);
	}

	public interface OnImageClickListener
	{
		void onClick();
	}

	/**
	 * Returns the fragment itself so that creation and listener setup can be chained in one
	 * expression.
	 */
	public Fragment setonClickListener(OnImageClickListener tapListener)
	{
		this.tapListener = tapListener;
		return this;
	}
}
