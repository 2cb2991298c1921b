/*
 * Runs background work on a pool of ten threads. Work that finds all ten busy waits in an
 * unbounded first-in-first-out queue. The queue and time unit are static, so every TaskExecutor
 * built feeds the same queue.
 */
package executor;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
    public ThreadPoolExecutor pool;

    public static volatile TaskExecutor instance;

    public static final BlockingQueue<Runnable> queue = new LinkedBlockingQueue();
    public static final TimeUnit unit = TimeUnit.SECONDS;

    public TaskExecutor() {
        int threadPoolSize = 10;
        long keepAliveTime = 120L;
        // Core and maximum size are both ten, so the pool stays at ten threads.
        pool = new ThreadPoolExecutor(threadPoolSize,
                                        threadPoolSize,
                                        keepAliveTime,
                                        unit,
                                        queue);
    }
}
