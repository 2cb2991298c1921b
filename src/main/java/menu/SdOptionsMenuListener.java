package menu;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.dorberix.octoremote.R;
import com.dorberix.octoremote.entity.printer.SdCommandEntity;

import app.files.FilesAdapter;
import app.ui.SearchHeaderViewHolder;
import presenter.FileBrowserPresenter;

/**
 * Items of the files header's SD-card popup: initialize a card that is not ready, refresh or
 * release a ready one. The command goes to the printer (POST api/printer/sd) and its result to the
 * presenter's SD command callback.
 */
public final class SdOptionsMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final SearchHeaderViewHolder holder;

    public SdOptionsMenuListener(SearchHeaderViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        SdCommandEntity command;
        int id = item.getItemId();
        if (id == R.id.action_sd_init) {
            command = SdCommandEntity.initialize();
        } else if (id == R.id.action_sd_refresh) {
            command = SdCommandEntity.refresh();
        } else if (id == R.id.action_sd_release) {
            command = SdCommandEntity.release();
        } else {
            return false;
        }
        FileBrowserPresenter presenter = ((FilesAdapter) holder.presenter).sortBinder;
        presenter.sdCardStore.execute(presenter.sdCommandListener, command);
        return true;
    }
}
