/*
 * One static instance owns a fixed pool of three threads. addTask queues work and returns at once,
 * and tasks beyond three wait in the pool's unbounded queue.
 */
package com.fendevio.sdk.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/** SDK 的后台任务线程池 */
public class ThreadPoolManager {
    private static final ThreadPoolManager instance = new ThreadPoolManager();
    private final ExecutorService pool = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            // All pool threads share the same name, so logs can tell them apart only by thread id.
            Thread t = new Thread(r, "wancms-pool");
            t.setDaemon(true); // 不阻止进程退出
            return t;
        }
    });

    public static ThreadPoolManager getInstance() {
        return instance;
    }

    public void addTask(Runnable task) {
        pool.execute(task);
    }
}
