package app.model;

/**
 * How often a file was printed, and how its last print went (date in seconds).
 */
public class PrintStats {
    public final int failure;
    public final int success;
    public final long lastDate;
    public final long lastPrintTime;
    public final boolean lastSuccess;

    public PrintStats(int failure, int success, long lastDate, long lastPrintTime, boolean lastSuccess) {
        this.failure = failure;
        this.success = success;
        this.lastDate = lastDate;
        this.lastPrintTime = lastPrintTime;
        this.lastSuccess = lastSuccess;
    }

    public long getLastDate() {
        return lastDate;
    }

    public long getLastPrintTime() {
        return lastPrintTime;
    }

    public boolean isLastSuccess() {
        return lastSuccess;
    }
}
