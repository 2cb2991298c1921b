/*
 * Runs a two-page welcome pager. onCreate checks each required child view, builds the binding, and
 * wires an adapter, a page-change callback and two colour animators. The adapter creates the intro
 * page and the add-printer page and stores them in the activity's fields. The loop at the start of
 * onCreate fills the same fields when pages come back from saved state. The page callback drives
 * both animators from the scroll position, shifts the intro page's parallax images, and swaps the
 * page indicators and the arrow and add-printer buttons. Permission results go to the add-printer
 * page whenever it exists.
 */
package com.dorberix.octoremote.view.activity;

import android.animation.ArgbEvaluator;
import android.animation.LayoutTransition;
import android.animation.ValueAnimator;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.dorberix.octoremote.R;

import app.ui.activity.BaseActivity;
import app.ui.activity.UiColorAnimationListener;
import app.ui.activity.WelcomeNavigationListener;

import androidx.core.content.ContextCompat;

import androidx.viewbinding.ViewBindings;

import databinding.ActivityWelcomeBinding;

import app.control.AddPrinterFragment;
import app.control.WelcomeFragment;

public class WelcomeActivity extends BaseActivity {

    /**
     * Set either by createFragment or by the restore loop in onCreate. The scroll callback checks
     * that it is added and has a binding before moving its views.
     */
    public WelcomeFragment firstPageFragment;
    /**
     * Null until page 1 is created or restored. onRequestPermissionsResult forwards results to it
     * only when it is set.
     */
    public AddPrinterFragment secondPageFragment;
    public ActivityWelcomeBinding binding;
    /**
     * Never played on a timer. Its play time is set from the pager position in onPageScrolled, so
     * the colour tracks the swipe.
     */
    public ValueAnimator backgroundAnimator;
    public ValueAnimator textColorAnimator;

    @Override
    public void onBackPressed() {
        // Back closes the activity from either page. It does not return the pager to the first
        // page.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Pages restored from saved state are not passed through createFragment again.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            // Fragments are matched by type, so any other fragment the manager holds is ignored.
            if (restored instanceof WelcomeFragment) {
                firstPageFragment = (WelcomeFragment) restored;
            } else if (restored instanceof AddPrinterFragment) {
                secondPageFragment = (AddPrinterFragment) restored;
            }
        }

        // Runs before the layout is inflated and before theme attributes are resolved further
        // down.
        applyThemeAndLocale();

        View view = getLayoutInflater().inflate(R.layout.activity_welcome, null, false);
        // missingId always holds the ID currently being looked up, and each successful lookup
        // moves it to the next ID. On failure it names the first absent view for the exception at
        // the end of the method.
        int missingId = R.id.add_printer_button;
        Button addPrinterButton = (Button) ViewBindings.findChildViewById(view, R.id.add_printer_button);
        if (addPrinterButton != null) {
            missingId = R.id.divider;
            LinearLayout divider = (LinearLayout) ViewBindings.findChildViewById(view, R.id.divider);
            if (divider != null) {
                missingId = R.id.indicator_layout;
                LinearLayout indicatorLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.indicator_layout);
                if (indicatorLayout != null) {
                    missingId = R.id.page_indicator_0;
                    ImageView pageIndicator0 = (ImageView) ViewBindings.findChildViewById(view, R.id.page_indicator_0);
                    if (pageIndicator0 != null) {
                        missingId = R.id.page_indicator_1;
                        ImageView pageIndicator1 = (ImageView) ViewBindings.findChildViewById(view, R.id.page_indicator_1);
                        if (pageIndicator1 != null) {
                            // The root is passed to the binding twice. The second slot is read
                            // back later as the RelativeLayout whose layout transition gets a zero
                            // start delay.
                            RelativeLayout root = (RelativeLayout) view;
                            ImageButton swipeRightButton =
                                    (ImageButton) ViewBindings.findChildViewById(view, R.id.swipe_right_button);
                            // For these last two views missingId is assigned only in the failure
                            // branches, not before the lookup.
                            if (swipeRightButton != null) {
                                ViewPager2 viewPager = (ViewPager2) ViewBindings.findChildViewById(view, R.id.view_pager);
                                if (viewPager != null) {
                                    binding = new ActivityWelcomeBinding(root, addPrinterButton, divider, indicatorLayout,
                                            pageIndicator0, pageIndicator1, root, swipeRightButton, viewPager);
                                    setContentView(root);

                                    WelcomeActivity.WelcomePagerAdapter adapter = new WelcomePagerAdapter(this);

                                    Window window = getWindow();
                                    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                                    ((RelativeLayout) binding.welcomeLayout).getLayoutTransition()
                                            .setStartDelay(LayoutTransition.APPEARING, 0);

                                    ((ViewPager2) binding.viewPager).setAdapter(adapter);
                                    // The indicator state applied right after matches
                                    // onPageSelected(0), so the first page looks selected before
                                    // any callback fires.
                                    binding.viewPager.registerOnPageChangeCallback(new WelcomeActivity.WelcomePageChangeListener());

                                    ((ImageView) binding.pageIndicator0).animate()
                                            .scaleX(1.2f)
                                            .scaleY(1.2f)
                                            .alpha(0.5f);
                                    ((ImageView) binding.pageIndicator1).animate()
                                            .scaleX(1f)
                                            .scaleY(1f)
                                            .alpha(0.12f);

                                    // The end colours come from theme attributes and the start
                                    // colours from fixed resources. Page 0 therefore shows
                                    // welcome_background with white text, and the colours reach
                                    // the theme values on page 1.
                                    TypedValue typedValue = new TypedValue();
                                    Resources.Theme theme = this.getTheme();
                                    // The same TypedValue is reused for both lookups, so each
                                    // result is copied into an int before the next
                                    // resolveAttribute call.
                                    theme.resolveAttribute(R.attr.themeTextColor, typedValue, true);
                                    int colorTo = typedValue.data;

                                    theme.resolveAttribute(R.attr.themeBackground, typedValue, true);
                                    int backgroundColorTo = typedValue.data;
                                    // the long duration lets the play time follow the pager scroll position
                                    backgroundAnimator = ValueAnimator.ofObject(
                                            new ArgbEvaluator(),
                                            ContextCompat.getColor(this, R.color.welcome_background),
                                            backgroundColorTo
                                    );
                                    // The duration is 10^10 ms, and onPageScrolled sets the play
                                    // time to (position + offset) × 10^10. For example, position 0
                                    // with offset 0.5 gives 5·10^9, halfway, so the colour is
                                    // halfway between start and end. Position 1 with offset 0
                                    // gives the full duration and the end colour.
                                    backgroundAnimator.setDuration(10000000000L);
                                    backgroundAnimator.addUpdateListener(new UiColorAnimationListener(this, 0));
                                    textColorAnimator = ValueAnimator.ofObject(
                                            new ArgbEvaluator(),
                                            ContextCompat.getColor(this, R.color.white),
                                            colorTo
                                    );
                                    textColorAnimator.setDuration(10000000000L);
                                    textColorAnimator.addUpdateListener(new UiColorAnimationListener(this, 1));

                                    ((ImageButton) binding.swipeRightButton).setOnClickListener(new WelcomeNavigationListener(this, 0));
                                    ((Button) binding.addPrinterButton).setOnClickListener(new WelcomeNavigationListener(this, 1));

                                    SharedPreferences preferences =
                                            androidx.preference.PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

                                    // If the flag is absent or false, it is written as true.
                                    // apply() saves it in the background without blocking
                                    // onCreate.
                                    if (!preferences.getBoolean(getString(R.string.pref_webcam_url_migration_complete), false)) {
                                        SharedPreferences.Editor editor = preferences.edit();
                                        editor.putBoolean(getString(R.string.pref_webcam_url_migration_complete), true);
                                        editor.apply();
                                    }
                                    // Returning here skips the missing-view exception below.
                                    return;
                                }
                                missingId = R.id.view_pager;
                            } else {
                                missingId = R.id.swipe_right_button;
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. getResourceName turns the numeric ID into its
        // resource name for the message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarded only when the add-printer page has been created or restored.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (secondPageFragment != null) {
            secondPageFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Keeps the colour animators, parallax images, indicators and bottom buttons in step with the
     * pager. It reads the activity's binding and fragment fields.
     */
    public class WelcomePageChangeListener extends ViewPager2.OnPageChangeCallback {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position + positionOffset runs from 0.0 to 1.0 across the two pages, so both
            // animators move in lockstep from start colour to end colour.
            backgroundAnimator.setCurrentPlayTime((long)((position + positionOffset) * 10000000000f));
            textColorAnimator.setCurrentPlayTime((long)((position + positionOffset) * 10000000000f));

            // The offset is 0 to 1 within a swipe. At offset 0.5 the images shift −50, +50 and −50
            // pixels, the middle one moving against the others. The guards skip this while page 0
            // is not created or has no views.
            if (firstPageFragment != null && firstPageFragment.isAdded() && firstPageFragment.binding != null) {
                ((ImageView) firstPageFragment.binding.parallaxImage).setTranslationX(positionOffset * -100f);
                ((ImageView) firstPageFragment.binding.counterParallaxImage).setTranslationX(positionOffset * 100f);
                ((ImageView) firstPageFragment.binding.trailingParallaxImage).setTranslationX(positionOffset * -100f);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Positions other than 0 and 1 leave the indicators unchanged. The arrow is hidden and
            // the add-printer button shown only on the last position, which is 1 while the count
            // is 2.
            if (position == 0) {
                ((ImageView) binding.pageIndicator0).animate()
                        .scaleX(1.2f)
                        .scaleY(1.2f)
                        .alpha(0.5f);
                ((ImageView) binding.pageIndicator1).animate()
                        .scaleX(1f)
                        .scaleY(1f)
                        .alpha(0.12f);
            }
            else if (position == 1) {
                ((ImageView) binding.pageIndicator0).animate()
                        .scaleX(1f)
                        .scaleY(1f)
                        .alpha(0.12f);
                ((ImageView) binding.pageIndicator1).animate()
                        .scaleX(1.2f)
                        .scaleY(1.2f)
                        .alpha(0.5f);
            }
            ((ImageButton) binding.swipeRightButton).setVisibility(
                    position == ((ViewPager2) binding.viewPager).getAdapter().getItemCount() - 1 ? View.GONE : View.VISIBLE);
            ((Button) binding.addPrinterButton).setVisibility(
                    position == ((ViewPager2) binding.viewPager).getAdapter().getItemCount() - 1 ? View.VISIBLE : View.GONE);
        }

        /**
         * Drag and settle states need no handling, since colour and parallax follow onPageScrolled
         * alone.
         */
        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Supplies the two pages and records each new instance in the activity's fields. Instances
     * restored from saved state never pass through here.
     */
    public class WelcomePagerAdapter extends FragmentStateAdapter {

        public WelcomePagerAdapter(FragmentActivity fa) {
            super(fa);
        }

        @Override
        public Fragment createFragment(int position) {
            switch (position) {
                case 0:
                    // Overwrites any earlier reference, so the field always points at the most
                    // recently created intro page.
                    firstPageFragment = new WelcomeFragment();
                    return firstPageFragment;
                case 1:
                    secondPageFragment = new AddPrinterFragment();
                    return secondPageFragment;
                default:
                    // Unreachable while getItemCount returns 2.
                    return null;
            }
        }

        @Override
        public int getItemCount() {
            return 2;
        }
    }
}
