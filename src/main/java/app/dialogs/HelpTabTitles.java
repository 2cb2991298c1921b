package app.dialogs;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.dorberix.octoremote.R;

/**
 * Names the help dialog's two remote access tabs, in HelpPagerAdapter's order.
 */
public final class HelpTabTitles implements TabLayoutMediator.TabConfigurationStrategy {

    @Override
    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
        tab.setText(position == 0 ? R.string.help_tab_octoeverywhere : R.string.help_tab_safe_access);
    }
}
