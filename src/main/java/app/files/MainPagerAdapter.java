package app.files;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.util2.DeviceUtils;
import app.view.pager.PagerAdapterBase;

import com.dorberix.octoremote.view.activity.MainActivity;

/**
 * Pager adapter over the activity's fragments. Tablets have one page fewer, and their page
 * positions map one slot higher in activity.fragments.
 */
public class MainPagerAdapter extends PagerAdapterBase {
    public final FragmentManager fragmentManager;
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
        return DeviceUtils.isTablet(activity) ? 6 : 7;
    }

    @Override
    public void startUpdate(ViewGroup container) {
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Example: on a tablet, position 0 clears fragments[1].
        final int index = !DeviceUtils.isTablet(activity) ? position : position + 1;
        activity.fragments[index] = null;
        // Detaches are collected into one transaction, which finishUpdate commits.
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }
        currentTransaction.detach((Fragment)object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (currentTransaction != null) {
            // Committing while allowing state loss avoids throwing after state is saved. Executing
            // pending transactions applies the detaches at once.
            currentTransaction.commitAllowingStateLoss();
            currentTransaction = null;
            fragmentManager.executePendingTransactions();
        }
    }

    /**
     * Example: viewId 5 and id 2 give "android:switcher:5:2".
     */
    public static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }
}
