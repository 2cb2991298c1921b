package ui.control;

import java.util.Date;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Provides formatting for time values relative to a start time.
 */
public class RelativeTimeFormatter extends ValueFormatter {

    /**
     * Time that mins are increasing from in seconds since epoch, ignoring millis.
     */
    public long startTime;

    /**
     * v and secsPast are seconds on the same scale, and the result is minutes relative to now. For
     * example, v 0 with secsPast 600 gives "-10 min". Anything above -30 seconds, including future
     * times, reads "now".
     */
    @Override
    public String getFormattedValue(float v) {
        // Convert to difference between start time and now in seconds,
        // modulo ten mil secs for whenever it could be that long ago
        float secsPast = (float) (((new Date().getTime() / 1000) - startTime) % 1E07);
        // We want to preserve precision for decimals. Send relative time to mins
        float mins = (v - secsPast) / 60F;

        // Round and format
        if (mins > -.5) {
            return "now";
        } else {
            int roundedMins = Math.round(mins);
            return String.valueOf(roundedMins) + " min";
        }
    }
}
