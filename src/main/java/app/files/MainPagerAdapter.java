/*
 * Feeds a ViewPager with one framework Fragment per page. On large landscape screens the count
 * drops from 7 to 6 and every position maps to slot position + 1, so slot 0 is never shown. Pages
 * are found again by a tag built from the container id and the slot. instantiateItem attaches or
 * adds a fragment and destroyItem detaches one, both in a shared transaction that finishUpdate
 * commits. Each attached fragment is also kept in the activity's fragments array at its slot and
 * cleared on destroy.
 */
package app.files;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import app.control.ControlFragment;
import app.control.ControlPanel;
import app.control.GCodeFragment;
import app.control.RefreshFragment;
import app.control.SlicerFragment;
import app.control.StatusFragment;
import app.control.TemperatureFragment;
import app.control.TimelapseFragment;
import app.util2.DeviceUtils;

import com.dorberix.octoremote.R;
import com.dorberix.octoremote.view.activity.MainActivity;

public class MainPagerAdapter extends PagerAdapter {
    public final FragmentManager fragmentManager;
    /**
     * Collects every attach, add and detach of one pager update until finishUpdate commits it;
     * null when nothing is pending.
     */
    public FragmentTransaction currentTransaction = null;
    public Fragment currentPrimaryItem = null;

    public MainActivity activity;

    public MainPagerAdapter(Context context) {
        super();

        fragmentManager = ((Activity) context).getFragmentManager();
        activity = (MainActivity) context;
    }

    @Override
    public int getCount() {
        // The 6 here must agree with the +1 shift used in instantiateItem, destroyItem and
        // getPageTitle.
        return DeviceUtils.isLargeLandscape(activity) ? 6 : 7;
    }

    /**
     * Slots: 0 status, 1 temperature, 2 control, 3 G-code, 4 terminal, 5 timelapse, 6 slicer. A
     * page the pager dropped earlier is attached again.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // In large landscape, position 0 maps to slot 1 and position 5 to slot 6.
        final int index = !DeviceUtils.isLargeLandscape(activity) ? position : position + 1;
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }
        String name = makeFragmentName(container.getId(), index);
        // A detached fragment keeps its tag, so a page seen before is attached again with its old
        // state instead of being created anew.
        Fragment fragment = fragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            currentTransaction.attach(fragment);
        } else {
            switch (index) {
                case 0: fragment = new StatusFragment(); break;
                case 1: fragment = new TemperatureFragment(); break;
                case 2: fragment = new ControlFragment(); break;
                case 3: fragment = new GCodeFragment(); break;
                case 4: fragment = new ControlPanel(); break;
                case 5: fragment = new TimelapseFragment(); break;
                default: fragment = new SlicerFragment();
            }
            currentTransaction.add(container.getId(), fragment, name);
        }
        // activity.fragments needs room for slots 0 to 6, and each fragment must be a
        // RefreshFragment or this cast throws.
        activity.fragments[index] = (RefreshFragment) fragment;
        return fragment;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        final int index = !DeviceUtils.isLargeLandscape(activity) ? position : position + 1;
        // page_titles is indexed by slot, so it needs an entry for every slot from 0 to 6.
        return activity.getResources().getStringArray(R.array.page_titles)[index];
    }

    @Override
    public void startUpdate(ViewGroup container) {
        // Tags and add() depend on the container id, so a pager without one is rejected before any
        // page is made.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        final int index = !DeviceUtils.isLargeLandscape(activity) ? position : position + 1;
        activity.fragments[index] = null;
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }
        // Detaching rather than removing keeps the fragment in the manager under its tag, where
        // instantiateItem can find it.
        currentTransaction.detach((Fragment)object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (currentTransaction != null) {
            // commitAllowingStateLoss does not throw when the activity state is already saved, and
            // executePendingTransactions then runs the transaction at once instead of later.
            currentTransaction.commitAllowingStateLoss();
            currentTransaction = null;
            fragmentManager.executePendingTransactions();
        }
    }

    /**
     * Container id 42 and slot 3 give "android:switcher:42:3".
     */
    public static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }
}
