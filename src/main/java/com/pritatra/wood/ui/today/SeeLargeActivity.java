/*
 * Shows a list of image URLs as full-screen, zoomable pages that the user swipes through, with an
 * "n of total" indicator and a save button. initView reads the URL list and the starting index
 * from the intent, or from the saved-state bundle when the intent has no list. loadData then sets
 * up the pager, the indicator and the save action. Each page downloads its image through Glide
 * into a file, records that file under its URL in imageFiles, and passes it to a
 * SubsamplingScaleImageView. The save button looks up the current page's URL in that same map to
 * find the file it copies.
 */
package com.pritatra.wood.ui.today;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.pritatra.live.ui.base.BasePresenter;
import com.pritatra.wood.R;
import com.pritatra.wood.global.StoragePaths;
import com.pritatra.wood.ui.BaseActivityMvp;
import com.pritatra.wood.util.FileUtils;
import com.pritatra.wood.util.Logger;
import com.pritatra.wood.util.ScreenUtil;
import com.pritatra.wood.util.StringUtils;
import com.pritatra.wood.view.HackyViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SeeLargeActivity extends BaseActivityMvp
{
    /* 相关组件 */
    private Context                context;
    private ImageView              saveButton;
    private HackyViewPager         viewPager;
    private TextView               indexText;
    private List<String>           imageUrls;
    private RelativeLayout         viewPagerLayout;
    // 当前页的索引
    private int                    index;
    /* 相关数据 */
    // 下载后的图片文件
    private Map<String, File>      imageFiles;

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_see_largeimg;
    }

    @Override
    protected BasePresenter createPresenter()
    {
        // All data here comes from the intent or the saved state, so no presenter is supplied.
        return null;
    }

    @Override
    protected void initView(Bundle savedInstanceState)
    {
        context = this;
        index = getIntent().getIntExtra("index", 0);
        imageUrls = getIntent().getStringArrayListExtra("detail");
        // The bundle is read only when the intent carries no URL list. In that case the index is
        // also taken from the bundle, replacing the intent's value.
        if (savedInstanceState != null && imageUrls == null)
        {
            imageUrls = savedInstanceState.getStringArrayList("detail");
            index = savedInstanceState.getInt("index", 0);
        }

        viewPager = (HackyViewPager) findViewById(R.id.pager);
        indexText = (TextView) findViewById(R.id.TextView_Indexes);
        viewPagerLayout = (RelativeLayout) findViewById(R.id.gallery_viewpager_layout);
        saveButton = (ImageView) findViewById(R.id.ImageView_Image_Save);
    }

    @Override
    protected void loadData()
    {
        // The window goes full screen only on API 19 and above; older versions keep the status
        // bar.
        if (Build.VERSION.SDK_INT >= 19)
        {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

		/*
         * 显示大图
		 */
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new ImagePagerAdapter(imageUrls));
        // The indicator is 1-based. Starting at index 2 of a five-URL list passes 3 and 5 to the
        // format string.
        String indexIntro = getString(R.string.viewpager_indicator, index + 1, viewPager.getAdapter().getCount());
        indexText.setText(indexIntro);
        // Download callbacks in creatView fill this map. A URL has an entry only once its download
        // has finished.
        imageFiles = new HashMap<>();
		/*
         * 监听viewpager, 显示序号
		 */
        viewPager.setCurrentItem(index);
        // The listener is added after setCurrentItem, so the first jump does not reach
        // onPageSelected. The text set just above covers the first page.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {

            @Override
            public void onPageSelected(int arg0)
            {
                // This uses the same 1-based format as the first text. Selecting position 0 shows
                // 1 of the total.
                String pageIndex = getString(R.string.viewpager_indicator, arg0 + 1, viewPager.getAdapter()
                                                                                               .getCount());
                indexText.setText(pageIndex);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2)
            {
                if (viewPagerLayout != null)
                {
                    viewPagerLayout.invalidate();
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0)
            {

            }
        });

		/*
         * 保存
		 */
        saveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                try
                {
                    // If the current page's download has not finished, get returns null and
                    // getAbsolutePath throws. The catch below turns that, and any failure in the
                    // copy, into the failure toast.
                    File file = imageFiles.get(imageUrls.get(viewPager.getCurrentItem()));
                    // 文件路径
                    String filePath = file.getAbsolutePath();
                    // 保存路径
                    File saveFile = StorageUtils.getOwnCacheDirectory(context, StoragePaths.SAVE_DIR);
                    if (!saveFile.exists())
                    {
                        saveFile.mkdirs();
                    }
                    String savePath = saveFile.getAbsolutePath();
                    FileUtils.copyFile(context, filePath, savePath);

                    // The toast shows the directory that was copied into, not the name of the
                    // copied file.
                    toastMessage("图片保存路径：" + savePath);
                }
                catch (Exception e)
                {
                    toastMessage("保存失败");
                }
            }
        });

    }

    /*
     * 加载大图的adapter
     */
    private class ImagePagerAdapter extends PagerAdapter
    {
        private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                                                                               .cacheOnDisk(true)
                                                                               .showImageForEmptyUri(R.drawable.detail_max_image_default)
                                                                               .showImageOnFail(R.drawable.detail_max_image_default)
                                                                               .build();
        private List<String>        urls;

        public ImagePagerAdapter(List<String> urls)
        {
            this.urls = urls;
        }

        @Override
        public int getCount()
        {
            // A null URL list counts as zero pages, so the pager builds no items.
            return urls != null ? urls.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            // instantiateItem returns the page view itself as the key for its position, so
            // comparing references is enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup view, int position, Object object)
        {
            ((HackyViewPager) view).removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position)
        {
            // The page view is added to the pager and returned as its own key. destroyItem later
            // receives that same view and removes it.
            View convertView = creatView(position);
            ((HackyViewPager) view).addView(convertView);
            return convertView;
        }

		/*
         * 创建页面
		 */

        public View creatView(int position)
        {
            // 根据xml生成view
            View view = LayoutInflater.from(context).inflate(R.layout.see_largeimg_item, null);
            final SubsamplingScaleImageView imageView = (SubsamplingScaleImageView) view.findViewById(R.id.ImageView_Photo_Info);
            imageView.setMinimumScaleType(3);
            final TextView loadingView = (TextView) view.findViewById(R.id.loading);
            // The loading text stays visible until the download callback, onImageLoaded or
            // onImageLoadError hides it.
            loadingView.setVisibility(View.VISIBLE);
            // 点击图片，关闭页面
            imageView.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View arg0)
                {
                    // A tap anywhere on the image closes the whole viewer, not just this page.
                    finish();
                }
            });
            imageView.setOnImageEventListener(new SubsamplingScaleImageView.DefaultOnImageEventListener()
            {
                @Override
                public void onImageLoadError(Exception e)
                {
                    super.onImageLoadError(e);
                    loadingView.setVisibility(View.GONE);
                    toastMessage("加载错误");
                }

                @Override
                public void onImageLoaded()
                {
                    super.onImageLoaded();
                    loadingView.setVisibility(View.GONE);
                }
            });

            // 下载图片
            final String imageUrl = urls.get(position);
            // An empty URL starts no download. The loading text then stays on screen, and the URL
            // gets no imageFiles entry, so saving that page lands in the failure toast.
            if (!StringUtils.isEmpty(imageUrl))
            {
                Logger.e("large", "imgUrl：" + imageUrl);
                // downloadOnly delivers the downloaded file without decoding it into a bitmap.
                // That one File both feeds the scale view and serves as the source for saving.
                Glide.with(context).load(imageUrl).downloadOnly(new SimpleTarget<File>()
                {
                    @Override
                    public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation)
                    {
                        // 保存文件路径
                        imageFiles.put(imageUrl, resource);
                        // 匹配尺寸
                        int sWidth = BitmapFactory.decodeFile(resource.getAbsolutePath()).getWidth();
                        int sHeight = BitmapFactory.decodeFile(resource.getAbsolutePath()).getHeight();
                        int height = ScreenUtil.getScreenHeight(context);
                        // The width is cast to float before dividing, which avoids integer
                        // division. A 1080 px wide screen and a 720 px wide image give 1.5
                        // (integer division would give 1), so the image starts out filling the
                        // screen width. sHeight is only logged.
                        float scale = (float) ScreenUtil.getScreenWidth(context) / sWidth;
                        Logger.e("creatView", "sHeight:" + sHeight + "#height:" + height
                                + "#sWidth:" + sWidth + "#scale:" + scale);
                        // The initial state uses the computed scale, a center at source point
                        // (0,0) and orientation 0. The same downloaded file is used that was just
                        // stored for saving.
                        imageView.setImage(ImageSource.uri(Uri.fromFile(resource)), new ImageViewState(
                                scale, new PointF(0, 0), 0));
                        loadingView.setVisibility(View.GONE);
                    }
                });
            }
            return view;
        }
    }
}
