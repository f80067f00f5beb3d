/*
 * Configures Glide for the whole app. applyOptions sets the defaults: RGB_565 decoding, a 10 MiB
 * internal disk cache in "glide-cache", and a memory cache and bitmap pool sized from a
 * four-screen budget. registerComponents then routes every GlideUrl-to-InputStream load through
 * OkHttp, using TvboxGlideCallFactory as the call factory. That factory can turn header suffixes
 * in a URL into real request headers. installOkHttpModelLoader is public and static, so the same
 * loader swap can be applied to any Registry.
 */
package com.github.tvbox.osc.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestOptions;

import java.io.InputStream;

public final class AppGlideModule extends com.bumptech.glide.module.AppGlideModule {
    /**
     * 1024 * 1024 * 10 = 10,485,760 bytes.
     */
    private static final long INTERNAL_DISK_CACHE_SIZE = 1024 * 1024 * 10L;
    /**
     * The memory cache budget is this many full screens of pixels, as computed by
     * MemorySizeCalculator.
     */
    private static final float MEMORY_CACHE_SCREENS = 4.0F;

    public static void installOkHttpModelLoader(Registry registry) {
        OkHttpUrlLoader.Factory factory =
                new OkHttpUrlLoader.Factory(new TvboxGlideCallFactory());
        // replace rather than append drops Glide's default loaders for this model and data pair,
        // so these loads go only through OkHttp.
        registry.replace(GlideUrl.class, InputStream.class, factory);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false skips scanning the manifest for legacy GlideModule entries; all
        // configuration comes from this class.
        return false;
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // RGB_565 uses 2 bytes per pixel instead of 4, halving bitmap memory; Glide may still pick
        // ARGB_8888 for images with alpha.
        builder.setDefaultRequestOptions(new RequestOptions().format(DecodeFormat.PREFER_RGB_565));
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, "glide-cache", INTERNAL_DISK_CACHE_SIZE));
        MemorySizeCalculator.Builder memoryBuilder = new MemorySizeCalculator.Builder(context);
        memoryBuilder.setMemoryCacheScreens(MEMORY_CACHE_SCREENS);
        // One calculator supplies both sizes below, so the resource cache and the bitmap pool
        // split a single memory budget.
        MemorySizeCalculator taughtCalculator = memoryBuilder.build();
        builder.setMemoryCache(new LruResourceCache(taughtCalculator.getMemoryCacheSize()));
        builder.setBitmapPool(new LruBitmapPool(taughtCalculator.getBitmapPoolSize()));
    }

    @Override
    public void registerComponents(Context context, Glide glide,
                                   Registry registry) {
        installOkHttpModelLoader(registry);
    }
}
