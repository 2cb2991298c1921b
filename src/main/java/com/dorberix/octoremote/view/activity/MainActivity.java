/*
 * Main printer-control screen. onCreate inflates activity_main, binds every required view by hand
 * and throws NullPointerException naming the first one it cannot find. It then picks a printer
 * from the intent data or from the saved preference id, running one-time preference migrations on
 * the second path, and wires the presenters, navigation drawer, pager, tabs, speed-dial buttons,
 * dialogs and two bottom sheets. The other methods are callbacks that share the viewHolder binding
 * and the seven-slot fragments array: slot numbers are logical pages, while tab numbers shrink by
 * one on large landscape screens, where the status page sits outside the pager. onCreate must
 * finish before anything touches viewHolder, the sheets or mainPresenter; with no printer it
 * finishes early, so onCreateOptionsMenu and onDestroy test mainPresenter for null.
 */
package com.dorberix.octoremote.view.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.PreferenceManager;
import androidx.viewbinding.ViewBindings;

import chart.ChartInitRunnable;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.dorberix.octoremote.App;
import com.dorberix.octoremote.R;
import com.dorberix.octoremote.view.component.FABLabel;
import com.dorberix.octoremote.view.component.LockingViewPager;
import com.dorberix.octoremote.view.component.SpinningFAB;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import app.files.MainPagerAdapter;
import app.ui.activity.BaseActivity;
import app.ui.activity.MainActivityActionListener;
import app.ui.activity.MainActivityDialogClickListener;
import binding.GCodeViewBinding;
import databinding.MainContentBinding;
import databinding.ControlViews;
import app.component.ComponentImpl;
import app.component.SubComponent;
import app.component.SubComponentImpl;
import app.files.FileEntry2;
import app.control.RefreshFragment;
import app.control.SlicerFragment;
import app.control.StatusFragment;
import helper.PreferenceHelper;
import model.Printer;
import app.net.NetworkReceiver;
import app.net.RequestState;
import presenter.MainPresenter;
import presenter.NavDrawerPresenter;
import app.repository3.PrinterRepository;
import app.intent.IntentHelper;
import ui.control.DialogClickListener;
import ui.control.DrawerClickListener;
import ui.control.FabLabelAnimator;
import ui.control.NavDrawerController;
import util.AppUpgradeHelper;
import app.util2.DeviceUtils;
import app.util2.ViewShortcutUtils;

/**
 * Receives the status, slicer and pager-lock callbacks listed here and routes them to the bound
 * views or to the page fragments held in the fragments array.
 */
public class MainActivity extends BaseActivity
        implements StatusFragment.InteractionListener, SlicerFragment.SlicerListener, LockingViewPager.SwipeLockListener
{
    /**
     * Page used by onResume when no current page has been saved in preferences yet.
     */
    public static final int DEFAULT_PAGE_INDEX = 0;
    /**
     * Puts the upload progress wheel into its indeterminate spin and records that state in
     * progressVisible.
     */
    @Override
    public void onConnected() {
        ((MainContentBinding) viewHolder.content).uploadProgress.setVisibility(View.VISIBLE);
        ((MainContentBinding) viewHolder.content).uploadProgress.spin();
        // setUploadProgressVisible reads this flag, so an upload shown later brings the wheel back
        // only while this is true.
        progressVisible = true;
    }

    /**
     * Hides the wheel and clears the flag, so a later setUploadProgressVisible(true) shows the
     * upload FAB without the wheel.
     */
    @Override
    public void onDisconnected()
    {
        ((MainContentBinding) viewHolder.content).uploadProgress.setVisibility(View.GONE);
        progressVisible = false;
    }

    /**
     * Spins below one percent and shows a determinate arc otherwise; for example 0.005 keeps the
     * wheel spinning, while 0.3 is passed unchanged to setProgress.
     */
    @Override
    public void onProgress(float pct)
    {
        // The threshold keeps a value that is still almost zero from being drawn as an empty arc.
        if (pct < 0.01)
        {
            ((MainContentBinding) viewHolder.content).uploadProgress.spin();
        }
        else
        {
            ((MainContentBinding) viewHolder.content).uploadProgress.setProgress(pct);
        }

    }


    /**
     * Moves to the slicer tab and hands it the chosen file. The slicer's slot in fragments stays 6
     * in both layouts, so that slot must already hold a SlicerFragment; otherwise the cast or the
     * null dereference fails.
     */
    @Override
    public void onFileSelected(FileEntry2 file)
    {
        // On large landscape screens the status page is not in the pager, so every tab index is
        // one lower and the slicer tab is 5 instead of 6.
        if (DeviceUtils.isLargeLandscape(this)) {
            ((MainContentBinding) viewHolder.content).tabLayout.getTabAt(5).select();
        }
        else {
            ((MainContentBinding) viewHolder.content).tabLayout.getTabAt(6).select();
        }
        ((SlicerFragment) fragments[6]).slicerPresenter.setSliceFile(file);
    }


    /**
     * Selects the status tab only when the status page is inside the pager, then refreshes slot 0.
     * Slot 0 must be filled before this runs, otherwise refresh dereferences null.
     */
    @Override
    public void onAction() {
        if (!DeviceUtils.isLargeLandscape(this)) {
            ((MainContentBinding) viewHolder.content).tabLayout.getTabAt(0).select();
        }
        // On large landscape screens this is the StatusFragment that onCreate places beside the
        // pager.
        fragments[0].refresh();
    }

    /**
     * Despite its name this does not touch the activity title. A null title collapses the
     * move-file sheet, and any other value fills the sheet's label through the move_file_here
     * string and expands the sheet.
     */
    @Override
    public void setTitle(String title)
    {
        // null means there is no move target, so the sheet is collapsed and not hidden.
        if (title == null)
        {
            moveFileSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        else
        {
            ((MainContentBinding) viewHolder.content).moveFileLabel.setText(getString(R.string.move_file_here, title));
            moveFileSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    /**
     * One slot per logical page: slot 0 is the status page, slot 6 the slicer, and slots 3 and 5
     * receive permission results. Slots can be null, and every loop here skips null entries.
     */
    public final RefreshFragment[] fragments = new RefreshFragment[7];
    /**
     * Set to false in onStart and back to true in onStop; it starts true because the activity is
     * not yet visible.
     */
    public boolean stopped = true;

    public MainPagerAdapter pagerAdapter;

    /**
     * Root binding created once in onCreate; its content field is cast to MainContentBinding
     * wherever the main views are needed.
     */
    public GCodeViewBinding viewHolder;
    /**
     * Bottom sheet around the control-lock banner. It starts hidden, and setControlsLocked expands
     * or collapses it.
     */
    public BottomSheetBehavior<View> controlLockSheet;
    /**
     * Bottom sheet for moving a file. It starts hidden, and setTitle expands or collapses it.
     */
    public BottomSheetBehavior<View> moveFileSheet;
    /**
     * The three secondary FABs in the order upload, SD and folder; index i is paired with the
     * label at the same index in speedDialLabels.
     */
    public List<SpinningFAB> speedDialFabs;
    public List<FABLabel> speedDialLabels;

    /**
     * Supplied by the component in onCreate; its controller field holds the NavDrawerPresenter
     * that runs the drawer's loaders.
     */
    public NavDrawerController navDrawerPresenter;
    /**
     * Mirrored to the pref_controls_locked preference by setControlsLocked and restored from it in
     * onCreateOptionsMenu.
     */
    public boolean controlsLocked = false;
    /**
     * Last state requested from animateSpeedDial, recorded before any animation starts.
     */
    public boolean fabsExpanded;
    /**
     * True between onConnected and onDisconnected.
     */
    public boolean progressVisible;

    /**
     * Three-button dialog built in onCreate; this class never shows it itself.
     */
    public Dialog authDialog;

    public MainPresenter mainPresenter;

    /**
     * Restored from the saved bundle in onCreate and passed on to the presenter and to
     * setCurrentPrinter as the onInit flag.
     */
    public boolean configChanged;

    /**
     * Shared request state whose three store fields setCurrentPrinter replaces when the printer
     * changes.
     */
    public RequestState printerStore;

    public Printer currentPrinter;

    /**
     * Fades a view in to alpha outAlpha over 200 ms, or out to 0 over 150 ms followed by a
     * ChartInitRunnable for the view.
     */
    public final void fadeView(View view, boolean in, float outAlpha)
    {
        // Skips a null view, a fade-in of a view that is already VISIBLE, and a fade-out of a view
        // that is already GONE. An INVISIBLE view passes in both directions.
        if (view != null && (!in || view.getVisibility() != View.VISIBLE) && (in || view.getVisibility() != View.GONE))
        {
            if (in)
            {
                // Alpha is zeroed before the view turns visible, so it cannot appear for a frame
                // at its previous opacity.
                view.setAlpha(0);
                view.setVisibility(View.VISIBLE);
                // outAlpha is the end value of the fade-in; for example the speed-dial background
                // stops at 0.9 rather than fully opaque.
                view.animate().alpha(outAlpha).setDuration(200);
            }
            else
            {
                // This branch does not change visibility itself; anything that happens after the
                // fade is left to the end action.
                view.animate().alpha(0).setDuration(150).withEndAction(new ChartInitRunnable(view));
            }
        }
    }

    /**
     * Opens or closes the speed dial. Opening turns the main FAB and staggers the secondary FABs
     * and labels; closing hides all the FABs at once and shrinks each visible label.
     */
    public final void animateSpeedDial(boolean show)
    {
        // Recorded up front, so the flag follows the request even when the main FAB's icon
        // animation is skipped.
        fabsExpanded = show;
        int delay = 0;
        if (show)
        {
            // Show the speed dial FABs
            SpinningFAB speedDial = ((MainContentBinding) viewHolder.content).fabUpload;

            // The expanded flag stops a second start of the icon animator. A drawable that is not
            // a LayerDrawable leaves the icon, the rotation and the flag untouched.
            if (!speedDial.expanded && speedDial.getDrawable() instanceof LayerDrawable) {
                speedDial.expanded = true;
                speedDial.iconAnimator.start();
                speedDial.animate().rotation(90f);
            }

            fadeView(((MainContentBinding) viewHolder.content).speedDialBackground, true, .9f);

            // Both lists were built with three entries in onCreate; they must stay the same length
            // because the same index is used for both.
            for (int i = 0; i < speedDialFabs.size(); i++) {
                SpinningFAB fab = speedDialFabs.get(i);
                fab.postDelayed(new ChartInitRunnable(fab), delay);
                FABLabel label = speedDialLabels.get(i);
                label.postDelayed(new FabLabelAnimator(label, 0), delay);
                // With three FABs the posts fire at 0, 30 and 60 ms.
                delay += 30; // 30ms delay between each FAB
            }
        }
        else
        {
            // Hide the fabs
            fadeView(((MainContentBinding) viewHolder.content).speedDialBackground, false, .9f);
            SpinningFAB speedDialButton = ((MainContentBinding) viewHolder.content).fabUpload;

            // Mirrors the opening branch: the icon animation is reversed and the rotation undone
            // only if it was applied.
            if (speedDialButton.expanded && speedDialButton.getDrawable() instanceof LayerDrawable) {
                speedDialButton.expanded = false;
                speedDialButton.iconAnimator.reverse();
                speedDialButton.animate().rotation(0f);
            }

            for (SpinningFAB fab : speedDialFabs)
            {
                // No stagger on close; every secondary FAB hides in the same frame.
                fab.hide();
            }

            for (FABLabel label : speedDialLabels)
            {
                // A label that is already GONE is not animated again.
                if (label.getVisibility() == View.GONE)
                    continue;
                // Made unclickable before the 100 ms shrink starts, so a tap during the animation
                // does nothing.
                label.setClickable(false);
                label.animate().scaleX(0).scaleY(0).alpha(0).setDuration(100).withEndAction(new FabLabelAnimator(label, 1));
            }
        }
    }

    /**
     * Switches the lock icon and the lock sheet, saves the state and passes it to every fragment
     * as its auto-refresh flag. Locking also collapses the move-file sheet, so both sheets are not
     * expanded together.
     */
    public void setControlsLocked(boolean locked)
    {
        controlsLocked = locked;
        if (locked)
        {
            ((MainContentBinding) viewHolder.content).toolbar.getMenu().findItem(R.id.action_control_lock).setIcon(R.drawable.ic_baseline_lock_24);
            // Locked: the sheet expands and keeps a 16 dp peek height.
            controlLockSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
            controlLockSheet.setPeekHeight((int) DeviceUtils.dpToPx(this, 16));
            moveFileSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        else
        {
            ((MainContentBinding) viewHolder.content).toolbar.getMenu().findItem(R.id.action_control_lock).setIcon(R.drawable.ic_baseline_lock_open_24);
            // Unlocked: the peek height shrinks to 8 dp and the sheet collapses to it.
            controlLockSheet.setPeekHeight((int) DeviceUtils.dpToPx(this, 8));
            controlLockSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
            // The 500 ms snackbar appears only if getState already reports STATE_COLLAPSED right
            // after the request; any other reported state skips it.
            if (controlLockSheet.getState() == BottomSheetBehavior.STATE_COLLAPSED)
                showSnackbar(R.string.controls_unlocked, 500);
        }
        // Save the new lock state
        SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
        // Same key that onCreateOptionsMenu reads to restore the lock on the next launch.
        prefsEditor.putBoolean(getString(R.string.pref_controls_locked), controlsLocked);
        prefsEditor.apply();
        // Adjust the auto-refresh feature
        for (RefreshFragment fragment : fragments)
            if (fragment != null) {
                // Locked passes true and unlocked passes false to each non-null fragment.
                fragment.setAutoRefresh(controlsLocked);
            }
    }

    /**
     * The pager reads this flag; lock and unlock only set or clear it.
     */
    public void lockPager() { ((MainContentBinding) viewHolder.content).viewPager.locked = true; }
    public void unlockPager() { ((MainContentBinding) viewHolder.content).viewPager.locked = false; }

    /**
     * Forwards results for request codes 0 and 1 to slot 0 when it is filled; other codes go only
     * to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 || requestCode == 0)
            if (fragments[0] != null) {
                fragments[0].onActivityResult(requestCode, resultCode, data);
            }
    }

    /**
     * When closeDrawers returns false the press goes to the dispatcher; a true result consumes it.
     */
    @Override
    public void onBackPressed()
    {
        // Let the navigation drawer handle back first
        if (!navDrawerPresenter.closeDrawers())
            getOnBackPressedDispatcher().onBackPressed();
    }

    /**
     * Builds the whole screen in one pass. Every labelled block that breaks on a missing view ends
     * in a throw after it, and the success path returns before reaching any throw.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("MainActivity", "Activity created");
        // The theme is applied before super.onCreate.
        applyThemeAndLocale();
        super.onCreate(savedInstanceState);

        // Inflated without a parent; the root must be a DrawerLayout, because it is cast to one
        // further down.
        View rootView = getLayoutInflater().inflate(R.layout.activity_main, null, false);
        // Starts at R.id.app, so a missing app view is what the last throw reports.
        int missingId = R.id.app;
        // Leaving this block by break always leads to the NullPointerException after it, built
        // from missingId.
        bindMain: {
            View appView = ViewBindings.findChildViewById(rootView, R.id.app);
            if (appView == null) {
                break bindMain;
            }
            // Set before every break out of bindApp, so the throw after that block names the view
            // that was missing.
            int missingAppId;
            bindApp: {
                // appbar has no null check and goes into the binding as it is found, possibly
                // null.
                AppBarLayout appbar = ViewBindings.findChildViewById(appView, R.id.appbar);
                TextView bottomSheetControlUnlock = ViewBindings.findChildViewById(appView, R.id.bottom_sheet_control_unlock);
                if (bottomSheetControlUnlock == null) {
                    missingAppId = R.id.bottom_sheet_control_unlock;
                    break bindApp;
                }
                TextView cancelMoveFileButton = ViewBindings.findChildViewById(appView, R.id.cancel_move_file_button);
                if (cancelMoveFileButton == null) {
                    missingAppId = R.id.cancel_move_file_button;
                    break bindApp;
                }
                FrameLayout controlLockLayout = ViewBindings.findChildViewById(appView, R.id.control_lock_layout);
                if (controlLockLayout == null) {
                    missingAppId = R.id.control_lock_layout;
                    break bindApp;
                }
                FABLabel createFolderLabel = ViewBindings.findChildViewById(appView, R.id.create_folder_label);
                if (createFolderLabel == null) {
                    missingAppId = R.id.create_folder_label;
                    break bindApp;
                }
                SpinningFAB fabEdit = ViewBindings.findChildViewById(appView, R.id.fab_edit);
                if (fabEdit == null) {
                    missingAppId = R.id.fab_edit;
                    break bindApp;
                }
                SpinningFAB fabFolder = ViewBindings.findChildViewById(appView, R.id.fab_folder);
                if (fabFolder == null) {
                    missingAppId = R.id.fab_folder;
                    break bindApp;
                }
                SpinningFAB fabSd = ViewBindings.findChildViewById(appView, R.id.fab_sd);
                if (fabSd == null) {
                    missingAppId = R.id.fab_sd;
                    break bindApp;
                }
                SpinningFAB fabUpload = ViewBindings.findChildViewById(appView, R.id.fab_upload);
                if (fabUpload == null) {
                    missingAppId = R.id.fab_upload;
                    break bindApp;
                }
                SpinningFAB fabUploadSub = ViewBindings.findChildViewById(appView, R.id.fab_upload_sub);
                if (fabUploadSub == null) {
                    missingAppId = R.id.fab_upload_sub;
                    break bindApp;
                }
                // Also optional: neither view is checked. land_large_status_page later receives
                // the status fragment on large landscape screens.
                LinearLayout landLargeStatusPage = ViewBindings.findChildViewById(appView, R.id.land_large_status_page);
                RelativeLayout leftPanel = ViewBindings.findChildViewById(appView, R.id.left_panel);
                TextView moveFileButton = ViewBindings.findChildViewById(appView, R.id.move_file_button);
                if (moveFileButton == null) {
                    missingAppId = R.id.move_file_button;
                    break bindApp;
                }
                TextView moveFileLabel = ViewBindings.findChildViewById(appView, R.id.move_file_label);
                if (moveFileLabel == null) {
                    missingAppId = R.id.move_file_label;
                    break bindApp;
                }
                FrameLayout moveFileLayout = ViewBindings.findChildViewById(appView, R.id.move_file_layout);
                if (moveFileLayout == null) {
                    missingAppId = R.id.move_file_layout;
                    break bindApp;
                }
                ProgressBar progressBar = ViewBindings.findChildViewById(appView, R.id.progressBar);
                if (progressBar == null) {
                    missingAppId = R.id.progressBar;
                    break bindApp;
                }
                LinearLayout progressLayout = ViewBindings.findChildViewById(appView, R.id.progress_layout);
                if (progressLayout == null) {
                    missingAppId = R.id.progress_layout;
                    break bindApp;
                }
                // The app view itself is the content root and must be a CoordinatorLayout; it is
                // passed to the binding twice.
                CoordinatorLayout contentRoot = (CoordinatorLayout) appView;
                View speedDialBackground = ViewBindings.findChildViewById(appView, R.id.speed_dial_background);
                if (speedDialBackground == null) {
                    missingAppId = R.id.speed_dial_background;
                    break bindApp;
                }
                TabLayout tabLayout = ViewBindings.findChildViewById(appView, R.id.tab_layout);
                if (tabLayout == null) {
                    missingAppId = R.id.tab_layout;
                    break bindApp;
                }
                Toolbar toolbar = ViewBindings.findChildViewById(appView, R.id.toolbar);
                if (toolbar == null) {
                    missingAppId = R.id.toolbar;
                    break bindApp;
                }
                FABLabel uploadLabel = ViewBindings.findChildViewById(appView, R.id.upload_label);
                if (uploadLabel == null) {
                    missingAppId = R.id.upload_label;
                    break bindApp;
                }
                ProgressWheel uploadProgress = ViewBindings.findChildViewById(appView, R.id.upload_progress);
                if (uploadProgress == null) {
                    missingAppId = R.id.upload_progress;
                    break bindApp;
                }
                FABLabel uploadSdLabel = ViewBindings.findChildViewById(appView, R.id.upload_sd_label);
                if (uploadSdLabel == null) {
                    missingAppId = R.id.upload_sd_label;
                    break bindApp;
                }
                LockingViewPager viewPager = ViewBindings.findChildViewById(appView, R.id.view_pager);
                if (viewPager == null) {
                    missingAppId = R.id.view_pager;
                    break bindApp;
                }
                // The argument order must match MainContentBinding's constructor, because many
                // neighbouring parameters share a type.
                MainContentBinding content = new MainContentBinding(contentRoot, appbar, bottomSheetControlUnlock,
                        cancelMoveFileButton, controlLockLayout, createFolderLabel, fabEdit, fabFolder, fabSd,
                        fabUpload, fabUploadSub, landLargeStatusPage, leftPanel, moveFileButton,
                        moveFileLabel, moveFileLayout, progressBar, progressLayout, contentRoot,
                        speedDialBackground, tabLayout, toolbar, uploadLabel, uploadProgress,
                        uploadSdLabel, viewPager);
                // Needs the inflated root to be a DrawerLayout; it is passed to GCodeViewBinding
                // twice.
                DrawerLayout drawerLayout = (DrawerLayout) rootView;
                // Looked up in the root rather than the app view; if it is missing, bindMain is
                // left with missingId set, so the error names navigation_view.
                NavigationView navigationView = ViewBindings.findChildViewById(rootView, R.id.navigation_view);
                if (navigationView == null) {
                    missingId = R.id.navigation_view;
                    break bindMain;
                }

                // Everything that reads viewHolder depends on this assignment, so nothing below
                // may move above it.
                viewHolder = new GCodeViewBinding(drawerLayout, content, drawerLayout, navigationView);
                // The bound root becomes the window content before the toolbar and listeners are
                // set up.
                setContentView(drawerLayout);
                // Fixed-size lists; the order here defines which label pairs with which FAB in
                // animateSpeedDial.
                speedDialFabs = Arrays.asList(
                        ((MainContentBinding) viewHolder.content).fabUploadSub,
                        ((MainContentBinding) viewHolder.content).fabSd,
                        ((MainContentBinding) viewHolder.content).fabFolder
                );
                speedDialLabels = Arrays.asList(
                        ((MainContentBinding) viewHolder.content).uploadLabel,
                        ((MainContentBinding) viewHolder.content).uploadSdLabel,
                        ((MainContentBinding) viewHolder.content).createFolderLabel
                );

                // Making the toolbar the support action bar is what lets the menu inflate into it
                // and lets setCurrentPrinter set the title.
                setSupportActionBar(((MainContentBinding) viewHolder.content).toolbar);

                PreferenceHelper helper = preferenceHelper;
                // The repository comes from the App's application component, so it is shared
                // beyond this activity.
                PrinterRepository p_repo = ((App) getApplicationContext()).appComponent.printerRepository();

                // Attempt to load the Printer by ID, first from the stored Uri and then from saved prefs
                Printer p;
                // Yields null for an empty repository, the printer named by the intent data if it
                // can be selected, or otherwise the printer whose id is stored in preferences.
                selectPrinter: {
                    // With no printers at all, the migrations below are skipped and p stays null.
                    if (p_repo.items.isEmpty())
                    {
                        p = null;
                    }
                    else
                    {
                        try
                        {
                            // The whole data string is read as a printer id; for example "42"
                            // selects id 42.
                            Uri printerUri = getIntent().getData();
                            // A non-numeric string throws NumberFormatException, and a failed
                            // select returns false; both fall through to the saved-id path.
                            if (printerUri != null && p_repo.select(Long.valueOf(printerUri.toString())))
                            {
                                p = p_repo.getSelected();
                                // Leaving here also skips every preference migration below, so
                                // those run only on launches without a usable intent id.
                                break selectPrinter;
                            }
                        }
                        catch (NumberFormatException ignored) {}

                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        long printerId;
                        try
                        {
                            // 0 is returned when no id has been stored; that value is then passed
                            // straight to select.
                            printerId = prefs.getLong("pref_current_printer_id", 0L);
                        }
                        catch (ClassCastException e)
                        {
                            // The stored ID was a String in older versions
                            AppUpgradeHelper upgradeHelper = helper.upgradeHelper;
                            SharedPreferences upgradePrefs = PreferenceManager.getDefaultSharedPreferences(App.from(upgradeHelper.context));
                            Log.d("AppUpgradeHelper", "Upgrading from <1.3");
                            try
                            {
                                // The legacy string is used as a printer name, and the id of the
                                // printer with that name becomes the current id.
                                String legacyId = upgradePrefs.getString("pref_current_printer_id", "");
                                printerId = upgradeHelper.printerRepository.findByName(legacyId).id;
                                Log.d("AppUpgradeHelper", "Found last selected printer");
                            }
                            catch (ClassCastException legacyError)
                            {
                                Log.e("AppUpgradeHelper", "Error finding the last printer; choosing first in list");
                                // Falls back to the repository's current selection when the string
                                // read fails as well.
                                printerId = upgradeHelper.printerRepository.getSelected().id;
                            }
                            // The id is rewritten as a long under the same key, so the next
                            // getLong succeeds and this branch does not run again.
                            SharedPreferences.Editor prefsEditor = upgradePrefs.edit();
                            prefsEditor.putLong("pref_current_printer_id", printerId);
                            prefsEditor.apply();
                        }

                        // Migrate the webcam settings of each printer
                        AppUpgradeHelper webcamUpgrade = helper.upgradeHelper;
                        SharedPreferences webcamPrefs = PreferenceManager.getDefaultSharedPreferences(App.from(webcamUpgrade.context));
                        // Runs once per install, guarded by its completion flag. Horizontal plus
                        // vertical flip gives rotate 2; horizontal alone gives mirror; vertical
                        // alone gives rotate 2 plus mirror; neither changes nothing.
                        if (!webcamPrefs.getBoolean("pref_webcam_rotation_migration_complete", false))
                        {
                            for (Printer printer : webcamUpgrade.printerRepository.items)
                            {
                                // The old flip flags are left as they were; only webcamRotate and
                                // webcamMirror are set.
                                if (printer.webcamFlipHorizontal)
                                {
                                    if (printer.webcamFlipVertical)
                                    {
                                        printer.webcamRotate = 2;
                                        continue;
                                    }
                                    printer.webcamMirror = true;
                                    continue;
                                }
                                // Reached only when the horizontal flip is off, because both
                                // horizontal cases end in continue.
                                if (printer.webcamFlipVertical)
                                {
                                    printer.webcamRotate = 2;
                                    printer.webcamMirror = true;
                                }
                            }
                            Log.i("AppUpgradeHelper", "Upgraded webcam settings for 1.3.2");
                            SharedPreferences.Editor prefsEditor = webcamPrefs.edit();
                            prefsEditor.putBoolean("pref_webcam_rotation_migration_complete", true);
                            prefsEditor.apply();
                        }

                        AppUpgradeHelper shortcutUpgrade = helper.upgradeHelper;
                        SharedPreferences shortcutPrefs = PreferenceManager.getDefaultSharedPreferences(App.from(shortcutUpgrade.context));
                        // Builds the shortcuts for every printer once, then records the flag so
                        // later launches skip it.
                        if (!shortcutPrefs.getBoolean("pref_app_shortcuts_established", false))
                        {
                            ViewShortcutUtils.updateShortcuts(shortcutUpgrade.context, shortcutUpgrade.printerRepository.items);
                            Log.i("AppUpgradeHelper", "Upgraded app shortcuts for 1.3.3");
                            SharedPreferences.Editor prefsEditor = shortcutPrefs.edit();
                            prefsEditor.putBoolean("pref_app_shortcuts_established", true);
                            prefsEditor.apply();
                        }

                        AppUpgradeHelper gcodeUpgrade = helper.upgradeHelper;
                        SharedPreferences gcodePrefs = PreferenceManager.getDefaultSharedPreferences(App.from(gcodeUpgrade.context));
                        // Writes the three GCode limits as strings of their integer resource
                        // defaults, for example an integer 5 becomes "5", and sets the flag in the
                        // same apply.
                        if (!gcodePrefs.getBoolean("pref_gcode_preferences_added", false))
                        {
                            SharedPreferences.Editor prefsEditor = gcodePrefs.edit();
                            prefsEditor.putString(gcodeUpgrade.context.getString(R.string.pref_key_gcode_auto_download_mobile_limit),
                                    String.valueOf(gcodeUpgrade.context.getResources().getInteger(R.integer.file_auto_download_limit_mobile_default)));
                            prefsEditor.putString(gcodeUpgrade.context.getString(R.string.pref_key_gcode_auto_download_wifi_limit),
                                    String.valueOf(gcodeUpgrade.context.getResources().getInteger(R.integer.file_auto_download_limit_wifi_default)));
                            prefsEditor.putString(gcodeUpgrade.context.getString(R.string.pref_key_gcode_auto_visualize_limit),
                                    String.valueOf(gcodeUpgrade.context.getResources().getInteger(R.integer.file_auto_visualize_default)));
                            Log.i("AppUpgradeHelper", "Added default GCode Viewer preferences for 1.4");
                            prefsEditor.putBoolean("pref_gcode_preferences_added", true);
                            prefsEditor.apply();
                        }

                        // Selects the resolved id; getSelected can still return null, which the
                        // check below handles.
                        p_repo.select(printerId);
                        p = p_repo.getSelected();
                    }
                }

                // With no printer the activity opens the welcome screen and finishes before any
                // presenter exists. Finishing inside onCreate sends Android straight to onDestroy,
                // skipping onStart, onResume and onStop, which use mainPresenter without a check.
                if (p == null) {
                    // No printer available
                    connectionService.openWelcomeScreen(this);
                    finish();
                    return;
                }

                // bindingHelper must be a ComponentImpl. Each dependency is pulled from it by
                // hand, and the non-null checks fail fast on a null result.
                ComponentImpl component = (ComponentImpl) bindingHelper;
                IntentHelper connection = component.appComponent.intentHelper();
                Objects.requireNonNull(connection, "Cannot return null from a non-@Nullable component method");
                connectionService = connection;
                PreferenceHelper injectedHelper = component.appComponent.preferenceHelper();
                Objects.requireNonNull(injectedHelper, "Cannot return null from a non-@Nullable component method");
                preferenceHelper = injectedHelper;
                // Each provider's get result is stored as it is; whether the instance is new or
                // shared is decided by the component.
                navDrawerPresenter = component.networkProvider.get();
                pagerAdapter = new MainPagerAdapter(component.contextProvider.get());
                mainPresenter = component.uploadProvider.get();
                RequestState requestState = component.appComponent.requestState();
                Objects.requireNonNull(requestState, "Cannot return null from a non-@Nullable component method");
                printerStore = requestState;

                // The flag comes from onSaveInstanceState, which stores isChangingConfigurations;
                // after a rotation it reads true.
                if (savedInstanceState != null)
                    if (savedInstanceState.containsKey("CONFIG_CHANGE_KEY"))
                        configChanged = savedInstanceState.getBoolean("CONFIG_CHANGE_KEY");

                // Initialize the main presenter
                MainPresenter presenter = mainPresenter;
                boolean configChange = configChanged;
                Log.d("MainPresenter", "Initializing " + (configChange ? "" : "NOT") + "due to a config change");
                presenter.activity = this;
                presenter.configChanging = configChange;
                // The presenter subscribes to printer and SD state through its inner listener
                // classes.
                presenter.printerRepository.addListener(presenter.new PrinterStateListener());
                presenter.printerLoader.addListener(presenter.new SdStateListener());
                NetworkReceiver networkReceiver = presenter.networkReceiver;
                Context applicationContext = getApplicationContext();
                networkReceiver.listeners.add(presenter);
                // Seeds the receiver's mobile flag from the current network. With no active
                // network the flag keeps whatever value it already had.
                NetworkInfo activeNetworkInfo = ((ConnectivityManager) applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE))
                        .getActiveNetworkInfo();
                if (activeNetworkInfo != null) {
                    networkReceiver.mobile = activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
                }
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                // Registered on the application context rather than the activity, listening for
                // CONNECTIVITY_CHANGE broadcasts.
                applicationContext.registerReceiver(networkReceiver, filter);
                // The printer passed is the repository's getSession result, not p. On a
                // configuration change onInit is true, so the data stores are not rebuilt.
                setCurrentPrinter(presenter.printerRepository.getSession(), configChange);

                // Initialize the navigation drawer
                NavDrawerController navDrawer = navDrawerPresenter;
                GCodeViewBinding binding = viewHolder;
                navDrawer.binding = binding;
                // The drawer toggle links the toolbar's navigation button to the drawer; syncState
                // updates the icon to the drawer's current state.
                ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(navDrawer.activity,
                        (DrawerLayout) binding.drawerLayout,
                        ((MainContentBinding) binding.content).toolbar,
                        R.string.navigation_drawer_open,
                        R.string.navigation_drawer_close);
                DrawerLayout drawer = (DrawerLayout) binding.drawerLayout;
                drawer.addDrawerListener(drawerToggle);
                drawerToggle.syncState();
                // The header is inflated into the navigation view and bound with the same
                // labelled-block check as the main layout.
                View headerView = ((NavigationView) binding.navigationView).inflateHeaderView(R.layout.nav_header_main);
                int missingHeaderId;
                bindHeader: {
                    TextView currentPrinterLabel = ViewBindings.findChildViewById(headerView, R.id.current_printer_label);
                    if (currentPrinterLabel == null) {
                        missingHeaderId = R.id.current_printer_label;
                        break bindHeader;
                    }
                    ImageView headerExpandButton = ViewBindings.findChildViewById(headerView, R.id.header_expand_button);
                    if (headerExpandButton == null) {
                        missingHeaderId = R.id.header_expand_button;
                        break bindHeader;
                    }
                    RelativeLayout navHeaderRoot = ViewBindings.findChildViewById(headerView, R.id.nav_header_root);
                    if (navHeaderRoot == null) {
                        missingHeaderId = R.id.nav_header_root;
                        break bindHeader;
                    }
                    ShapeableImageView printerImage = ViewBindings.findChildViewById(headerView, R.id.printer_image);
                    if (printerImage == null) {
                        missingHeaderId = R.id.printer_image;
                        break bindHeader;
                    }
                    ImageView printerSettingsButton = ViewBindings.findChildViewById(headerView, R.id.printer_settings_button);
                    if (printerSettingsButton == null) {
                        missingHeaderId = R.id.printer_settings_button;
                        break bindHeader;
                    }
                    TextView urlLabel = ViewBindings.findChildViewById(headerView, R.id.url_label);
                    if (urlLabel == null) {
                        missingHeaderId = R.id.url_label;
                        break bindHeader;
                    }
                    // The header root must be a LinearLayout; navHeaderRoot is a separate view
                    // found inside it.
                    navDrawer.printerBinding = new ControlViews((LinearLayout) headerView, currentPrinterLabel,
                            urlLabel, printerImage, headerExpandButton);
                    // The integer picks the action inside DrawerClickListener: 0 for a tap on the
                    // header, 1 for the settings button.
                    navHeaderRoot.setOnClickListener(new DrawerClickListener(navDrawer, 0));
                    printerSettingsButton.setOnClickListener(new DrawerClickListener(navDrawer, 1));
                    ((NavigationView) binding.navigationView).setNavigationItemSelectedListener(navDrawer);
                    // Built once and stored on the controller. Cancel has a null listener, so it
                    // simply dismisses; proceed goes to DialogClickListener.
                    MaterialAlertDialogBuilder confirmBuilder = new MaterialAlertDialogBuilder(navDrawer.activity);
                    confirmBuilder.setNegativeButton(R.string.action_cancel, null);
                    confirmBuilder.setPositiveButton(R.string.action_proceed, new DialogClickListener(navDrawer));
                    navDrawer.confirmDialog = confirmBuilder.create();
                    SharedPreferences drawerPrefs = PreferenceManager.getDefaultSharedPreferences(navDrawer.activity.getApplicationContext());
                    // Both plugin preferences default to true when they have never been set.
                    boolean psuControlEnabled = drawerPrefs.getBoolean(navDrawer.activity.getString(R.string.pref_psu_control_plugin), true);
                    boolean tpLinkEnabled = drawerPrefs.getBoolean(navDrawer.activity.getString(R.string.pref_tp_link_plugin), true);
                    NavDrawerPresenter drawerPresenter = navDrawer.controller;
                    Log.d("NavDrawerPresenter", "Nav drawer initializing");
                    // setCurrentPrinter treats a non-null navView as a drawer that is already set
                    // up. It runs earlier in onCreate, so on that first call it skips the drawer
                    // reload, and the loaders below do the first load instead.
                    drawerPresenter.navView = navDrawer;
                    drawerPresenter.psuControlEnabled = psuControlEnabled;
                    drawerPresenter.tpLinkEnabled = tpLinkEnabled;
                    NavDrawerPresenter.PrinterListListener printerCallback = drawerPresenter.new PrinterListListener();
                    drawerPresenter.psuStateListener = drawerPresenter.new PsuStateListener();
                    drawerPresenter.systemCommandsListener = drawerPresenter.new SystemCommandsListener();
                    drawerPresenter.tpLinkStateListener = drawerPresenter.new TPLinkStateListener();
                    drawerPresenter.commandListener = drawerPresenter.new TPLinkCommandListener();
                    // The session loader gets the callback as a listener and is then executed with
                    // that same callback.
                    drawerPresenter.sessionLoader.addListener(printerCallback);
                    drawerPresenter.sessionLoader.execute(printerCallback, null);
                    drawerPresenter.systemCommandLoader.execute(drawerPresenter.systemCommandsListener, null);
                    drawerPresenter.psuStateLoader.addListener(drawerPresenter.psuStateListener);
                    // PSU and TP-Link listeners are registered whatever the preferences say, but
                    // their loaders run only when the matching plugin is enabled.
                    if (psuControlEnabled) {
                        drawerPresenter.psuStateLoader.execute(null, null);
                    }
                    drawerPresenter.tpLinkStateLoader.addListener(drawerPresenter.tpLinkStateListener);
                    if (tpLinkEnabled) {
                        drawerPresenter.tpLinkStateLoader.execute(null, null);
                    }

                    // On large landscape screens the status fragment is created here and put into
                    // the land_large_status_page container beside the pager, filling slot 0.
                    if (DeviceUtils.isLargeLandscape(this))
                    {
                        fragments[0] = new StatusFragment();
                        // Uses the platform fragment manager; commit schedules the transaction
                        // rather than running it immediately.
                        getFragmentManager().beginTransaction()
                                .replace(R.id.land_large_status_page, fragments[0])
                                .commit();
                    }

                    ((MainContentBinding) viewHolder.content).viewPager.setAdapter(pagerAdapter);
                    ((MainContentBinding) viewHolder.content).viewPager.addOnPageChangeListener(mainPresenter);
                    // The presenter receives page changes, and the tabs are built from the pager
                    // once the adapter is set.
                    pagerAdapter.notifyDataSetChanged();
                    ((MainContentBinding) viewHolder.content).tabLayout.setupWithViewPager(((MainContentBinding) viewHolder.content).viewPager);

                    // Authentication dialog with three buttons; the integer passed to each
                    // listener picks dismiss (0), help (1) or settings (2).
                    MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(this);
                    dialogBuilder.setTitle(R.string.octo_auth_dialog_title);
                    dialogBuilder.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_dialog));
                    dialogBuilder.setMessage(R.string.octo_auth_dialgo_desc);
                    dialogBuilder.setNegativeButton(R.string.action_dismiss, new MainActivityDialogClickListener(this, 0));
                    dialogBuilder.setNeutralButton(R.string.action_help, new MainActivityDialogClickListener(this, 1));
                    dialogBuilder.setPositiveButton(R.string.action_settings, new MainActivityDialogClickListener(this, 2));

                    // Kept in authDialog; it is created here but not shown.
                    authDialog = dialogBuilder.create();

                    ((MainContentBinding) viewHolder.content).bottomSheetControlUnlock.setOnClickListener(new MainActivityActionListener(this, 0));
                    ((MainContentBinding) viewHolder.content).fabUpload.setOnClickListener(new MainActivityActionListener(this, 1));
                    ((MainContentBinding) viewHolder.content).speedDialBackground.setOnClickListener(new MainActivityActionListener(this, 2));
                    ((MainContentBinding) viewHolder.content).fabUploadSub.setOnClickListener(new MainActivityActionListener(this, 3));
                    ((MainContentBinding) viewHolder.content).fabSd.setOnClickListener(new MainActivityActionListener(this, 4));
                    ((MainContentBinding) viewHolder.content).fabFolder.setOnClickListener(new MainActivityActionListener(this, 5));
                    ((MainContentBinding) viewHolder.content).fabEdit.setOnClickListener(new MainActivityActionListener(this, 6));
                    ((MainContentBinding) viewHolder.content).cancelMoveFileButton.setOnClickListener(new MainActivityActionListener(this, 7));
                    ((MainContentBinding) viewHolder.content).moveFileButton.setOnClickListener(new MainActivityActionListener(this, 8));

                    // Both sheets start hidden; setControlsLocked and setTitle later switch them
                    // between collapsed and expanded.
                    controlLockSheet = BottomSheetBehavior.from(((MainContentBinding) viewHolder.content).controlLockLayout);
                    controlLockSheet.setState(BottomSheetBehavior.STATE_HIDDEN);

                    moveFileSheet = BottomSheetBehavior.from(((MainContentBinding) viewHolder.content).moveFileLayout);
                    moveFileSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                    // The success path ends here, so the throws below run only after a break.
                    return;
                }
                // getResourceName gives the package-qualified id name, so the message names the
                // missing header view.
                String headerResourceName = headerView.getResources().getResourceName(missingHeaderId);
                throw new NullPointerException("Missing required view with ID: ".concat(headerResourceName));
            }
            String appResourceName = appView.getResources().getResourceName(missingAppId);
            throw new NullPointerException("Missing required view with ID: ".concat(appResourceName));
        }
        String resourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * A null mainPresenter means onCreate finished early; the method then returns true without
     * inflating anything. Otherwise the saved lock state is reapplied once the menu exists.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        if (mainPresenter == null)
        {
            Log.d("MainActivity", "Activity finished but onCreateOptionsMenu was called");
            return true;
        }

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Restore the saved control lock state
        MainPresenter presenter = mainPresenter;
        // setControlsLocked looks up the lock item in the toolbar menu, so this must come after
        // the inflate above. A saved false leaves the lock sheet hidden.
        if (PreferenceManager.getDefaultSharedPreferences(presenter.activity.getApplicationContext())
                .getBoolean(presenter.activity.getString(R.string.pref_controls_locked), false))
            presenter.activity.setControlsLocked(true);

        return true;
    }

    /**
     * Stops the drawer's session and TP-Link loaders and cancels the presenter's repository; the
     * null checks cover an activity that finished inside onCreate.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (navDrawerPresenter != null)
        {
            NavDrawerPresenter drawerPresenter = navDrawerPresenter.controller;
            drawerPresenter.sessionLoader.cancel();
            drawerPresenter.tpLinkStateLoader.cancel();
        }

        if (mainPresenter != null)
            mainPresenter.printerRepository.cancel();
    }

    /**
     * Refresh clamps the page to the last slot, so currentPage 9 refreshes slot 6. The lock item
     * toggles the lock. Every item is also passed to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        int itemId = item.getItemId();
        if (itemId == R.id.action_refresh)
        {
            // Manually refresh the current page
            int index = (mainPresenter.currentPage >= fragments.length) ? fragments.length-1 : mainPresenter.currentPage;
            if (fragments[index] != null) {
                fragments[index].refresh();
            }
            // Slot 0 is filled in onCreate on large landscape screens, which is why it is used
            // here without a null check.
            if (DeviceUtils.isLargeLandscape(this))  // Also refresh status fragment
                fragments[0].refresh();
        }
        else if (itemId == R.id.action_control_lock)
        {
            // Logs "Unlocking controls" or "Locking controls" according to the state before the
            // toggle.
            Log.i("MainActivity", (controlsLocked ? "Unl" : "L") + "ocking controls");
            setControlsLocked(!controlsLocked);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult (int requestCode, String[] permissions,
                                            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Codes 0, 1 and 10 go to slot 0, 11 to slot 5 and 12 to slot 3; any other code reaches
        // only the superclass.
        switch (requestCode) {
            case 0:
            case 1:
            case 10:
                if (fragments[0] != null) {
                    fragments[0].onPermissionsResult(requestCode, permissions, grantResults);
                }
                break;
            case 11:
                if (fragments[5] != null) {
                    fragments[5].onPermissionsResult(requestCode, permissions, grantResults);
                }
                break;

            case 12:
                if (fragments[3] != null) {
                    fragments[3].onPermissionsResult(requestCode, permissions, grantResults);
                }
                break;
        }
    }

    /**
     * Restores the saved page each time the activity resumes and makes sure the presenter sees a
     * page selection.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        Log.d("MainActivity", "Activity resumed");
        // Set before the pager is moved below.
        mainPresenter.persistPage = true;
        // Restore the saved page
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mainPresenter.activity.getApplicationContext());
        // The key is the same one the presenter uses for the current page; DEFAULT_PAGE_INDEX is
        // used when nothing has been saved.
        mainPresenter.currentPage = prefs.getInt(mainPresenter.activity.getString(R.string.pref_key_current_page), DEFAULT_PAGE_INDEX);
        // The status page is shown outside the pager on large landscape screens
        if (DeviceUtils.isLargeLandscape(mainPresenter.activity))
            if (mainPresenter.currentPage > 0) {
                // The pager has no status page on large landscape screens, so a saved 3 becomes
                // pager item 2, while 0 stays 0.
                --mainPresenter.currentPage;
            }
        ((MainContentBinding) mainPresenter.activity.viewHolder.content).viewPager.setCurrentItem(mainPresenter.currentPage);
        // Calls onPageSelected directly when the presenter's pageSelected flag shows no selection
        // callback arrived.
        if (!mainPresenter.pageSelected)
            mainPresenter.onPageSelected(mainPresenter.currentPage);
    }

    /**
     * Stores the configuration-change flag that onCreate reads back and lets each fragment add its
     * own state. All of them write into one shared bundle, so their keys must not collide.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean("CONFIG_CHANGE_KEY", isChangingConfigurations());

        // Null slots are skipped; each fragment writes into the same bundle as the activity.
        for (RefreshFragment fragment : fragments)
        {
            if (fragment != null) {
                fragment.onSaveInstanceState(savedInstanceState);
            }
        }
    }

    /**
     * Marks the activity started, resets the reconnect counter and opens the presenter's
     * websocket.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.d("MainActivity", "Activity started");
        stopped = false;
        MainPresenter presenter = mainPresenter;
        Log.d("MainPresenter", "onStart");
        presenter.started = true;
        // The reconnect count starts again from 0 on every start.
        presenter.reconnectAttempts = 0;
        presenter.connectWebsocket();
        // Cleared only after connectWebsocket returns, so that call still sees the value set in
        // onCreate.
        presenter.configChanging = false;
    }

    /**
     * Tells the presenter whether this stop is part of a configuration change.
     */
    @Override
    public void onStop()
    {
        super.onStop();
        stopped = true;

        // isChangingConfigurations is passed here just as onSaveInstanceState saves it.
        mainPresenter.onStop(isChangingConfigurations());
    }

    /**
     * Formats the string with the given arguments and shows it with the given duration; a positive
     * value such as 500 is a length in milliseconds.
     */
    public void showSnackbar(int stringId, int duration, Object... stringParams)
    {
        String text = getString(stringId, stringParams);
        Snackbar s = Snackbar.make(((MainContentBinding) viewHolder.content).viewPager, text, duration);
        // The cast works because the view pager sits inside the CoordinatorLayout content root,
        // where the snackbar is placed.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) s.getView()
                .getLayoutParams();
        // Anchor the SnackBar to the Control-Lock layout
        params.setAnchorId(R.id.control_lock_layout);
        // Anchored above the top-centre of the control-lock layout, so the message stays clear of
        // the lock sheet.
        params.anchorGravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        s.getView().setLayoutParams(params);
        s.getView().setBackground(getDrawable(R.drawable.bg_snackbar));
        s.show();
    }

    /**
     * Shows the upload FAB while an upload is running and hides it, with the wheel, otherwise; the
     * speed dial is closed first either way.
     */
    public void setUploadProgressVisible(boolean uploadInProgress)
    {
        // Closing with false runs even when the dial is already shut; it then only hides FABs and
        // skips GONE labels.
        animateSpeedDial(false); // in case open
        if (uploadInProgress)
        {
            ((MainContentBinding) viewHolder.content).fabUpload.show();
            // The wheel comes back only if onConnected has run without a later onDisconnected.
            if (progressVisible) ((MainContentBinding) viewHolder.content).uploadProgress.setVisibility(View.VISIBLE);

        }
        else
        {
            ((MainContentBinding) viewHolder.content).fabUpload.hide();
            ((MainContentBinding) viewHolder.content).uploadProgress.setVisibility(View.GONE);
        }
    }

    /**
     * onInit true updates only the field and the title. Otherwise a printer component is built,
     * the shared stores swapped, every fragment reloaded and the drawer's loaders rerun. p must be
     * non-null, because its name is read at the end.
     */
    public void setCurrentPrinter(Printer p, boolean onInit)
    {
        currentPrinter = p;

        if (!onInit)
        {
            // New printer has been selected -- init its data stores
            SubComponent s = preferenceHelper.createPrinterComponent(this, p);
            RequestState store = printerStore;
            SubComponentImpl impl = (SubComponentImpl) s;
            store.client = impl.getMacroStore();
            store.request = impl.getClient();
            store.session = impl.getMediaCache();
            // Listeners are notified after all three fields have been assigned, each receiving the
            // new client store.
            for (RequestState.Listener listener : store.listeners)
                listener.onUpdate(store.client);

            // Reload all the fragments because the data has changed
            for (RefreshFragment fragment : fragments)
                if (fragment != null)
                    fragment.reload();

            // A null navView means the drawer has not been set up yet, and the reload below is
            // skipped.
            NavDrawerPresenter ndp = navDrawerPresenter.controller;
            if (ndp.navView != null)
            {
                // Cleared before the loaders run again, since their loaded state belongs to the
                // previous printer.
                ndp.psuStateLoader.loaded = false;
                ndp.tpLinkStateLoader.loaded = false;
                ndp.systemCommandLoader.execute(ndp.systemCommandsListener, null);
                if (ndp.psuControlEnabled)
                    ndp.psuStateLoader.execute(null, null);
                if (ndp.tpLinkEnabled)
                    ndp.tpLinkStateLoader.execute(null, null);
            }
        }

        // getSupportActionBar is non-null once onCreate has set the toolbar; the check still
        // covers a null result.
        ActionBar ab = getSupportActionBar();
        if (ab != null)
            ab.setTitle(p.name);
    }

}
