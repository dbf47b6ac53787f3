/*
 * Lazily created singleton holding two executors: a bounded pool for one-off tasks and a scheduled
 * pool of daemon threads for repeating tasks. Each executor exists only after its init method
 * runs, so initThreadPoolExecutor must precede execute, and initScheduleExecutor must precede
 * executorScheduleFixedRate and shutdownNow. shutdown and shutdownNow act only on the scheduled
 * pool.
 */
package com.calvero.client.common.utils;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.concurrent.BasicThreadFactory;

public class ThreadPoolUtil {
    private static final String TAG = "[TreadPoolUtil]";

    private static ThreadPoolUtil mInstance;

    private static int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * CPU count minus one, clamped into 2..4; for example 8 CPUs gives min(7, 4) = 4, and 2 CPUs
     * gives max(2, 1) = 2.
     */
    private static int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    /**
     * Threads beyond the core size start only once the 8-slot queue is full, up to twice the CPU
     * count.
     */
    private static int MAXIMUM_POOL_SIZE = CPU_COUNT * 2;
    private static int KEEP_ALIVE_SECONDS = 60;
    private static int CAPACITY = 8;

    private static String THREAD_NAME = "thread-schedule-pool-%d";

    private ThreadPoolExecutor mThreadPoolExecutor;
    private ScheduledExecutorService mScheduledExecutorService;

    private ThreadPoolUtil() {

    }

    public static ThreadPoolUtil getInstance() {
        if (mInstance == null) {
            synchronized (ThreadPoolUtil.class) {
                if (mInstance == null) {
                    mInstance = new ThreadPoolUtil();
                }
            }

        }
        return mInstance;
    }

    public void initThreadPoolExecutor() {
        mThreadPoolExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(CAPACITY));
        // When all maximum threads are busy and 8 tasks are already queued, further tasks are
        // dropped silently with no exception.
        mThreadPoolExecutor.setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardPolicy());
    }

    public void initScheduleExecutor() {
        mScheduledExecutorService = new ScheduledThreadPoolExecutor(
                //核心线程数
                CORE_POOL_SIZE,
                //线程工厂：按名称模板创建守护线程
                new BasicThreadFactory.Builder().namingPattern(THREAD_NAME).daemon(true).build()
        );
    }

    public void execute(Runnable runnable) {
        mThreadPoolExecutor.execute(runnable);
    }

    /**
     * Delay and period are in seconds; the task repeats until the pool shuts down or one run
     * throws.
     */
    public void executorScheduleFixedRate(Runnable command, long initialDelay, long period) {
        mScheduledExecutorService.scheduleAtFixedRate(command, initialDelay, period, TimeUnit.SECONDS);
    }

    /**
     * Returns the tasks that were queued but never started.
     */
    public List<Runnable> shutdownNow() {
        return mScheduledExecutorService.shutdownNow();
    }

    public void shutdown() {
        // The check makes a call before initScheduleExecutor do nothing.
        if (mScheduledExecutorService != null) {
            mScheduledExecutorService.shutdown();
        }

    }

}
