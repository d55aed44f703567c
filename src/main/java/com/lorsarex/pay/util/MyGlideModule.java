/*
 * Sets Glide's caches when Glide applies this module: a disk cache of up to 100 MB under
 * AppStoragePaths.rootDir and an in-memory resource cache of up to 10 MB. No extra components are
 * registered.
 */
package com.lorsarex.pay.util;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.GlideModule;
import com.lorsarex.pay.storage.AppStoragePaths;

import java.io.File;

/**
 * 缓存大小，路径设置
 */
public class MyGlideModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {

        // Apply options to the builder here.
        final File cacheDir = new File(AppStoragePaths.rootDir);
        builder.setDiskCache(new DiskCache.Factory() {
            @Override
            public DiskCache build() {
                // 100 * 1024 * 1024 is 104,857,600 bytes. The directory was fixed as a File when
                // the options were applied.
                return DiskLruCacheWrapper.get(cacheDir, 100 * 1024 * 1024);
            }
        });

        // 10 * 1024 * 1024 is 10,485,760 bytes for decoded resources held in memory.
        builder.setMemoryCache(new LruResourceCache(10  * 1024 * 1024));
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
    }
}
