package menu;

import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import app.control.ControlPanel;
import app.repository2.TerminalRepository;
import app.terminal.TerminalFilterList;
import app.terminal.TerminalLine;

import java.util.ArrayList;
import java.util.List;

/**
 * Item clicks of the terminal's filter menu. Item i is the server's filter i (ControlPanel's
 * populateOverflowMenu); a click checks or unchecks it, and the lines are filtered again with the
 * checked ones.
 */
public final class TerminalFilterMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final ControlPanel owner;

    public TerminalFilterMenuListener(ControlPanel owner) {
        this.owner = owner;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        item.setChecked(!item.isChecked());
        TerminalRepository repository = owner.terminalPresenter.settings.terminalModel;
        TerminalFilterList filterList = repository.data.filterList;
        Menu menu = owner.overflowMenu.getMenu();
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
