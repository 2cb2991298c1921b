/*
 * Handles the two buttons of the timelapse page. For the save action it reads the mode spinner,
 * marks each empty field the mode needs, and only when none is empty parses the fields into a
 * TimelapseConfigEntity and hands it to the presenter's save task; parse failures end in an error
 * message instead.
 */
package app.control;

import android.view.View;
import android.widget.Spinner;

import com.google.android.material.textfield.TextInputEditText;
import com.dorberix.octoremote.R;
import com.dorberix.octoremote.entity.timelapse.TimelapseConfigEntity;

import app.databinding.FragmentGcodeBinding;
import presenter.TimelapsePresenter;

/**
 * Action 0 opens the sort dialog; any other value validates the form and saves a timelapse config.
 */
public final class TimelapseClickListener implements View.OnClickListener {
    public final TimelapseFragment fragment;
    /**
     * Fixed per button: 0 for the sort button, anything else for save; the listener keeps no other
     * state.
     */
    public final int action;

    public TimelapseClickListener(final TimelapseFragment fragment,
                                        final int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        switch (action) {
            case 0:
                fragment.sortDialog.show();
                break;
            default:
                // Spinner positions: 0 off, 1 timed, 2 z-change.
                final int type = ((Spinner) ((FragmentGcodeBinding) fragment.binding.config).modeSpinner).getSelectedItemPosition();
                // No early exit, so every empty required field shows its error at once.
                boolean valid = true;
                // Frame rate is needed in both timed and z-change modes; off (0) needs no field.
                if (type > 0) {
                    if (((TextInputEditText) ((FragmentGcodeBinding) fragment.binding.config).frameRateEdit).getText().toString().isEmpty()) {
                        ((TextInputEditText) ((FragmentGcodeBinding) fragment.binding.config).frameRateEdit).setError(fragment.getString(R.string.enter_a_value));
                        valid = false;
                    }
                }
                // Post-roll is required for z-change, and for timed only when its checkbox is
                // ticked.
                if (type == 2 || (type == 1 && ((FragmentGcodeBinding) fragment.binding.config).postRollCheckBox.isChecked())) {
                    if (((TextInputEditText) ((FragmentGcodeBinding) fragment.binding.config).postRollEditText).getText().toString().isEmpty()) {
                        ((TextInputEditText) ((FragmentGcodeBinding) fragment.binding.config).postRollEditText).setError(fragment.getString(R.string.enter_a_value));
                        valid = false;
                    }
                }
                // Interval belongs to timed mode only.
                if (type == 1) {
                    if (((TextInputEditText) ((FragmentGcodeBinding) fragment.binding.config).intervalEdit).getText().toString().isEmpty()) {
                        ((TextInputEditText) ((FragmentGcodeBinding) fragment.binding.config).intervalEdit).setError(fragment.getString(R.string.enter_a_value));
                        valid = false;
                    }
                }
                // Retraction belongs to z-change only; e.g. z-change with empty frame rate and
                // retraction gets both errors from one click.
                if (type == 2) {
                    if (((TextInputEditText) ((FragmentGcodeBinding) fragment.binding.config).retractionEdit).getText().toString().isEmpty()) {
                        ((TextInputEditText) ((FragmentGcodeBinding) fragment.binding.config).retractionEdit).setError(fragment.getString(R.string.enter_a_value));
                        valid = false;
                    }
                }
                // When any check failed, nothing is saved and no message appears beyond the field
                // errors.
                if (valid) {
                    // Text that is non-empty but not a number, e.g. "1.5" in an integer field,
                    // passes validation and lands in the catch.
                    try {
                        // Read again after validation; with no UI change in between it equals
                        // type, so the validated fields are the ones parsed.
                        final int type2 = ((Spinner) ((FragmentGcodeBinding) fragment.binding.config).modeSpinner).getSelectedItemPosition();
                        final TimelapseConfigEntity config;
                        // Off sends a config with no numbers, whatever the fields hold.
                        if (type2 == 0) {
                            config = TimelapseConfigEntity.off();
                        } else if (type2 == 1) {
                            // Example: timed, checkbox unchecked, frame rate "25", interval "10"
                            // gives timed(0, 25, 10, false).
                            final boolean postRollEnabled = ((FragmentGcodeBinding) fragment.binding.config).postRollCheckBox.isChecked();
                            // With post-roll unchecked, 0 is sent and its field is not parsed.
                            config = TimelapseConfigEntity.timed(postRollEnabled ? Integer.parseInt(((TextInputEditText) ((FragmentGcodeBinding) fragment.binding.config).postRollEditText).getText().toString()) : 0,
                                    Integer.parseInt(((TextInputEditText) ((FragmentGcodeBinding) fragment.binding.config).frameRateEdit).getText().toString()),
                                    Integer.parseInt(((TextInputEditText) ((FragmentGcodeBinding) fragment.binding.config).intervalEdit).getText().toString()), postRollEnabled);
                        } else {
                            // Z-change parses post-roll and frame rate as integers and retraction
                            // as a float, so "0.4" is accepted for retraction but "1.5" as frame
                            // rate is not.
                            config = TimelapseConfigEntity.zChange(
                                    Integer.parseInt(((TextInputEditText) ((FragmentGcodeBinding) fragment.binding.config).postRollEditText).getText().toString()),
                                    Integer.parseInt(((TextInputEditText) ((FragmentGcodeBinding) fragment.binding.config).frameRateEdit).getText().toString()),
                                    Float.parseFloat(((TextInputEditText) ((FragmentGcodeBinding) fragment.binding.config).retractionEdit).getText().toString()));
                        }
                        TimelapsePresenter presenter = fragment.controller;
                        // The save runs through the presenter's task with its saveListener as
                        // callback; this method neither waits for nor reads the result.
                        presenter.fileStore.execute(presenter.saveListener, config);
                        // The refresh indicator is turned on only after the save task has been
                        // started.
                        fragment.setRefreshing(true);
                    } catch (NumberFormatException ex) {
                        // A field of only spaces also passes the empty checks and ends here; the
                        // save task is never started and the refresh indicator stays off.
                        fragment.showMessage(R.string.error, 0);
                    }
                }
                break;
        }
    }
}
