package menu;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;
import androidx.preference.PreferenceManager;

import com.dorberix.octoremote.R;

import app.control.GCodeFragment;
import presenter.GCodePresenter;

/**
 * The G-code page's overflow menu: whether the previous, the current and the next layer are drawn
 * faded beside the shown one. A click flips the item, keeps it in its preference and redraws the
 * shown layer.
 */
public final class GCodeLayerMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final GCodeFragment fragment;

    public GCodeLayerMenuListener(GCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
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
    }
}
