/*
 * Collects static UI helpers: building server addresses, turning byte counts, durations, elapsed
 * times, sizes and timelapse modes into display strings, classifying printer state names, creating
 * Material shape treatments, padding animator sets, and keeping Material shape drawables'
 * elevation in step with their view. The class has no fields, so nothing carries over between
 * calls. Several methods change the objects passed in: playTogetherWithDuration inserts into the
 * caller's list, and the elevation helpers write to the drawable.
 */
package app.ui.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.dorberix.octoremote.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import com.google.android.material.internal.ViewUtils;
import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.CutCornerTreatment;
import com.google.android.material.shape.EdgeTreatment;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.RoundedCornerTreatment;
import timelapse.ModeSetting;

/**
 * Static helpers for formatting printer values, animations and background drawables.
 */
public class FormatUtils {

    public static StringBuilder prependScheme(String addr, boolean isHttps) {
        StringBuilder addrBuilder = new StringBuilder();
        if(!(addr.contains("http://") || addr.contains("https://"))){
            String prefix = isHttps ? "https://" : "http://";
            addrBuilder.append(prefix);
        }
        addrBuilder.append(addr.trim());
        return addrBuilder;
    }

    public static void checkTrue(boolean b){
        if(!b) throw new IllegalArgumentException();
    }

    public static CornerTreatment createStrategy(int i) {
        // Any value other than 1, including negatives, falls through the default label to rounded
        // corners.
        switch (i) {
            default:
            case 0:
                return new RoundedCornerTreatment();
            case 1:
                return new CutCornerTreatment();
        }
    }

    public static EdgeTreatment createDefaultStrategy() {
        return new EdgeTreatment();
    }

    public static float distance(float xA, float yA, float xB, float yB) {
        float dx = (xB - xA), dy = (yB - yA);
        return (float) Math.hypot(dx,dy);
    }

    /**
     * Amount 0 gives start and 1 gives stop; 0.25 between 10 and 20 gives 12.5. Amounts outside
     * 0..1 are not clamped, so the result extrapolates.
     */
    public static float mix(float start, float stop, float amount){
        return start * (1f - amount) + stop * amount;
    }

    /**
     * Format a byte value into B, KB, MB, or GB.
     */
    public static String formatBytes(Long bytes) {
        // Null and zero both show "-". Negative counts never exceed the base, so they print as
        // bytes, such as "-5.0B".
        if(bytes == null || bytes == 0) return "-";

        float base = 1024;
        float n = bytes;
        String unit = "B";
        // Each step divides only when the value is strictly above 1024, so exactly 1024 stays
        // "1024.0B", while 1572864 becomes 1536 KB and then "1.5MB". Anything beyond 1024 GB
        // remains in GB. The decimal separator follows the default locale.
        if (n > base) { n /= base; unit = "KB"; }
        if (n > base) { n /= base; unit = "MB"; }
        if (n > base) { n /= base; unit = "GB"; }
        String s = String.format("%.1f", n) + unit;
        return s;
    }

    /** Format two byte values as a ratio. */
    public static String formatBytesRatio(Long numerator, Long denominator) {

        return formatBytes(numerator) + " / " + formatBytes(denominator);

    }

    /** Format a floating point value into a string, with 0 or 1 decimal places. */
    public static String formatDecimal(float value, int decimalPlaces){
        // Any decimalPlaces other than 1, including 2, prints a rounded whole number.
        return decimalPlaces == 1 ? String.format("%.1f", value) : String.format("%.0f", value);
    }

    public static String formatSize3d(float width, float height, float depth) {
        return String.format("%.2f", width) + "mm × " + String.format("%.2f", height) + "mm × " + String.format("%.2f", depth) + "mm";
    }

    public static String formatOptionalDecimal(float value, int decimalPlaces){
        // Only an exact zero reads "off"; 0.01 with zero decimal places prints "0".
        if (value == 0f) return "off";
        return (decimalPlaces == 1) ? String.format("%.1f", value) : String.format("%.0f", value);
    }


    /** Create a standard Date-Time formatter. */
    public static DateFormat createDateTimeFormat(int dateStyle, int timeStyle) {
        String dateFormat, timeFormat;
        // Styles 0 to 3 run from the longest pattern to the shortest, in the same order as
        // DateFormat FULL, LONG, MEDIUM and SHORT. The patterns are fixed US English regardless of
        // the device locale.
        switch (dateStyle) {
            case 0: dateFormat = "EEEE, MMMM d, yyyy"; break;
            case 1: dateFormat = "MMMM d, yyyy"; break;
            case 2: dateFormat = "MMM d, yyyy"; break;
            case 3: dateFormat = "M/d/yy"; break;
            default: throw new IllegalArgumentException("Unknown DateFormat style: " + dateStyle);
        }
        switch (timeStyle) {
            // Styles 0 and 1 share one pattern; both include the time zone.
            case 0: case 1: timeFormat = "h:mm:ss a z"; break;
            case 2: timeFormat = "h:mm:ss a"; break;
            case 3: timeFormat = "h:mm a"; break;
            default: throw new IllegalArgumentException("Unknown DateFormat style: " + timeStyle);
        }
        return new SimpleDateFormat(dateFormat + " " + timeFormat, Locale.US);
    }

    /** Test whether the given printer state is one of the known active states. */
    public static boolean isPrinterBusy(String state) {
        if(state == null) return false;
        // Matching is exact and case-sensitive. "Operational" counts as busy alongside the
        // printing states, and any unlisted name, such as "Offline", returns false.
        switch (state) {
            case "Printing":
            case "Printing from SD":
            case "Paused":
            case "Pausing":
            case "Resuming":
            case "Sending file to SD":
            case "Transferring file to SD":
            case "Cancelling":
            case "Starting":
            case "Starting print from SD":
            case "Finishing":
            case "Operational":
                return true;
            default:
                return false;
        }
    }

    /** Play the animators together, padded with an empty animator as long as the longest one. */
    public static void playTogetherWithDuration(AnimatorSet animatorSet, List<Animator> items) {
        // Each animator's span is its start delay plus its duration. For example, 300 ms with a
        // 100 ms delay and 500 ms with no delay give a total of 500 ms.
        long totalAnimationsDuration = 0;
        for (int i = 0, size = items.size(); i < size; i++) {
            final Animator anim = items.get(i);
            final long anim_offsetTime = anim.getStartDelay();
            final long anim_duration   = anim.getDuration();
            final long anim_totalTime  = anim_offsetTime + anim_duration;
            totalAnimationsDuration = Math.max(totalAnimationsDuration, anim_totalTime);
        }
        // A 0-to-0 animator changes no value but stretches the set to the longest span. It is
        // inserted at index 0 of the caller's list, so an unmodifiable list throws
        // UnsupportedOperationException.
        ValueAnimator anim = ValueAnimator.ofInt(0, 0);
        anim.setDuration(totalAnimationsDuration);
        items.add(0, anim);
        animatorSet.playTogether(items);
    }

    /** Set the offset on the view's background drawable, refreshing it only when the value changes. */
    public static void setBackgroundOffset(View view, float offset){
        Drawable d = view.getBackground();
        // Backgrounds that are not Material shape drawables, including null, are left alone.
        if(!(d instanceof MaterialShapeDrawable)) return;
        MaterialShapeDrawable sd = (MaterialShapeDrawable) d;

        if(sd.getElevation() != offset){
            sd.setElevation(offset);
        }
    }

    /**
     * Runs only when the drawable's elevation overlay is enabled. It copies the view's parent
     * absolute elevation into the drawable, writing only when the value differs.
     */
    public static void syncElevation(View view, MaterialShapeDrawable shadow) {
        boolean isShadowEnable = shadow.isElevationOverlayEnabled();
        if(isShadowEnable) { // only updated if the config exists and is enabled
            float elevation = ViewUtils.getParentAbsoluteElevation(view);
            if(shadow.getParentAbsoluteElevation() != elevation){
                shadow.setParentAbsoluteElevation(elevation);
            }
        }
    }

    /** Format a seconds value into an hh:mm:ss clock string. */
    public static String formatDuration(Long secondsValue) {
        if(secondsValue == null) return "-";

        // Seconds and then minutes are peeled off by remainder and division. Hours are not wrapped
        // at 24, so 90061 gives "25:01:01"; negative input yields negative fields.
        long sec = secondsValue % 60;
        secondsValue /= 60;

        long min = secondsValue % 60;
        secondsValue /= 60;

        long hour = secondsValue;
        String s = String.format("%02d", hour) + ":" + String.format("%02d", min) + ":" + String.format("%02d", sec);
        return s;
    }

    /** Format an elapsed-seconds value into a shorter friendly form. */
    public static String formatRelativeTime(Float secondsValue) {
        // Values below 1, including negatives, show "-". Each unit reports its singular form just
        // above the previous unit's limit. Otherwise the value is rounded: 90 seconds is 1.5
        // minutes, which rounds to "2 minutes".
        if(secondsValue == null || secondsValue < 1) return "-";

        float value = secondsValue;
        // seconds
        if(value < 60) {
            if (value < 1.25) {
                return "a second";
            }
            return String.valueOf(Math.round(value)) + " seconds";
        }

        // minutes
        value /= 60f;
        if(value < 60) {
            if (value < 1.25) {
                return "a minute";
            }
            return String.valueOf(Math.round(value)) + " minutes";
        }

        // hours
        value /= 60f;
        if(value < 24) {
            if (value < 1.25) {
                return "an hour";
            }
            // Hours are rounded to the nearest half: 2.3 hours doubles to 4.6, rounds to 5, and
            // halves back to "2.5 hours".
            return String.format("%.1f",Math.round(value * 2f) / 2f) + " hours";
        }

        // days
        value /= 24f;
        if(value < 30) {
            if (value < 1.5) {
                return "a day";
            }
            return String.valueOf(Math.round(value)) + " days";
        }

        // months
        value /= 30f;
        if(value < 12) {
            if (value < 1.5) {
                return "a month";
            }
            return String.valueOf(Math.round(value)) + " months";
        }

        // years
        value /= 12f;
        // Years have no upper unit, so very long spans keep counting in years.
        if(value < 1.5) {

            return "a year";
        }
        return String.valueOf(Math.round(value)) + " years";
    }

    public static String formatElapsed(Integer value) {
        // Delegates to formatRelativeTime, so values under one second also show "-".
        return value == null ? "-" : formatRelativeTime(value.floatValue());
    }

    public static String describeMode(Context ctx, ModeSetting modeSetting) {
        if(modeSetting == null) return "-";
        // The Context supplies the localized labels. Timed mode appends its interval in seconds,
        // and unknown modes show "-".
        switch (modeSetting.mode) {
            case 0: return ctx.getString(R.string.off);
            case 1: return ctx.getString(R.string.timed) + " (" + modeSetting.interval + " sec)";
            case 2: return ctx.getString(R.string.on_z_change);
            default: return "-";
        }
    }
}
