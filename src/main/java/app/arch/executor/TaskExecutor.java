/*
 * An abstract base that declares six operations; ArchTaskExecutor and DiskIoTaskExecutor implement
 * them. The constructor ignores its int argument.
 */
package app.arch.executor;

import android.graphics.Path;
import android.graphics.Typeface;

import c3.b0_2;

import i3.u0_2;

public abstract class TaskExecutor {
    public static TaskExecutor instance;

    public TaskExecutor(int i) {
    }

    public abstract Path getPath(float startX, float startY, float endX, float endY);

    public abstract boolean isMainThread();

    public abstract void accept(int value);

    public abstract void onTypeface(Typeface typeface, boolean flag);

    public abstract void handle(m6.a_2 value);

    /**
     * Callers must handle the two declared checked exceptions, even though the implementations
     * here throw UnsupportedOperationException instead.
     */
    public abstract void consume(byte[] data, int offset, int length) throws b0_2.c_2, u0_2.b_2;
}
