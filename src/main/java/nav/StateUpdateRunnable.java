/*
 * Posted runnable that applies the drawer's System section state by showing or hiding one menu
 * group.
 */
package nav;

import com.google.android.material.navigation.NavigationView;
import com.dorberix.octoremote.R;

import ui.control.NavDrawerController;

/**
 * Shows or hides the system commands under the drawer's System item.
 */
public final class StateUpdateRunnable implements Runnable {
    public final NavDrawerController controller;
    /**
     * True shows the group and false hides it; the flag is fixed when the runnable is built, so
     * each change needs a new one.
     */
    public final boolean expanded;

    public StateUpdateRunnable(NavDrawerController controller, boolean expanded) {
        this.controller = controller;
        this.expanded = expanded;
    }

    @Override
    public void run() {
        ((NavigationView) controller.binding.navigationView).getMenu().setGroupVisible(R.id.nav_system_group, expanded);
    }
}
