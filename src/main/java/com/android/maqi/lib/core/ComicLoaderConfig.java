/*
 * Factory helpers that build the loader's LRU bitmap memory cache and its fixed-size worker pool.
 */
package com.android.maqi.lib.core;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.cache.memory.MemoryCacheAware;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ComicLoaderConfig {
	 /** 创建内存缓存类对象 */
    public static MemoryCacheAware<String, Bitmap> createMemoryCache(int memoryCacheSize) {
        if (memoryCacheSize == 0) {
            // A size of 0 means one fifth of the VM's maximum heap; for example, a 128 MB limit
            // gives about 25.6 MB.
            memoryCacheSize = (int) (Runtime.getRuntime().maxMemory() / 5);
        }
        return new LruMemoryCache(memoryCacheSize);
    }

    /** 创建固定大小的线程池 */
    public static ExecutorService createExecutor(int threadPoolSize) {
        return Executors.newFixedThreadPool(threadPoolSize);
    }
}
