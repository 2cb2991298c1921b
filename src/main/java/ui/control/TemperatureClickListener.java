/*
 * Handles the three buttons of a TemperatureControlView: kind 0 sends the typed target, 1 opens
 * the preset menu, and any other kind validates and sends the typed offset. The owner's listener
 * is cast to TemperatureFragment, and target and offset clicks are ignored while it is unset.
 */
package ui.control;

import android.view.View;

import com.dorberix.octoremote.entity.temperature.ToolCommandEntity;
import com.rengwuxian.materialedittext.MaterialEditText;

import app.control.TemperatureFragment;
import presenter.TemperaturePresenter;

public final class TemperatureClickListener implements View.OnClickListener {

    public final int kind;

    public final TemperatureControlView owner;

    public void onClick(View v) {
        switch (kind) {
            // Change target
            case 0:
                // The target text is passed on as typed, without parsing here.
                if (owner.listener != null) {
                    // Pass tool number and entered target to parent
                    String target = ((MaterialEditText) owner.binding.targetEditText).getText().toString();
                    ((TemperatureFragment) owner.listener).setTarget(owner.toolNumber, target);
                }
                break;
            case 1:
                // presetMenu is created in showPresetMenu, which must run before this button is
                // pressed.
                owner.presetMenu.show();
                break;
            default:
                // Change offset
                if (owner.listener != null) {
                    int toolNumber = owner.toolNumber;
                    String tempStr = ((MaterialEditText) owner.binding.offsetEditText).getText().toString();
                    TemperatureControlView.TemperatureListener temperatureListener = owner.listener;
                    TemperaturePresenter presenter = ((TemperatureFragment) temperatureListener).presenter;

                    // Validate, max +-50
                    int temp;

                    // An empty or non-numeric entry fails parsing and shows "Enter offset" instead
                    // of sending.
                    try {
                        temp = Integer.parseInt(tempStr);
                    } catch (NumberFormatException e1) {
                        presenter.view.showOffsetError(toolNumber, "Enter offset");
                        return;
                    }

                    // The bounds are inclusive: 50 and -50 are sent, 51 shows the maximum error
                    // and -51 the minimum one.
                    if (temp > 50) {
                        presenter.view.showOffsetError(toolNumber, "Max 50℃");
                    } else if (temp < -50) {
                        presenter.view.showOffsetError(toolNumber, "Min -50℃");
                    } else {
                        // Set offset
                        (presenter).settingsSource.execute((presenter).commandListener, ToolCommandEntity.offset(toolNumber, temp));
                    }

                }
        }
    }

    public TemperatureClickListener(TemperatureControlView temperatureControlView, int i) {
        super();
        kind = i;
        owner = temperatureControlView;
    }
}
