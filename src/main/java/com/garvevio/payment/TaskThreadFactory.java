package com.garvevio.payment;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes ApiTask's pool threads, numbered in the order they start: "ApiTask #1", "ApiTask #2"...
 */
final class TaskThreadFactory implements ThreadFactory {
    private final AtomicInteger count = new AtomicInteger(1);

    @Override
    public final Thread newThread(Runnable runnable) {
        return new Thread(runnable, "ApiTask #" + count.getAndIncrement());
    }
}
