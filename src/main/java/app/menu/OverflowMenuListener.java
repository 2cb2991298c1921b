package app.menu;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.dorberix.octoremote.R;

import app.ui.WebcamViewHolder;
import model.Printer;
import presenter.WebcamPresenter;

/**
 * Item clicks of the webcam player's menu. Mirror flips the picture of the printer's webcam and
 * stores the setting with the printer (WebcamPresenter.syncMenu checks the item from it); Settings
 * goes to the page's listener, which opens the printer's webcam settings.
 */
public final class OverflowMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final WebcamViewHolder holder;

    public OverflowMenuListener(WebcamViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_webcam_mirror) {
            WebcamPresenter model = holder.model;
            Printer printer = model.printer;
            printer.webcamMirror = !printer.webcamMirror;
            model.streamer.mirrored = printer.webcamMirror;
            item.setChecked(printer.webcamMirror);
            model.printerSelector.execute(null, printer);
            return true;
        } else if (id == R.id.action_webcam_settings) {
            if (holder.listener != null) {
                holder.listener.onShown();
            }
            return true;
        }
        return false;
    }
}
