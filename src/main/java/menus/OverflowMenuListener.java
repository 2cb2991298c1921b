/*
 * Labels the help dialog's remote access tabs by position when a TabLayoutMediator attaches them.
 */
package menus;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.dorberix.octoremote.R;

import app.dialogs.HelpDialog;

/**
 * Names the help dialog's two remote access tabs, in HelpPagerAdapter's order.
 */
public final class OverflowMenuListener implements TabLayoutMediator.TabConfigurationStrategy {
    public final HelpDialog dialog;

    public OverflowMenuListener(HelpDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
        // Position 0 gets the first title; every other position, not just 1, gets the second.
        tab.setText(position == 0 ? R.string.help_tab_octoeverywhere : R.string.help_tab_safe_access);
    }
}
