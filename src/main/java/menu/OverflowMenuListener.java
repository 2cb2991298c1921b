package menu;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.dorberix.octoremote.R;
import com.dorberix.octoremote.entity.printer.SdCommandEntity;

import app.control.ControlFragment;
import app.control.TemperatureFragment;
import app.files.FilesAdapter;
import app.model.PrinterProfile;
import app.ui.SearchHeaderViewHolder;
import presenter.FileBrowserPresenter;
import ui.control.TemperatureControlView;

/**
 * Item clicks of three popup menus, chosen by kind.
 * Kind 0, the control page's print head menu: each item inverts one jog axis of the current printer
 * profile. ControlPresenter checks the items from the profile when it loads, and its jog methods
 * read the same flags.
 * Kind 1, the files header's SD-card popup: initialize a card that is not ready, refresh or release
 * a ready one. The command goes to the printer (POST api/printer/sd) and its result to the
 * presenter's SD command callback.
 * Kind 2, a heater row's preset menu. A preset's item id is its index in the row's presets, and
 * "Off" is the item of off_group. The chosen target goes through TemperatureFragment.setTarget,
 * like a typed one.
 */
public final class OverflowMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final Object owner;
    public final int kind;

    public OverflowMenuListener(ControlFragment owner) {
        this.kind = 0;
        this.owner = owner;
    }

    public OverflowMenuListener(SearchHeaderViewHolder holder) {
        this.kind = 1;
        this.owner = holder;
    }

    public OverflowMenuListener(TemperatureControlView owner) {
        this.kind = 2;
        this.owner = owner;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        switch (this.kind) {
            case 0:
                PrinterProfile profile = ((ControlFragment) owner).controller.printerProfile;
                // Without a loaded profile the jog methods use fixed settings, so there is nothing to invert.
                if (profile == null) {
                    return false;
                }
                boolean inverted = !item.isChecked();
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
            case 1:
                SdCommandEntity command;
                if (id == R.id.action_sd_init) {
                    command = SdCommandEntity.initialize();
                } else if (id == R.id.action_sd_refresh) {
                    command = SdCommandEntity.refresh();
                } else if (id == R.id.action_sd_release) {
                    command = SdCommandEntity.release();
                } else {
                    return false;
                }
                FileBrowserPresenter presenter = ((FilesAdapter) ((SearchHeaderViewHolder) owner).presenter).sortBinder;
                presenter.sdCardStore.execute(presenter.sdCommandListener, command);
                return true;
            default:
                TemperatureControlView row = (TemperatureControlView) owner;
                if (row.listener == null) {
                    return false;
                }
                int target = item.getGroupId() == R.id.off_group
                        ? 0 : row.presets.get(id).computeTarget(row.toolNumber);
                ((TemperatureFragment) row.listener).setTarget(row.toolNumber, String.valueOf(target));
                return true;
        }
    }
}
