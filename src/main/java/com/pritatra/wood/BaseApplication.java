/*
 * Sets up app-wide services at startup, but only in the process named com.pritatra.wood; any other
 * process of the app only logs and skips setup. Screen size, density and device values go into
 * AppConfig first. Then the image loader is configured from those screen sizes, and the HTTP
 * manager and LiveManager are started. The order matters because initImageLoader reads
 * AppConfig.displayWidth and displayHeight, and HttpClient fixes AppConfig.userId into its
 * User-Agent when it first loads.
 */
package com.pritatra.wood;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

import com.pritatra.live.LiveManager;
import com.pritatra.live.dialog.Logger;
import com.pritatra.wood.global.AppConfig;
import com.pritatra.wood.global.SampleSizeImageDecoder;
import com.pritatra.wood.global.StoragePaths;
import com.pritatra.wood.upload.HttpConfig;
import com.pritatra.wood.upload.HttpManager;
import com.pritatra.wood.util.DeviceUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class BaseApplication extends Application {
    private void initImageLoader() {
        // The disk cache lives in the app's own cache directory under StoragePaths.IMAGE_DIR, and
        // UnlimitedDiskCache puts no size cap on it.
        File cacheDir = StorageUtils.getOwnCacheDirectory(this, StoragePaths.IMAGE_DIR);
        // Loading, empty-URI and failed images all show a transparent drawable. The fade lasts 300
        // ms for images from network or disk, but not for images already in memory. EXIF
        // orientation is honoured.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .displayer(new FadeInBitmapDisplayer(300, true, true, false))
                .showImageOnLoading(R.drawable.transparent_drawable)
                .showImageForEmptyUri(R.drawable.transparent_drawable)
                .showImageOnFail(R.drawable.transparent_drawable)
                .considerExifParams(true)
                .cacheOnDisk(true)
                .build();
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(this);
        // Images kept in memory are capped at 480 by 800, or at the screen size if that is
        // smaller: a 1080 by 1920 screen gives 480 by 800. Only one size per URI is cached. The
        // memory cache gets a sixteenth of the max heap, 16 MB for a 256 MB heap.
        ImageLoaderConfiguration config = builder.memoryCacheExtraOptions(Math.min(480, AppConfig.displayWidth), Math.min(800, AppConfig.displayHeight))
                .imageDecoder(new SampleSizeImageDecoder(true))
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LRULimitedMemoryCache((int) (Runtime.getRuntime().maxMemory() / 16)))
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .threadPoolSize(3)
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        ImageLoader.getInstance().init(config);
    }

    public void initParams(Context context) {
        DisplayMetrics metric = context.getResources().getDisplayMetrics();
        int width = metric.widthPixels;  // 屏幕宽度（像素）
        int height = metric.heightPixels;  // 屏幕高度（像素）
        float density = metric.density;  // 屏幕密度
        // Kept in static fields so code without a Context, such as the image loader setup, can
        // read the screen size.
        AppConfig.displayWidth = width;
        AppConfig.displayHeight = height;
        AppConfig.density = density;
        AppConfig.userId = DeviceUtils.getPackageVersionName(context);
        AppConfig.screenType = DeviceUtils.getNetworkType(context);
        AppConfig.userPhone = DeviceUtils.generateUUID(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Logger.d("Application", "onCreate()");

        // A service process of the app also runs onCreate, so the name of the process with this
        // pid decides whether setup happens.
        String process = DeviceUtils.getAppProcessName(this, android.os.Process.myPid());
        Logger.d("Application", "process = " + process);
        // A null name, when the lookup finds no match, also takes the skip branch.
        if (process != null && process.equalsIgnoreCase("com.pritatra.wood")) {
            // 仅在主进程中进行初始化
            Logger.enabled = false;

            // 初始化应用的参数
            initParams(this);

            // 初始化图片加载工具
            initImageLoader();

            // 初始化网络请求
            HttpConfig config = new HttpConfig.HttpConfigBuilder(this).build();
            HttpManager.getInstance().init(config);

            LiveManager.init(this, "YOUR_APP_KEY");
        } else {
            Logger.e("Application", "enter the service process!");
        }
    }
}
