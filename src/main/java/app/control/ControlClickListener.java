/*
 * Handles clicks for the controls of a GCodeFragment, using one listener class for several
 * buttons. The integer action passed to the constructor picks what each click does, and nearly
 * every branch calls into the owner's presenter: it saves the auto-download checkbox state, starts
 * analysis of a downloaded file, updates bounds, toggles progress sync, or steps the current layer
 * and redraws the model. Any action outside 0 to 5 opens the owner's overflow menu.
 */
package app.control;

import android.util.Log;
import android.view.View;

import com.dorberix.octoremote.R;

import app.repository2.SelectedFileRepository;
import presenter.GCodePresenter;

public final class ControlClickListener implements View.OnClickListener {
    public final int action;
    public final GCodeFragment owner;

    public ControlClickListener(GCodeFragment owner, int action) {
        this.action = action;
        switch (action) {
            default:
                this.owner = owner;
                break;
        }
    }

    @Override
    public final void onClick(View view) {
        // Action codes 0 to 5 map to presenter calls. Any other value, including a negative one,
        // falls to the overflow menu.
        switch (action) {
            case 0:
                owner.presenter.rememberFileSize(owner.binding.viewer.autoDownloadCheckbox.isChecked());
                break;
            case 1:
                GCodePresenter pres = owner.presenter;
                // Analysis starts only for a downloaded file. Otherwise the click is ignored.
                if (((SelectedFileRepository) pres.fileController.repository).downloadedFile != null) {
                    pres.fileController.startVisualization();
                    pres.state = 5;
                    pres.view.showStatus(R.string.gcode_analyzing);
                    Log.v("GCodePresenter", "Setting status to \"Analyzing...\"");
                }

                break;
            case 2:
                owner.presenter.updateBounds();
                break;
            case 3:
                // Passes the inverse of the presenter's current syncProgress, so each click flips
                // it.
                owner.presenter.setSyncProgress(!owner.presenter.syncProgress);
                break;
            case 4:
                pres = owner.presenter;
                // The upper limit is the last layer index. With 10 layers, currentLayer stops at 9
                // and further clicks do nothing.
                if (pres.currentLayer < pres.printer.getLayerCount() - 1) {
                    pres.currentLayer++;
                    pres.showFile(pres.printer.getModel());
                }

                break;
            case 5:
                pres = owner.presenter;
                // Stops at layer 0, so the index never goes negative. At 0 the click neither
                // changes the layer nor redraws.
                if (pres.currentLayer > 0) {
                    pres.currentLayer--;
                    pres.showFile(pres.printer.getModel());
                }

                break;
            default:
                owner.overflowMenu.show();
                break;
        }

    }
}
