/*
 * Holds the process-wide executors: one bound to the UI thread, a cached pool, a single-thread
 * executor and a one-thread scheduler. All except the scheduler are built once, in the static
 * initializer, when the class is first used. The scheduler is created lazily.
 */
package com.garvevio.payment;

import com.garvevio.payment.common.AndroidExecutors;

import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

final class ExecutorProvider {
    private final static Executor uiExecutor;
    private final static ExecutorService singleExecutor;
    private static final Object lock;
    private static final ExecutorService cachedExecutor;
    /**
     * Not final, because it is created on the first getScheduledExecutor call.
     */
    private static ScheduledExecutorService scheduledExecutor;

    static {
        uiExecutor = AndroidExecutors.uiThread();
        lock = new Object();
        // Uses the Android pool when the runtime name mentions Android, and the plain JDK pool
        // otherwise.
        if (isAndroidRuntime()) {
            cachedExecutor = AndroidExecutors.newCachedThreadPool();
        } else {
            cachedExecutor = Executors.newCachedThreadPool();
        }
        singleExecutor = AndroidExecutors.newSingleThread();
    }

    static ScheduledExecutorService getScheduledExecutor() {
        synchronized (lock) {
            // The lock makes concurrent first calls create only one pool.
            if (scheduledExecutor == null) {
                scheduledExecutor = Executors.newScheduledThreadPool(1);
            }
        }
        return scheduledExecutor;
    }

    public static Executor getUiExecutor() {
        return uiExecutor;
    }

    public static Executor getCachedExecutor() {
        return cachedExecutor;
    }

    public static ExecutorService getSingleExecutor() {
        return singleExecutor;
    }

    private static boolean isAndroidRuntime() {
        String name = System.getProperty("java.runtime.name");
        // A missing property counts as not Android.
        if (name == null) {
            return false;
        }
        // Lowercasing with Locale.US lets a value such as "Android Runtime" match "android"
        // whatever the default locale is.
        name = name.toLowerCase(Locale.US);
        return name.contains("android");
    }
}
