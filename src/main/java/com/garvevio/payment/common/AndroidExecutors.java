package com.garvevio.payment.common;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Executors for Android: the main thread, and thread pools sized for a device.
 */
public final class AndroidExecutors {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int POOL_SIZE = CPU_COUNT + 1;
    private static final long KEEP_ALIVE_SECONDS = 1L;

    private AndroidExecutors() {
    }

    /**
     * Posts each task to the main looper.
     */
    public static Executor uiThread() {
        return new UiThreadExecutor();
    }

    /**
     * A pool of up to CPU count + 1 threads with an unbounded queue; idle threads exit after a
     * second.
     */
    public static ExecutorService newCachedThreadPool() {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE,
                KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    /**
     * Runs tasks one at a time, in the order they were submitted.
     */
    public static ExecutorService newSingleThread() {
        return Executors.newSingleThreadExecutor();
    }

    private static final class UiThreadExecutor implements Executor {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    }
}
