package menu;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.dorberix.octoremote.R;

import app.control.TemperatureFragment;
import ui.control.TemperatureControlView;

/**
 * Item clicks of a heater row's preset menu. A preset's item id is its index in the row's presets,
 * and "Off" is the item of off_group. The chosen target goes through TemperatureFragment.setTarget,
 * like a typed one.
 */
public final class TemperaturePresetMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final TemperatureControlView owner;

    public TemperaturePresetMenuListener(TemperatureControlView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (owner.listener == null) {
            return false;
        }
        int target = item.getGroupId() == R.id.off_group
                ? 0 : owner.presets.get(item.getItemId()).computeTarget(owner.toolNumber);
        ((TemperatureFragment) owner.listener).setTarget(owner.toolNumber, String.valueOf(target));
        return true;
    }
}
