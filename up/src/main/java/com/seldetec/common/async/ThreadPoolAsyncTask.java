/*
 * AsyncTask base whose executeParallel runs tasks on one shared, CPU-sized pool rather than
 * AsyncTask's default serial executor. On pre-HONEYCOMB devices it falls back to execute().
 */
package com.seldetec.common.async;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池AsyncTask，注意，不要太频繁执行并行方法，避免线程数量超出控制
 */
public abstract class ThreadPoolAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    /**
     * With 4 CPUs the pool keeps 5 core threads and grows to 9. Extra threads start only once the
     * 128-slot queue is full, and they exit after 1 s idle.
     */
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final ThreadFactory THREAD_FACTORY =
            new ThreadFactory() {
                private final AtomicInteger threadNumber = new AtomicInteger(1);

                @Override
                public Thread newThread(Runnable runnable) {
                    return new Thread(runnable, "WkAsyncTask #" + this.threadNumber.getAndIncrement());
                }
            };
    private static final BlockingQueue<Runnable> POOL_WORK_QUEUE = new LinkedBlockingQueue<>(128);
    /**
     * When the queue is full and every thread is busy, DiscardPolicy drops the task silently, so
     * its doInBackground and onPostExecute never run.
     */
    public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, 1L, TimeUnit.SECONDS, POOL_WORK_QUEUE, THREAD_FACTORY, new ThreadPoolExecutor.DiscardPolicy());

    public ThreadPoolAsyncTask() {
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public final void executeParallel(Params... params) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.executeOnExecutor(THREAD_POOL_EXECUTOR, params);
        } else {
            this.execute(params);
        }

    }
}
