/*
 * Sets up process-wide libraries once at application start: a crash screen, leak detection,
 * upgrade checks, Hawk storage, the AVOSCloud backend with its model subclasses, and image
 * loading. The inner factory puts cache limits, a logging listener and decode options on one
 * OkHttp-based Fresco builder, builds it, and hands the result to Fresco before the picker and
 * big-image loaders are set up.
 */
package com.zenrario.iphoto;

import android.content.Context;
import android.os.Environment;
import android.support.multidex.MultiDexApplication;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;

import com.zenrario.iphoto.common.BoxingFrescoLoader;
import com.zenrario.iphoto.common.fresco.BigImageViewer;
import com.zenrario.iphoto.common.fresco.loader.fresco.FrescoImageLoader;
import com.zenrario.iphoto.data.model.Comment;
import com.zenrario.iphoto.data.model.IPhotos;
import com.zenrario.iphoto.data.model.Report;
import com.zenrario.iphoto.data.model.User;
import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.bilibili.boxing.BoxingMediaLoader;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.listener.RequestLoggingListener;
import com.orhanobut.hawk.Hawk;
import com.squareup.leakcanary.LeakCanary;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;

import java.util.HashSet;
import java.util.Set;

import okhttp3.OkHttpClient;

public class EventApplication extends MultiDexApplication {
    private class ImagePipelineConfigFactory {
        /**
         * 40 * 1024 * 1024 = 41,943,040 bytes, the cap on the on-disk image cache.
         */
        final int MAX_DISK_CACHE_SIZE = 40 * 1024 * 1024;
        /**
         * A quarter of the heap ceiling: with a 268,435,456-byte (256 MiB) maxMemory, dividing by
         * 4 gives 67,108,864 bytes (64 MiB) for decoded bitmaps.
         */
        final int MAX_MEMORY_CACHE_SIZE = ((int) Runtime.getRuntime().maxMemory()) / 4;
        private String IMAGE_PIPELINE_CACHE_DIR = "ImagePipeLine";
        private ImagePipelineConfig mOkHttpImagePipelineConfig;

        private Context mContext;

        ImagePipelineConfigFactory(Context context) {
            mContext = context;
        }

        private void configureCaches(ImagePipelineConfig.Builder builder, Context context) {
            // The limits are built once, and the supplier below returns this same object on every
            // call, so the bitmap cache limits stay fixed for the life of the process.
            final MemoryCacheParams bitmapCacheParams = new MemoryCacheParams(
                MAX_MEMORY_CACHE_SIZE, // 内存缓存中总图片的最大大小,以字节为单位。
                Integer.MAX_VALUE,                        // 内存缓存中图片的最大数量。
                MAX_MEMORY_CACHE_SIZE, // 内存缓存中准备清除但尚未被删除的总图片的最大大小,以字节为单位。
                Integer.MAX_VALUE,                        // 内存缓存中准备清除的总图片的最大数量。
                Integer.MAX_VALUE);                       // 内存缓存中单个图片的最大大小。
            builder.setBitmapMemoryCacheParamsSupplier(new Supplier<MemoryCacheParams>() {
                @Override
                public MemoryCacheParams get() {
                    return bitmapCacheParams;
                }
            })
                .setMainDiskCacheConfig(
                    DiskCacheConfig.newBuilder(context)
                        .setBaseDirectoryPath(context.getApplicationContext().getCacheDir())
                        .setBaseDirectoryName(IMAGE_PIPELINE_CACHE_DIR)
                        .setMaxCacheSize(MAX_DISK_CACHE_SIZE)
                        .build());
        }

        /**
         * Replaces the builder's request-listener set with one holding only a
         * RequestLoggingListener, which logs each image request's lifecycle events.
         */
        private void configureLoggingListeners(final ImagePipelineConfig.Builder builder) {
            final Set<RequestListener> requestListeners = new HashSet<>();
            requestListeners.add(new RequestLoggingListener());
            builder.setRequestListeners(requestListeners);
        }

        private void configureOptions(final ImagePipelineConfig.Builder builder) {
            // Lets the pipeline decode at a reduced size when a resize is requested, instead of
            // decoding the full image first.
            builder.setDownsampleEnabled(true);
            // Java-heap buffers and no native code, so images decode where Fresco's native
            // libraries can't load (such as the Robolectric host).
            builder.setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY);
            builder.experiment().setNativeCodeDisabled(true);
        }

        /**
         * Builds the config on the first call and caches it, so later calls return the same
         * object. All three configure steps run before build(), because the returned config is
         * taken from the builder at that point.
         */
        ImagePipelineConfig getOkHttpImagePipelineConfig() {
            if (mOkHttpImagePipelineConfig == null) {
                OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
                ImagePipelineConfig.Builder builder =
                    OkHttpImagePipelineConfigFactory.newBuilder(mContext, okHttpClient);
                configureCaches(builder, mContext);
                configureLoggingListeners(builder);
                configureOptions(builder);

                mOkHttpImagePipelineConfig = builder.build();
            }
            return mOkHttpImagePipelineConfig;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs before the LeakCanary check, so the crash screen is installed in every process,
        // including the analyzer one.
        CustomActivityOnCrash.install(getApplicationContext());
        // 内存泄漏检测
        if (LeakCanary.isInAnalyzerProcess(getApplicationContext())) {
            // In LeakCanary's heap-analysis process the method ends here, so none of the upgrade,
            // storage, backend or image setup below runs there.
            return;
        }
        LeakCanary.install(this);

        Beta.autoCheckUpgrade = true;
        // 1000 * 60 * 10 = 600,000 ms, a ten-minute upgrade check period.
        Beta.upgradeCheckPeriod = 1000 * 60 * 10;
        // Delays upgrade setup by 3,000 ms after startup.
        Beta.initDelay = 3000;
        Beta.largeIconId = R.mipmap.ic_launcher;
        Beta.smallIconId = R.mipmap.ic_launcher;
        Beta.defaultBannerId = R.mipmap.ic_launcher;
        Beta.showInterruptedStrategy = true;
        Beta.storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        Bugly.init(this.getApplicationContext(), "YOUR_BUGLY_APP_ID", true);

        // Hawk must be built here before any read or write goes through Hawk.
        Hawk.init(getApplicationContext()).build();

        // The model subclasses, and User as the AVUser subclass, are registered before
        // AVOSCloud.initialize, so objects from the backend are created as these types.
        AVObject.registerSubclass(IPhotos.class);
        AVObject.registerSubclass(Comment.class);
        AVObject.registerSubclass(Report.class);

        AVUser.alwaysUseSubUserClass(User.class);

        AVOSCloud.initialize(getApplicationContext(), "YOUR_LEANCLOUD_APP_ID",
            "YOUR_LEANCLOUD_APP_KEY");
        // 调试日志
        AVOSCloud.setDebugLogEnabled(false);
        // 禁用统计分析
        AVAnalytics.setAnalyticsEnabled(false);

        // Fresco is initialized with the factory's OkHttp-based config before the Boxing media
        // loader and BigImageViewer are set up.
        Fresco.initialize(getApplicationContext(),
            new ImagePipelineConfigFactory(getApplicationContext()).getOkHttpImagePipelineConfig());
        BoxingMediaLoader.getInstance()
            .init(new BoxingFrescoLoader(getApplicationContext()));
        BigImageViewer.initialize(FrescoImageLoader.with(getApplicationContext()));
    }
}
