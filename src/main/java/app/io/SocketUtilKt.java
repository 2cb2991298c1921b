/*
 * Gathers independent static helpers that share no state. They cover text and character handling,
 * closing a resource while keeping a primary exception, caching the intercepted form of a
 * continuation, wrapping sources and sinks in buffered forms, and binding a socket's streams to a
 * shared timeout. The class also holds a segment binary search and a network check.
 */
package app.io;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import androidx.appcompat.widget.w0_2;

import checks.Checks;
import continuations.ContinuationImpl;
import coroutines.Continuation;
import coroutines.ContinuationInterceptor;
import coroutines.CoroutineContext;
import errors.ValueConverters;
import functions.Function1;
import ranges.IntRange;
import result.Failure;

import stream.BufferSegment;
import stream.BufferedSink;
import stream.BufferedSource;
import stream.RealBufferedSink;
import stream.RealBufferedSource;
import stream.Sink;
import stream.SocketLogs;
import stream.SocketSink;
import stream.SocketSource;
import stream.SocketTimeout;
import stream.Source;
import stream.StreamSink;
import stream.StreamSource;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;
import java.util.logging.Logger;

import tasks.Task;
import tasks.TaskMessage;
import tasks.TaskRunner;

import text.StringOps;

public class SocketUtilKt {


    public static int logDebug(String input) {
        return Log.d("greenDAO", input);
    }

    /**
     * Checks run in a fixed order: a given transform wins, then null or a CharSequence is appended
     * directly, then a Character as a single char, and anything else through String.valueOf.
     * Example: 5 with no transform appends "5".
     */
    public static final <T> void appendValue(Appendable appendable, T value, Function1<? super T, ? extends CharSequence> transform) throws IOException {
        if (transform != null) {
            appendable.append(transform.invoke(value));
        } else if (value == null ? true : (value instanceof CharSequence)) {
            appendable.append((CharSequence) value);
        } else if (value instanceof Character) {
            appendable.append(((Character) value).charValue());
        } else {
            appendable.append(String.valueOf(value));
        }
    }

    /**
     * Accepts 2 to 36 inclusive and returns the value unchanged. Otherwise it throws, with the
     * value and the valid range in the message.
     */
    public static final int checkRadix(int radix) {
        if (2 <= radix && 36 >= radix) {
            return radix;
        } else {
            throw new IllegalArgumentException(w0_2.a("radix ", radix, " was not in valid range ").append(new IntRange(2, 36))
                    .toString());
        }
    }

    /**
     * With no cause, any close failure propagates. Otherwise that failure is added to the cause as
     * suppressed and not thrown, so the caller can throw the cause itself.
     */
    public static final void closeWithException(Closeable closeable, Throwable cause) throws IOException {
        if (cause == null) {
            closeable.close();
        } else {

            try {
                closeable.close();
            } catch (Throwable suppressed) {
                ValueConverters.addSuppressed(cause, suppressed);
            }
        }

    }

    /**
     * Exact match first, then uppercase, then lowercase. The last check catches characters whose
     * uppercase forms differ while their lowercase forms agree.
     */
    public static final boolean charsEqual(char first, char other, boolean ignoreCase) {
        if (first == other) {
            return true;
        }
        if (!ignoreCase) {
            return false;
        }
        if (Character.toUpperCase(first) == Character.toUpperCase(other)) {
            return true;
        }
        return Character.toLowerCase(first) == Character.toLowerCase(other);
    }


    /**
     * Rounds half away from zero into µs, ms or s, right-aligned to six characters. Example:
     * 999,499 gives "999 µs", while 999,500 gives (999,500 + 500,000) / 1,000,000 = 1, printed as
     * "  1 ms". The seconds unit carries a trailing space so it lines up with "ms".
     */
    public static final String formatNanos(long nanos) {
        String s = String.format("%6s",
                Arrays.copyOf(new Object[]{nanos <= -999500000 ? (nanos - 500000000) / 1000000000 + " s "
                : nanos <= -999500 ? (nanos - 500000) / 1000000 + " ms"
                : nanos <= 0L ? (nanos - 500) / 1000 + " \u00b5s"
                : nanos < 999500 ? (nanos + 500) / 1000 + " \u00b5s"
                : nanos < 999500000 ? (nanos + 500000) / 1000000 + " ms" : (nanos + 500000000) / 1000000000 + " s "}, 1));
        Checks.checkExpressionNotNull(s, "java.lang.String.format(format, *args)");
        return s;
    }

    /**
     * Logs at FINE: the task name, the text left-justified to 22 characters, then the message
     * name.
     */
    public static final void logFine(TaskMessage message, Task task, String msg) {
        TaskRunner.Companion companion = TaskRunner.Companion;
        Logger logger = TaskRunner.logger;
        String name = task.name;
        String padded = String.format("%-22s", Arrays.copyOf(new Object[]{msg}, 1));
        Checks.checkExpressionNotNull(padded, "java.lang.String.format(format, *args)");
        logger.fine(name + " " + padded + ": " + message.name);
    }

    /**
     * A non-ContinuationImpl is returned as it is. Otherwise the cached result is reused, or the
     * context's ContinuationInterceptor is asked once. If none is present or it returns null, the
     * continuation itself is cached, so later calls return the same object.
     */
    public static final <T> Continuation<T> intercepted(Continuation<? super T> continuation) {
        Checks.checkParameterNotNull(continuation, "$this$intercepted");
        ContinuationImpl impl = (ContinuationImpl) (!(continuation instanceof ContinuationImpl) ? null : continuation);
        if (impl != null) {
            continuation = impl.intercepted;
            if (continuation == null) {
                CoroutineContext context = impl.context;
                Checks.checkNotNull(context);
                int typeId = ContinuationInterceptor.TYPE_ID;
                ContinuationInterceptor interceptor = context.get(ContinuationInterceptor.Key.INSTANCE);
                if (interceptor == null || (continuation = interceptor.interceptContinuation(impl)) == null) {
                    continuation = impl;
                }
                impl.intercepted = (Continuation<Object>) continuation;
            }
        }
        return (Continuation<T>) continuation;
    }

    /**
     * Returns the Failure typed as Object.
     */
    public static final Object createFailure(Throwable exception) {
        Checks.checkParameterNotNull(exception, "exception");
        return new Failure(exception);
    }

    public static final BufferedSource bufferedSource(Source source) {
        return new RealBufferedSource(source);
    }

    public static final BufferedSink bufferedSink(Sink sink) {
        Checks.checkParameterNotNull(sink, "$this$buffer");
        return new RealBufferedSink(sink);
    }

    /**
     * Searches the first segments.length entries of the directory for pos + 1. Example: directory
     * [3, 7, 10] and pos 4 search for 5; the miss ends with fromIndex 1, midIndex −2 and result 1.
     * pos 2 finds 3 exactly, giving 0.
     */
    public static final int binarySearchSegment(BufferSegment byteString, int pos) {
        int[] directory = byteString.directory;
        int elementIndex = pos + 1;
        int fromIndex = 0;
        int size = byteString.segments.length;
        Checks.checkParameterNotNull(directory, "$this$binarySearch");
        int toIndex = size - 1;
        while (true) {
            int midIndex;
            if (fromIndex <= toIndex) {
                // + binds before >>>, so the sum is halved, and the unsigned shift keeps the
                // result non-negative even if the sum overflows.
                midIndex = fromIndex + toIndex >>> 1;
                int midVal = directory[midIndex];
                if (midVal < elementIndex) {
                    fromIndex = midIndex + 1;
                    continue;
                }
                if (midVal > elementIndex) {
                    toIndex = midIndex - 1;
                    continue;
                }
            } else {
                midIndex = -fromIndex - 1;
            }
            // a miss maps to the segment that contains the position
            return midIndex < 0 ? ~midIndex : midIndex;
        }
    }

    public static final Sink openSink(Socket socket) throws IOException {
        Logger logger = SocketLogs.logger;
        // One SocketTimeout is shared by the stream sink and the wrapper that is returned.
        SocketTimeout timeout = new SocketTimeout(socket);
        OutputStream outputStream = socket.getOutputStream();
        Checks.checkExpressionNotNull(outputStream, "getOutputStream()");
        StreamSink sink = new StreamSink(outputStream, timeout);
        return new SocketSink(timeout, sink);
    }

    public static final Source openSource(Socket socket) throws IOException {
        Logger logger = SocketLogs.logger;
        // As in openSink, one timeout object serves both the stream source and the returned
        // SocketSource.
        SocketTimeout timeout = new SocketTimeout(socket);
        InputStream inputStream = socket.getInputStream();
        Checks.checkExpressionNotNull(inputStream, "getInputStream()");
        StreamSource source = new StreamSource(inputStream, timeout);
        return new SocketSource(timeout, source);
    }

    public static final boolean isGetsocknameError(AssertionError error) {
        Logger logger = SocketLogs.logger;
        Throwable cause = error.getCause();
        // True only when the error has a cause and its own message contains "getsockname failed",
        // matched case-sensitively.
        boolean result = false;
        if (cause != null) {
            String message = error.getMessage();
            if (message != null ? StringOps.contains(message, "getsockname failed", false, 2) : false) {
                result = true;
            }
        }
        return result;
    }

    /**
     * A null context, a missing connectivity service or no active network all give false. A
     * network still connecting counts as available.
     */
    public static boolean isNetworkAvailable(Context c) {
        if (c == null)
            return false;

        ConnectivityManager connectivity = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info == null)
                return false;

            return info.isConnectedOrConnecting();
        } else {
            return false;
        }
    }

    public static final boolean isWhitespace(char c) {
        return Character.isWhitespace(c) || Character.isSpaceChar(c);
    }
}
