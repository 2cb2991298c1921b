/*
 * Holds the welcome screen's views as final fields, each set once from a constructor argument; the
 * class finds no views itself.
 */
package databinding;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager2.widget.ViewPager2;

/**
 * Views of layout activity_welcome. The root is also the welcome layout whose transitions the
 * activity tunes.
 */
public final class ActivityWelcomeBinding {
    /**
     * rootView and welcomeLayout are separate arguments of the same type, so the caller decides
     * whether they are one view.
     */
    public final RelativeLayout rootView;
    public final Button addPrinterButton;
    public final LinearLayout divider;
    public final LinearLayout indicatorLayout;
    /**
     * These two indicator images, 0 and 1, are the only page markers the binding holds.
     */
    public final ImageView pageIndicator0;
    public final ImageView pageIndicator1;
    public final RelativeLayout welcomeLayout;
    public final ImageButton swipeRightButton;
    public final ViewPager2 viewPager;

    /**
     * Arguments are stored as given, with no null checks, so a view the caller could not find
     * stays null in its field.
     */
    public ActivityWelcomeBinding(RelativeLayout rootView, Button addPrinterButton, LinearLayout divider,
            LinearLayout indicatorLayout, ImageView pageIndicator0, ImageView pageIndicator1,
            RelativeLayout welcomeLayout, ImageButton swipeRightButton, ViewPager2 viewPager) {
        this.rootView = rootView;
        this.addPrinterButton = addPrinterButton;
        this.divider = divider;
        this.indicatorLayout = indicatorLayout;
        this.pageIndicator0 = pageIndicator0;
        this.pageIndicator1 = pageIndicator1;
        this.welcomeLayout = welcomeLayout;
        this.swipeRightButton = swipeRightButton;
        this.viewPager = viewPager;
    }
}
