/*
 * Dispatches clicks from the printer control screen. Each instance carries a fixed action code,
 * and on click it either calls a method on its ControlFragment or sends a command through that
 * fragment's controller. Where a command needs a value, it first reads it from the seek bars and
 * text fields in the fragment's views.
 */
package app.control;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;

import com.dorberix.octoremote.App;
import com.dorberix.octoremote.entity.control.ArbitraryCommandEntity;
import com.dorberix.octoremote.entity.control.PrintHeadCommandEntity;
import com.dorberix.octoremote.entity.temperature.ToolCommandEntity;
import com.dorberix.octoremote.view.activity.EditControlsActivity;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.Objects;

import binding.HeadViews;
import binding.ToolViews;
import app.intent.IntentHelper;

public final class PrinterControlListener implements View.OnClickListener {

    /**
     * Fixed at construction; the switch in onClick maps it to exactly one behaviour.
     */
    public final int action;
    public final ControlFragment fragment;

    public PrinterControlListener(ControlFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 0 -> this.fragment.overflowMenu.show();
            // Cases 1 to 3 and the default set the step length that the move cases use later. Any
            // code not listed, including negative ones, selects 0.1.
            case 1 -> this.fragment.setSelectedRate(v, 1.0f);
            case 2 -> this.fragment.setSelectedRate(v, 10.0f);
            case 3 -> this.fragment.setSelectedRate(v, 100.0f);
            case 4 -> {
                // Set speed rate
                int rate = 50 + ((HeadViews) this.fragment.views.seventh).feedRateSeekBar.getProgress(); // Progress starts at 0, rate 50%
                this.fragment.controller.sendPrintHeadCommand(PrintHeadCommandEntity.feedRate(rate));
            }
            case 5 -> {
                // Extrude filament
                String lengthText = ((ToolViews) this.fragment.views.fifth).l.getText().toString();
                this.fragment.extrudeFilament(lengthText, false);
            }
            case 6 -> {
                // Retract filament
                String lengthText = ((ToolViews) this.fragment.views.fifth).l.getText().toString();
                this.fragment.extrudeFilament(lengthText, true);
            }
            case 7 -> {
                // Set flow rate
                int rate = 75 + (((ToolViews) this.fragment.views.fifth).m.getProgress() / 2); // Progress starts at 0, rate 75%
                this.fragment.controller.sendToolCommand(ToolCommandEntity.flowrate(rate));
            }
            case 8 -> this.fragment.controller.sendArbitraryCommand(ArbitraryCommandEntity.motorsOff());
            case 9 -> this.fragment.controller.sendArbitraryCommand(ArbitraryCommandEntity.fanOn());
            case 10 -> this.fragment.controller.sendArbitraryCommand(ArbitraryCommandEntity.fanOff());
            // Moves use the step chosen through setSelectedRate; cases 11, 16 and 18 negate it to
            // move in the opposite direction.
            case 11 -> this.fragment.controller.moveX(-this.fragment.selectedRate);
            case 12 -> {
                IntentHelper intentHelper = App.from(this.fragment.getActivity()).appComponent.intentHelper();
                Context activity = this.fragment.getActivity();
                // Throws a NullPointerException right away if the component returned no helper.
                // The intent itself is built directly from the activity.
                Objects.requireNonNull(intentHelper);
                activity.startActivity(new Intent(activity, EditControlsActivity.class));
            }
            case 13 -> this.fragment.observeWebcamPreference();
            case 14 -> this.fragment.controller.moveX(this.fragment.selectedRate);
            case 15 -> this.fragment.controller.moveY(this.fragment.selectedRate);
            case 16 -> this.fragment.controller.moveY(-this.fragment.selectedRate);
            case 17 -> this.fragment.controller.moveZ(this.fragment.selectedRate);
            case 18 -> this.fragment.controller.moveZ(-this.fragment.selectedRate);
            case 19 -> this.fragment.controller.sendPrintHeadCommand(PrintHeadCommandEntity.homeXY());
            case 20 -> this.fragment.controller.sendPrintHeadCommand(PrintHeadCommandEntity.homeZ());
            default -> this.fragment.setSelectedRate(v, 0.1f);
        }
    }

}
