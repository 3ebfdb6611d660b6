/*
 * Keeps one static pool of three worker threads, created lazily by execute or newThreadPool and
 * rebuilt after shutdown, so callers can keep submitting after a shutdown.
 */
package com.android.maqi.lib.anaylyze.macf;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownThreadPool {
    private static ExecutorService pool = null;

    private DownThreadPool() {
    }

    /**
     * The Thread is only run as a Runnable on a pool worker and is never started itself.
     */
    public static void execute(Thread thread) {
        newThreadPool();
        if (!pool.isShutdown()) {
            pool.execute(thread);
        }
    }

    public static void newThreadPool() {
        if (pool == null || pool.isShutdown()) {
            //newFixedThreadPool创建指定线程个数
            pool = Executors.newFixedThreadPool(3);
        }
    }

    public static void shutdown() {
        if (pool != null && !pool.isShutdown()) {
            pool.shutdown();
        }
    }

    public static boolean isovertask() {
        return pool.isTerminated();
    }
}
