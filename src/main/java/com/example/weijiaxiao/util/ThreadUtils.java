/*
 * One executor, built when the class loads and reached through getInstance, runs every task passed
 * to startTask.
 */
package com.example.weijiaxiao.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work (uploads, downloads) off the main thread.
 */
public class ThreadUtils {

    private static final ThreadUtils INSTANCE = new ThreadUtils();
    /**
     * A cached pool reuses idle threads and adds new ones without a limit, so tasks never wait in
     * a queue.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private ThreadUtils() {
    }

    public static ThreadUtils getInstance() {
        return INSTANCE;
    }

    public void startTask(Runnable task) {
        executor.execute(task);
    }
}
