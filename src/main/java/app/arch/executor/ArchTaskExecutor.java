/*
 * A process-wide singleton executor that supports only the main-thread check, which it forwards to
 * a DiskIoTaskExecutor built in its constructor. Every other operation throws
 * UnsupportedOperationException. getInstance creates the single instance lazily, using
 * double-checked locking on the class.
 */
package app.arch.executor;

import android.graphics.Path;
import android.graphics.Typeface;

public class ArchTaskExecutor extends TaskExecutor
{
    /**
     * This is volatile so that a thread reading it without the lock sees a fully constructed
     * instance after another thread publishes it inside the synchronized block.
     */
    public static volatile ArchTaskExecutor INSTANCE;

    /**
     * isMainThread always reads this field, so whatever executor it holds decides the answer.
     */
    public TaskExecutor delegate;

    public ArchTaskExecutor() {
        super(0);
        this.delegate = new DiskIoTaskExecutor();
    }

    public static ArchTaskExecutor getInstance() {
        if(INSTANCE != null) {
            return INSTANCE;
        }
        else {
            synchronized(ArchTaskExecutor.class) {
                // The second check is needed because another thread may have created the instance
                // while this one waited for the lock; without it, two instances could be built.
                if(INSTANCE == null) {
                    INSTANCE = new ArchTaskExecutor();
                }

                return INSTANCE;
            }
        }
    }

    // Only isMainThread is supported by this executor.
    @Override
    public Path getPath(float startX, float startY, float endX, float endY) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isMainThread() {
        return delegate.isMainThread();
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
