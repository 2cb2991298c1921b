package menu;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.dorberix.octoremote.R;

import app.control.ControlFragment;
import app.model.PrinterProfile;

/**
 * Item clicks of the control page's print head menu: each item inverts one jog axis of the current
 * printer profile. ControlPresenter checks the items from the profile when it loads, and its jog
 * methods read the same flags.
 */
public final class InvertAxisMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final ControlFragment owner;

    public InvertAxisMenuListener(ControlFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        PrinterProfile profile = owner.controller.printerProfile;
        // Without a loaded profile the jog methods use fixed settings, so there is nothing to invert.
        if (profile == null) {
            return false;
        }
        boolean inverted = !item.isChecked();
        int id = item.getItemId();
        if (id == R.id.action_invert_x) {
            profile.invertX = inverted;
        } else if (id == R.id.action_invert_y) {
            profile.invertY = inverted;
        } else if (id == R.id.action_invert_z) {
            profile.invertZ = inverted;
        } else {
            return false;
        }
        item.setChecked(inverted);
        return true;
    }
}
