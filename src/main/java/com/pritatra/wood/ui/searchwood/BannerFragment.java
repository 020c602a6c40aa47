/*
 * Shows one image of an order. The order and the image index arrive as arguments built by
 * newInstance and are written back in onSaveInstanceState, so a recreated fragment reads them
 * again. The image is requested with an "?imageView2/0/w/…/h/…" query sized to 360 × 335 dp.
 * Tapping it opens ImagePagerActivity with all of the order's images, each requested at screen
 * size, starting at this index.
 */
package com.pritatra.wood.ui.searchwood;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pritatra.wood.R;
import com.pritatra.wood.data.entity.image.ImageMediaInfo;
import com.pritatra.wood.data.entity.order.OrderDetailInfo;
import com.pritatra.wood.data.entity.order.OrderImageInfo;
import com.pritatra.wood.global.AppConfig;
import com.pritatra.wood.ui.photo.ImagePagerActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BannerFragment extends Fragment {
    private OrderDetailInfo orderDetail;
    private int position;
    private ImageView bannerView;

    /**
     * Passes data through fragment arguments under the keys "position" and "info", which onCreate
     * reads back.
     */
    public static BannerFragment newInstance(OrderDetailInfo orderDetail, int position) {
        BannerFragment fragment = new BannerFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putParcelable("info", orderDetail);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            position = bundle.getInt("position");
            orderDetail = bundle.getParcelable("info");
        }

        // Saved state is read after the arguments, so when both are present the saved values win.
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt("position");
            orderDetail = savedInstanceState.getParcelable("info");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_banner, null);
        bannerView = (ImageView) view.findViewById(R.id.ImageView_Advertisement_Banner);

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .showImageOnLoading(R.drawable.detail_max_image_default)
                .showImageOnFail(R.drawable.detail_max_image_default)
                .showImageForEmptyUri(R.drawable.detail_max_image_default)
                .build();

        // At density 2 the query becomes "?imageView2/0/w/720/h/670".
        int thumbWidth = (int) (AppConfig.density * 360);
        int thumbHeight = (int) (AppConfig.density * 335);
        String imageScaleFormat = String.format("?imageView2/0/w/%1$d/h/%2$d", thumbWidth, thumbHeight);
        // Requires orderDetail to be non-null and position to be within its image list; neither is
        // checked here.
        String imageUrl = orderDetail.getImages().get(position).getOriginalimg();

        // A null URL is passed as null so the options show the default image.
        ImageLoader.getInstance().displayImage(imageUrl != null ? (imageUrl + imageScaleFormat) : null, bannerView, options);

        bannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderDetail != null) {
                    List<String> imgUrls = new ArrayList<String>();
                    for (OrderImageInfo imageInfo : orderDetail.getImages()){
                        imgUrls.add(imageInfo.getOriginalimg());
                    }

                    // An order with no images opens nothing.
                    if(imgUrls == null || imgUrls.isEmpty()){
                        return;
                    }

                    ImageMediaInfo[] mediaInfos = new ImageMediaInfo[imgUrls.size()];
                    String imageScaleFormat = null;

                    for (int i = 0; i < mediaInfos.length; i++) {
                        // Each URL gets a query at the full screen size in pixels, for example
                        // "?imageView2/0/w/1080/h/1920"; null URLs stay null.
                        imageScaleFormat = String.format("?imageView2/0/w/%1$d/h/%2$d", AppConfig.displayWidth, AppConfig.displayHeight);
                        String imgUrl = imgUrls.get(i) != null ? imgUrls.get(i) + imageScaleFormat : null;

                        ImageMediaInfo mediaInfo = new ImageMediaInfo();
                        mediaInfo.setFile(imgUrl);
                        mediaInfos[i] = mediaInfo;
                    }

                    Intent i = new Intent(getActivity(), ImagePagerActivity.class);
                    // Starts the pager on the same index as this page, so it opens on the tapped
                    // image.
                    i.putExtra("image_index", BannerFragment.this.position);
                    i.putExtra("image_media_list", mediaInfos);

                    startActivity(i);
                }
            }
        });

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same keys that onCreate reads back.
        outState.putInt("position", position);
        outState.putParcelable("info", orderDetail);
    }
}
