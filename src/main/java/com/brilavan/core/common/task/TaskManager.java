package com.brilavan.core.common.task;

import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.ThreadUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs tasks on background threads (daemon threads of one pool) and posts runnables to the main
 * thread.
 */
public class TaskManager {
    private static final String TAG = "TaskManager";
    private static final TaskManager INSTANCE = new TaskManager();

    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "core-task-" + count.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    });

    private TaskManager() {
    }

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    /**
     * Runs task.doTask() on a background thread. An exception it throws is logged and ends only
     * that task.
     */
    public void submit(final Task task) {
        if (task == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.doTask();
                } catch (Throwable t) {
                    LogUtil.errorWithException(TAG, "task failed", t);
                }
            }
        });
    }

    /**
     * Queues the runnable on the main thread; it runs later, never inside this call.
     */
    public void post(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        ThreadUtil.getMainHandler().post(runnable);
    }
}
