/*
 * Runs once at process start to configure the shared image loader, prebuild a second
 * display-options set, build a Retrofit client from the url string resource, and initialize MobSDK
 * and JPush. The Retrofit client, both display-option sets and a lazily made ReleaseBitmap live in
 * static fields, so any screen can reach them without a context. getRetrofit returns null until
 * onCreate has run initRetrofit, and getDisplayOptions builds its set on first use rather than
 * here.
 */
package com.melrevex.zn.csa.base;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import cn.jpush.android.api.JPushInterface;

import com.mob.MobSDK;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.tool.ReleaseBitmap;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class BaseApplication extends Application {
    /**
     * Filled by getDisplayOptions on its first call; the null check there makes every later call
     * return this same object.
     */
    private static DisplayImageOptions options;
    /**
     * Filled by getDisplayOptionsSecend, which onCreate calls, so the set exists before any screen
     * asks for it.
     */
    private static DisplayImageOptions options1;
    private static Retrofit retrofit;
    private static ReleaseBitmap releaseBitmap;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before any ImageLoader display call, since the loader singleton cannot load
        // until init has received a configuration.
        initImageLoader(this);
        getDisplayOptionsSecend(this);
        initRetrofit(this);
        // Key and secret come from the two overridable getters at the end of this class, which
        // return null unless a subclass overrides them.
        MobSDK.init(this, getAppKey(),getAppSecret());
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);

    }


    /**
     * Creates the ReleaseBitmap on the first call and returns that same instance on every later
     * call.
     */
    public static ReleaseBitmap getReleaseBitmap() {
        if (releaseBitmap == null) {
            releaseBitmap = new ReleaseBitmap();
        }
        return releaseBitmap;
    }

    private void initRetrofit(Context context) {
        // Retrofit rejects a base URL whose path does not end in '/', so the url resource must
        // keep that slash; the Gson converter lets service methods return beans whose
        // @SerializedName fields match the JSON keys.
        retrofit = new Retrofit.Builder().baseUrl(context.getResources().getString(R.string.url)).addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static Retrofit getRetrofit() {
        return retrofit;
    }

    // imageLoader  不指定大小加载方法
    public static void initImageLoader(Context context) {
        // Up to five loader threads run below normal priority, LIFO order starts the most recently
        // requested image first, and the disc cache is bounded at 50 MB and 1000 files.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).memoryCacheExtraOptions(500, 800) // max
                // width,
                // max
                // height，即保存的每个缓存文件的最大长宽
                .threadPoolSize(5)
                // 线程池内加载的数量
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024)) // You
                // can
                // pass
                // your
                // own
                // memory
                // cache
                // implementation/你可以通过自己的内存缓存实现
                .memoryCacheSize(6 * 1024 * 1024).discCacheSize(50 * 1024 * 1024).discCacheFileCount(1000) // 缓存的文件数量
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple()).writeDebugLogs() // Remove
                // for
                // release
                // app
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * 获得显示图片的options
     */
    public static DisplayImageOptions getDisplayOptions() {
        if (options != null) {
            return options;
        }

        // One placeholder drawable covers loading, empty URI and failure; RGB_565 uses two bytes
        // per pixel, so a 500x800 bitmap takes 800,000 bytes instead of 1,600,000 with ARGB_8888.
        options = new DisplayImageOptions.Builder()
                // 设置图片下载期间显示的图片
                .showImageOnLoading(R.drawable.farm_food_default_img)
                // 设置图片Uri为空或是错误的时候显示的图片
                .showImageForEmptyUri(R.drawable.farm_food_default_img)
                // 设置图片加载或解码过程中发生错误显示的图片
                .showImageOnFail(R.drawable.farm_food_default_img)
                // 设置下载的图片是否缓存在SD卡中
                .cacheOnDisc(true)
                // 设置是否考虑JPEG图像EXIF参数（旋转，翻转）
                .considerExifParams(true)
                // ImageScaleType方式，缩放到View大小
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                // 设置图片以如何的编码方式显示
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(500))
                // 图像渐显的毫秒时间
                .displayer(new SimpleBitmapDisplayer()).build(); // 构建完成
        return options;
    }



    /**
     * 获得显示图片的options initImageLoader api 中的第二种方法
     */
    public static DisplayImageOptions getDisplayOptionsSecend(Context context) {
        if (options1 != null) {
            return options1;
        }
        // Each load waits 500 ms before starting, and EXACTLY shrinks the image to the target size
        // but never enlarges it, unlike the stretched mode above.
        options1 = new DisplayImageOptions.Builder()
                // 设置图片以如何的编码方式显示
                .bitmapConfig(Bitmap.Config.RGB_565)
                .delayBeforeLoading(500)
                // int
                // delayInMillis为你设置的下载前的延迟时间
                .imageScaleType(ImageScaleType.EXACTLY)
                // 设置图片的缩放方式
                .cacheOnDisk(true)
                .build();
        new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(3)
                // 线程池内加载的数量
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCacheSize(6 * 1024 * 1024)
                .memoryCacheSizePercentage(13)
                .diskCacheSize(50 * 1024 * 1024) // 50 Mb sd卡(本地)缓存的最大值
                .diskCacheFileCount(1000) // 可以缓存的文件数量
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator()) // 用URI的hashCode作为保存的文件名
                .defaultDisplayImageOptions(options1).writeDebugLogs() // Remove
                // for
                // release
                // app

                .build();

        return options1;
    }
    /**
     * Overridable source of the key handed to MobSDK.init in onCreate; this base version returns
     * null.
     */
    protected String getAppKey() {
        return null;
    }
    protected String getAppSecret() {
        return null;
    }

}
