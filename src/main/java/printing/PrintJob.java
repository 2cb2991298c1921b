package printing;

import java.util.Date;

/**
 * The printer's job state as the status page, the widgets and the control page show it. state is
 * OctoPrint's state text, e.g. "Operational", "Printing", "Paused" or "Offline".
 */
public class PrintJob {
    public String state;
    public String fileName;
    public String filePath;
    public Date date;
    public String user;
    public long sizeBytes;
    public String estimatedPrintTime;
    public float filamentLength;
    public float filamentVolume;
    public String printTime;
    public String printTimeLeft;
    public long filePosition;
    public int progress;
    public String bytesRatio;

    public boolean isConnected() {
        return state != null && !state.startsWith("Offline") && !state.startsWith("Error") && !"Closed".equals(state);
    }

    public boolean isPrinting() {
        return state != null && state.startsWith("Printing");
    }

    public boolean isPaused() {
        return "Paused".equals(state) || "Pausing".equals(state);
    }
}
