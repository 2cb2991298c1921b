/*
 * Handles selections in the control fragment's tool spinner. When the fragment is initialized, it
 * sends a tool-select command through the fragment's controller for any entry other than the
 * first.
 */
package app.control;

import android.view.View;
import android.widget.AdapterView;

import com.dorberix.octoremote.entity.temperature.ToolCommandEntity;

public class SpinnerItemListener implements AdapterView.OnItemSelectedListener {
    public final ControlFragment presenter;

    public SpinnerItemListener(ControlFragment toolChooserPresenter) {
        this.presenter = toolChooserPresenter;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
        // Position 0 is not a tool; the remaining entries map to tool index pos - 1
        if (pos != 0) {
            // Before the fragment sets initialized, selections send nothing.
            if (this.presenter.initialized) {
                // Selecting the third entry (pos 2) sends a select command for tool 1.
                this.presenter.controller.sendToolCommand(ToolCommandEntity.select(pos - 1));
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        // Not needed
    }
}
