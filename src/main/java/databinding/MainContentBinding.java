/*
 * Carries the main content's views as final fields set once in the constructor: toolbar and tabs
 * over a LockingViewPager, the upload speed dial of SpinningFABs with their FABLabels and
 * background, the file-move bar, the control lock layout and the progress views. It stores
 * whatever it is given with no null checks, so a view absent from the inflated layout is simply a
 * null field and every use of such a field needs its own check.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.dorberix.octoremote.view.component.FABLabel;
import com.dorberix.octoremote.view.component.LockingViewPager;
import com.dorberix.octoremote.view.component.SpinningFAB;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.pnikosis.materialishprogress.ProgressWheel;

/**
 * Views of the app content inside MainActivity's drawer (R.id.app). landLargeStatusPage and
 * leftPanel exist on large landscape screens only, appbar may be null.
 */
public final class MainContentBinding {
    public final CoordinatorLayout rootView;
    public final AppBarLayout appbar;
    public final TextView bottomSheetControlUnlock;
    public final TextView cancelMoveFileButton;
    public final FrameLayout controlLockLayout;
    public final FABLabel createFolderLabel;
    /**
     * Five SpinningFAB fields in a row that differ only by name, so each must be matched to its
     * own layout view when the binding is built.
     */
    public final SpinningFAB fabEdit;
    public final SpinningFAB fabFolder;
    public final SpinningFAB fabSd;
    public final SpinningFAB fabUpload;
    public final SpinningFAB fabUploadSub;
    /**
     * Nothing in this class guards these two fields, so on other screens a caller gets null here
     * and must test before any use.
     */
    public final LinearLayout landLargeStatusPage;
    public final RelativeLayout leftPanel;
    public final TextView moveFileButton;
    public final TextView moveFileLabel;
    public final FrameLayout moveFileLayout;
    public final ProgressBar progressBar;
    public final LinearLayout progressLayout;
    /**
     * contentRoot and rootView are both CoordinatorLayout but separate fields; getRoot() hands out
     * rootView, so code that wants contentRoot must read this field instead.
     */
    public final CoordinatorLayout contentRoot;
    public final View speedDialBackground;
    public final TabLayout tabLayout;
    public final Toolbar toolbar;
    public final FABLabel uploadLabel;
    public final ProgressWheel uploadProgress;
    public final FABLabel uploadSdLabel;
    public final LockingViewPager viewPager;

    /**
     * Twenty-six parameters in field order; many share a type (five SpinningFAB, three FABLabel,
     * four TextView, two FrameLayout, two LinearLayout, two CoordinatorLayout), so swapped
     * arguments compile and show up only at runtime as views wired to the wrong control.
     */
    public MainContentBinding(CoordinatorLayout rootView, AppBarLayout appbar, TextView bottomSheetControlUnlock,
            TextView cancelMoveFileButton, FrameLayout controlLockLayout, FABLabel createFolderLabel,
            SpinningFAB fabEdit, SpinningFAB fabFolder, SpinningFAB fabSd, SpinningFAB fabUpload,
            SpinningFAB fabUploadSub, LinearLayout landLargeStatusPage, RelativeLayout leftPanel,
            TextView moveFileButton, TextView moveFileLabel, FrameLayout moveFileLayout, ProgressBar progressBar,
            LinearLayout progressLayout, CoordinatorLayout contentRoot, View speedDialBackground,
            TabLayout tabLayout, Toolbar toolbar, FABLabel uploadLabel, ProgressWheel uploadProgress,
            FABLabel uploadSdLabel, LockingViewPager viewPager) {
        this.rootView = rootView;
        this.appbar = appbar;
        this.bottomSheetControlUnlock = bottomSheetControlUnlock;
        this.cancelMoveFileButton = cancelMoveFileButton;
        this.controlLockLayout = controlLockLayout;
        this.createFolderLabel = createFolderLabel;
        this.fabEdit = fabEdit;
        this.fabFolder = fabFolder;
        this.fabSd = fabSd;
        this.fabUpload = fabUpload;
        this.fabUploadSub = fabUploadSub;
        this.landLargeStatusPage = landLargeStatusPage;
        this.leftPanel = leftPanel;
        this.moveFileButton = moveFileButton;
        this.moveFileLabel = moveFileLabel;
        this.moveFileLayout = moveFileLayout;
        this.progressBar = progressBar;
        this.progressLayout = progressLayout;
        this.contentRoot = contentRoot;
        this.speedDialBackground = speedDialBackground;
        this.tabLayout = tabLayout;
        this.toolbar = toolbar;
        this.uploadLabel = uploadLabel;
        this.uploadProgress = uploadProgress;
        this.uploadSdLabel = uploadSdLabel;
        this.viewPager = viewPager;
    }

    /**
     * Returns rootView, the first constructor argument, as the view to attach; it never returns
     * contentRoot.
     */
    public CoordinatorLayout getRoot() {
        return rootView;
    }
}
