package w1;

import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;
import androidx.preference.PreferenceManager;

import com.dorberix.octoremote.R;

import app.control.ControlPanel;
import app.control.GCodeFragment;
import app.repository2.TerminalRepository;
import app.terminal.TerminalFilterList;
import app.terminal.TerminalLine;
import presenter.GCodePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Item clicks of two overflow menus, chosen by kind.
 * Kind 0, the G-code page's menu: whether the previous, the current and the next layer are drawn
 * faded beside the shown one. A click flips the item, keeps it in its preference and redraws the
 * shown layer.
 * Kind 1, the terminal's filter menu. Item i is the server's filter i (ControlPanel's
 * populateOverflowMenu); a click checks or unchecks it, and the lines are filtered again with the
 * checked ones.
 */
public final class OverflowMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final Object owner;
    public final int kind;

    public OverflowMenuListener(GCodeFragment fragment) {
        this.kind = 0;
        this.owner = fragment;
    }

    public OverflowMenuListener(ControlPanel owner) {
        this.kind = 1;
        this.owner = owner;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (this.kind) {
            case 0:
                GCodeFragment fragment = (GCodeFragment) owner;
                int key;
                switch (item.getItemId()) {
                    case R.id.action_show_previous_layer:
                        key = R.string.pref_key_gcode_show_previous;
                        break;
                    case R.id.action_show_current_layer:
                        key = R.string.pref_key_gcode_show_current;
                        break;
                    case R.id.action_show_next_layer:
                        key = R.string.pref_key_gcode_show_next;
                        break;
                    default:
                        return false;
                }
                item.setChecked(!item.isChecked());
                PreferenceManager.getDefaultSharedPreferences(fragment.getActivity().getApplicationContext()).edit()
                        .putBoolean(fragment.getString(key), item.isChecked()).apply();
                GCodePresenter presenter = fragment.presenter;
                // Only a shown model (state 6) is drawn again
                if (presenter.state == 6) {
                    presenter.showFile(presenter.printer.getModel());
                }
                return true;
            default:
                item.setChecked(!item.isChecked());
                ControlPanel panel = (ControlPanel) owner;
                TerminalRepository repository = panel.terminalPresenter.settings.terminalModel;
                TerminalFilterList filterList = repository.data.filterList;
                Menu menu = panel.overflowMenu.getMenu();
                List<TerminalLine> checked = new ArrayList<>();
                for (int i = 0; i < menu.size() && i < filterList.filters.size(); i++) {
                    if (menu.getItem(i).isChecked()) {
                        checked.add(filterList.filters.get(i));
                    }
                }
                filterList.active = checked;
                repository.applyFilters();
                return true;
        }
    }
}
