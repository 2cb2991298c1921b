/*
 * An executor whose only working operation reports whether the calling thread is the Android main
 * thread, by comparing it with the main looper's thread. It also owns a lock object and a fixed
 * pool of four named worker threads, created when the executor is constructed. The remaining
 * operations throw UnsupportedOperationException.
 */
package app.arch.executor;

import android.graphics.Path;
import android.graphics.Typeface;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class DiskIoTaskExecutor extends TaskExecutor
{
    public final Object lock = new Object();
    /**
     * The pool keeps at most four worker threads, so a fifth task waits in the pool's queue until
     * one of them is free.
     */
    public final ExecutorService diskIoExecutor = Executors.newFixedThreadPool(4, new ThreadFactory() {
        // The counter is atomic, so threads created concurrently still get distinct numbers.
        public final AtomicInteger threadCount = new AtomicInteger(0);

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r);
            // getAndIncrement returns the value before incrementing, so the threads are named
            // arch_disk_io_0, arch_disk_io_1 and so on.
            String name = String.format("arch_disk_io_%d", threadCount.getAndIncrement());

            thread.setName(name);

            return thread;
        }
    });

    public DiskIoTaskExecutor() {
        super(0);
    }

    // Only isMainThread is supported by this executor.
    @Override
    public Path getPath(float startX, float startY, float endX, float endY) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isMainThread() {
        // This compares thread identity only, so it can be called from any thread and posts
        // nothing to the looper.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    @Override
    public void accept(int value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onTypeface(Typeface typeface, boolean flag) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void handle(m6.a_2 value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void consume(byte[] data, int offset, int length) {
        throw new UnsupportedOperationException();
    }
}
