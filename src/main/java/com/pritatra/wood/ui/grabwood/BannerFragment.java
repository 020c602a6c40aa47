/*
 * Shows one order image, picked by position from the OrderGrabDetailInfo images list, as a banner
 * page loaded through Universal Image Loader. newInstance stores the info and position as
 * arguments and onCreate reads them back. onSaveInstanceState writes them again so a recreated
 * fragment shows the same page. Tapping the image opens ImagePagerActivity over every image of the
 * order, starting at this position.
 */
package com.pritatra.wood.ui.grabwood;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pritatra.wood.R;
import com.pritatra.wood.data.entity.image.ImageMediaInfo;
import com.pritatra.wood.data.entity.order.OrderGrabDetailInfo;
import com.pritatra.wood.data.entity.order.OrderImageInfo;
import com.pritatra.wood.global.AppConfig;
import com.pritatra.wood.ui.photo.ImagePagerActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BannerFragment extends Fragment{
	
	private int position;
	private OrderGrabDetailInfo info;
	private ImageView imageView;
	
	public static BannerFragment newInstance(OrderGrabDetailInfo info, int position){
		BannerFragment fragment = new BannerFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		bundle.putParcelable("info", info);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if(args != null){
			position = args.getInt("position");
			info = args.getParcelable("info");
		}
		// Saved state is read after the arguments, so it wins when both exist.
		if(savedInstanceState != null){
			position = savedInstanceState.getInt("position");
			info = savedInstanceState.getParcelable("info");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_banner, null);
		imageView = (ImageView) view.findViewById(R.id.ImageView_Advertisement_Banner);
		DisplayImageOptions options = new DisplayImageOptions.Builder()  
        .cacheOnDisk(true).cacheInMemory(true)  
        .showImageOnLoading(R.drawable.detail_max_image_default)  
        .showImageOnFail(R.drawable.detail_max_image_default)  
        .showImageForEmptyUri(R.drawable.detail_max_image_default)  
        .build(); 
		// Asks for an image sized to a 360 by 335 dp box in pixels; at a density of 2.0 the suffix
		// becomes "?imageView2/0/w/720/h/670".
		int width = (int)(360 * AppConfig.density);
		int height = (int)(335 * AppConfig.density);
		String param = String.format("?imageView2/0/w/%1$d/h/%2$d", width, height);
		// Here info has to be set and position has to fall within its images list. A null original
		// path is passed on as a null URI, which shows the default drawable.
		String orgImagePath = info.getImages().get(position).getOriginalimg();
		orgImagePath = orgImagePath != null ? orgImagePath + param : null;
		ImageLoader.getInstance().displayImage(orgImagePath, imageView, options);
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(info != null){
					List<String> images = new ArrayList<String>();
					for(OrderImageInfo img : info.getImages()){
						images.add(img.getOriginalimg());
					}
					if (images != null && !images.isEmpty()) {
						ImageMediaInfo[] mediaInfos = new ImageMediaInfo[images.size()];
						for (int i = 0; i < mediaInfos.length; i++) {
							String url = images.get(i);
							// Pager images get the screen size from AppConfig instead of the
							// banner size.
							String param = String.format("?imageView2/0/w/%1$d/h/%2$d", AppConfig.displayWidth, AppConfig.displayHeight);
							url = url != null ? url + param : null;
							ImageMediaInfo mediaInfo = new ImageMediaInfo();
							mediaInfo.setFile(url);
							mediaInfos[i] = mediaInfo;
						}
						Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
						// The pager opens at the same index that this banner shows.
						intent.putExtra("image_index", position);
						intent.putExtra("image_media_list", mediaInfos);
						startActivity(intent);
					}
				}
			}
		});
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("position", position);
		outState.putParcelable("info", info);
	}
}
