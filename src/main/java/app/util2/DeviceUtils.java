package app.util2;

import android.content.Context;
import android.content.res.Configuration;
import android.util.TypedValue;

/**
 * Screen size and unit helpers.
 */
public class DeviceUtils {

    /**
     * A large screen (about 7 inches and up), the same test as the "large" resource qualifier.
     */
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_LARGE);
    }

    /**
     * A large screen held in landscape, where the main screen shows the status page beside the
     * pager (layout-large-land).
     */
    public static boolean isLargeLandscape(Context context) {
        return isTablet(context) && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float getDimension(Context context, int resId) {
        return context.getResources().getDimension(resId);
    }
}
