/*
 * Binds one print-job row of a RecyclerView. The constructor finds the row's required child views
 * and builds a PrintJobBinding from them. It also prepares two yes/no confirmation dialogs for the
 * cancel and restart commands, and wires seven views to JobCommandClickListener instances numbered
 * 0 to 6. Callers set printerState and then call updateControls, which decides which job buttons
 * are shown and enabled. Commands go out through jobController, whose jobSource runs each command
 * and reports to its jobListener. setDetailsVisible toggles the thumbnail area and asks the
 * listener, as a FilesAdapter, to redraw.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.dorberix.octoremote.R;
import com.dorberix.octoremote.entity.status.JobCommandEntity;

import app.databinding.PrintJobBinding;
import app.files.FilesAdapter;
import printing.PrintJob;
import presenter.StatePresenter;

public class PrintJobViewHolder extends RecyclerView.ViewHolder {
    /**
     * Job being shown; when it is null, updateControls disables every job button.
     */
    public PrintJob printerState;
    public final PrintJobBinding binding;
    public final View itemView;
    /**
     * Whether the thumbnail area is shown; setDetailsVisible compares against it so repeated calls
     * with the same value do nothing.
     */
    public boolean expanded = false;
    /**
     * Set by the owner; setDetailsVisible casts it to FilesAdapter, so it must be one or null.
     */
    public PrintJobListener listener;
    /**
     * Built once in the constructor and reused for every prompt; its yes button is bound to
     * JobCommandEntity.cancel().
     */
    public Dialog cancelDialog;
    /**
     * Built once in the constructor and reused; its yes button is bound to
     * JobCommandEntity.restart().
     */
    public Dialog restartDialog;
    /**
     * Must be assigned before any command is sent, because sendCommand reads its jobSource and
     * jobListener without a null check.
     */
    public StatePresenter jobController;

    /**
     * itemView must be a LinearLayout holding every listed child ID; otherwise the cast at the
     * binding step fails, or a NullPointerException names the first view not found.
     */
    public PrintJobViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;

        // Look up every required child view; the first missing one is reported below
        int missingId = R.id.cancel_button;
        // missingId is moved to each ID just before its lookup, so when a lookup returns null the
        // nested ifs fall through with missingId naming exactly that view; for example, if
        // file_name is absent the message names file_name rather than cancel_button.
        MaterialButton cancelButton = (MaterialButton) ViewBindings.findChildViewById(itemView, R.id.cancel_button);
        if (cancelButton != null) {
            missingId = R.id.cardview_status_state;
            MaterialCardView statusCard = (MaterialCardView) ViewBindings.findChildViewById(itemView, R.id.cardview_status_state);
            if (statusCard != null) {
                missingId = R.id.feedback_label;
                TextView feedbackLabel = (TextView) ViewBindings.findChildViewById(itemView, R.id.feedback_label);
                if (feedbackLabel != null) {
                    missingId = R.id.feedback_layout;
                    LinearLayout feedbackLayout = (LinearLayout) ViewBindings.findChildViewById(itemView, R.id.feedback_layout);
                    if (feedbackLayout != null) {
                        missingId = R.id.feedback_negative;
                        TextView feedbackNegative = (TextView) ViewBindings.findChildViewById(itemView, R.id.feedback_negative);
                        if (feedbackNegative != null) {
                            missingId = R.id.feedback_positive;
                            TextView feedbackPositive = (TextView) ViewBindings.findChildViewById(itemView, R.id.feedback_positive);
                            if (feedbackPositive != null) {
                                missingId = R.id.file_name;
                                TextView fileName = (TextView) ViewBindings.findChildViewById(itemView, R.id.file_name);
                                if (fileName != null) {
                                    missingId = R.id.pause_button;
                                    MaterialButton pauseButton = (MaterialButton) ViewBindings.findChildViewById(itemView, R.id.pause_button);
                                    if (pauseButton != null) {
                                        missingId = R.id.print_button;
                                        Button printButton = (Button) ViewBindings.findChildViewById(itemView, R.id.print_button);
                                        if (printButton != null) {
                                            missingId = R.id.print_progress;
                                            ProgressBar printProgress = (ProgressBar) ViewBindings.findChildViewById(itemView, R.id.print_progress);
                                            if (printProgress != null) {
                                                missingId = R.id.print_time;
                                                TextView printTime = (TextView) ViewBindings.findChildViewById(itemView, R.id.print_time);
                                                if (printTime != null) {
                                                    missingId = R.id.print_time_left;
                                                    TextView printTimeLeft = (TextView) ViewBindings.findChildViewById(itemView, R.id.print_time_left);
                                                    if (printTimeLeft != null) {
                                                        missingId = R.id.printed;
                                                        TextView printed = (TextView) ViewBindings.findChildViewById(itemView, R.id.printed);
                                                        if (printed != null) {
                                                            missingId = R.id.restart_button;
                                                            Button restartButton = (Button) ViewBindings.findChildViewById(itemView, R.id.restart_button);
                                                            if (restartButton != null) {
                                                                missingId = R.id.resume_button;
                                                                Button resumeButton = (Button) ViewBindings.findChildViewById(itemView, R.id.resume_button);
                                                                if (resumeButton != null) {
                                                                    missingId = R.id.state_text;
                                                                    TextView stateText = (TextView) ViewBindings.findChildViewById(itemView,
                                                                            R.id.state_text);
                                                                    if (stateText != null) {
                                                                        missingId = R.id.thumbnail;
                                                                        ImageView thumbnail = (ImageView) ViewBindings.findChildViewById(itemView,
                                                                                R.id.thumbnail);
                                                                        if (thumbnail != null) {
                                                                            missingId = R.id.thumbnail_layout;
                                                                            LinearLayout thumbnailLayout = (LinearLayout) ViewBindings.findChildViewById(itemView,
                                                                                    R.id.thumbnail_layout);
                                                                            if (thumbnailLayout != null) {
                                                                                missingId = R.id.timelapse;
                                                                                TextView timelapse = (TextView) ViewBindings.findChildViewById(itemView,
                                                                                        R.id.timelapse);
                                                                                if (timelapse != null) {
                                                                                    missingId = R.id.total_print_time;
                                                                                    TextView totalPrintTime = (TextView) ViewBindings.findChildViewById(itemView,
                                                                                            R.id.total_print_time);
                                                                                    if (totalPrintTime != null) {
                                                                                        missingId = R.id.uploaded;
                                                                                        TextView uploaded = (TextView) ViewBindings.findChildViewById(itemView,
                                                                                                R.id.uploaded);
                                                                                        if (uploaded != null) {
                                                                                            missingId = R.id.user;
                                                                                            TextView user = (TextView) ViewBindings.findChildViewById(itemView,
                                                                                                    R.id.user);
                                                                                            if (user != null) {
                                                                                                // Reached only when all 22 lookups succeeded; the
                                                                                                // root view itself is cast to LinearLayout here.
                                                                                                binding = new PrintJobBinding((LinearLayout) itemView, cancelButton, statusCard,
                                                                                                        feedbackLabel, feedbackLayout, feedbackNegative, feedbackPositive, fileName,
                                                                                                        pauseButton, printButton, printProgress, printTime, printTimeLeft,
                                                                                                        printed, restartButton, resumeButton, stateText, thumbnail,
                                                                                                        thumbnailLayout, timelapse, totalPrintTime, uploaded, user);

                                                                                                // The dialogs need only itemView's context, which
                                                                                                // the constructor has already stored; each is handed
                                                                                                // its command now and kept for later prompts.
                                                                                                cancelDialog = createConfirmDialog(R.string.confirm_cancel_print, JobCommandEntity.cancel());
                                                                                                restartDialog = createConfirmDialog(R.string.confirm_restart_print, JobCommandEntity.restart());

                                                                                                // Add click listeners
                                                                                                printButton.setOnClickListener(new JobCommandClickListener(this, 0));
                                                                                                // The integer given to each JobCommandClickListener
                                                                                                // is what picks its action, so these numbers must
                                                                                                // stay paired with these views.
                                                                                                pauseButton.setOnClickListener(new JobCommandClickListener(this, 1)); // Pause
                                                                                                resumeButton.setOnClickListener(new JobCommandClickListener(this, 2)); // Start back up
                                                                                                cancelButton.setOnClickListener(new JobCommandClickListener(this, 3)); // cancel
                                                                                                restartButton.setOnClickListener(new JobCommandClickListener(this, 4)); // Restart
                                                                                                feedbackPositive.setOnClickListener(new JobCommandClickListener(this, 5));
                                                                                                feedbackNegative.setOnClickListener(new JobCommandClickListener(this, 6));
                                                                                                // Returning here skips the failure path below, which
                                                                                                // runs only when some lookup returned null.
                                                                                                return;
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric ID into its readable resource name for the exception
        // message.
        String resourceName = itemView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Builds the dialog without showing it; message is a string resource ID. The no button has no
     * listener, so it only closes the dialog, while the yes button hands jobCommand to a
     * JobCommandConfirmListener bound to this holder.
     */
    public final Dialog createConfirmDialog(int message, JobCommandEntity jobCommand) {
        final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(itemView.getContext());
        builder.setMessage(message);
        builder.setNegativeButton(R.string.action_no, null);
        builder.setPositiveButton(R.string.action_yes, new JobCommandConfirmListener(this, jobCommand));
        return builder.create();
    }

    /**
     * The second flag drives the resume button, not the restart button, which updateControls
     * enables on its own; for example, (false, true, true) leaves pause off and resume and cancel
     * on, as for a paused job.
     */
    public final void setButtonsEnabled(boolean pause, boolean restart, boolean cancel) {
        binding.pauseButton.setEnabled(pause);
        binding.resumeButton.setEnabled(restart);
        binding.cancelButton.setEnabled(cancel);
    }

    /**
     * Sets visibility and enabled state of the five job buttons. With no printerState everything
     * is disabled and visibility is left as it was. While a job runs or is paused, pause, resume
     * and restart are shown and print is hidden; otherwise the reverse.
     */
    public void updateControls(boolean printerWorking) {
        if (printerState == null) {
            setButtonsEnabled(false, false, false);
            binding.printButton.setEnabled(false);
            binding.restartButton.setEnabled(false);
            return;
        }

        // A paused job counts as printing here, so pausing keeps the same buttons visible and
        // changes only which are enabled.
        boolean printing = printerState.isPrinting() || printerState.isPaused();
        int printerOnlineVisibility = printing ? View.VISIBLE : View.GONE;
        int showPrintButtons = printing ? View.GONE : View.VISIBLE;

        binding.pauseButton.setVisibility(printerOnlineVisibility);
        binding.resumeButton.setVisibility(printerOnlineVisibility);
        binding.restartButton.setVisibility(printerOnlineVisibility);
        binding.printButton.setVisibility(showPrintButtons);

        // The server restarts only a paused job, and prints only a loaded file on an idle printer.
        binding.restartButton.setEnabled(printerState.isPaused());
        // Print starts disabled, and only the operational-with-file branch below turns it on.
        binding.printButton.setEnabled(false);

        // Branch order matters: printerWorking (the controls lock) wins over every state.
        if (printerWorking) {
            // The lock also overrides the restart value set from isPaused above.
            setButtonsEnabled(false, false, false);
            binding.printButton.setEnabled(false);
            binding.restartButton.setEnabled(false);
        } else if (printerState.fileName != null && "Operational".equals(printerState.state)) {
            // Example: with fileName set and state exactly "Operational", only print is enabled,
            // and restart keeps the isPaused value from above; the literal is the receiver, so a
            // null state simply fails the match.
            setButtonsEnabled(false, false, false);
            binding.printButton.setEnabled(true);
        } else if (printerState.isPaused()) {
            // Paused: resume and cancel on, pause off; restart is already enabled by the isPaused
            // line above.
            setButtonsEnabled(false, true, true);
        } else if (printerState.isPrinting()) {
            // Reached only when isPaused was false, so restart stays disabled; pause and cancel
            // on, resume off.
            setButtonsEnabled(true, false, true);
        } else {
            // Any other state, such as idle with no file loaded, leaves pause, resume and cancel
            // disabled.
            setButtonsEnabled(false, false, false);
        }
    }

    /** Print, pause and resume go out at once, as sendCommand sends them. */
    public final void confirmCommand(JobCommandEntity command) {
        sendCommand(command);
    }

    public final void sendCommand(JobCommandEntity command) {
        // The command's outcome goes to the presenter's jobListener, not back to this holder.
        jobController.jobSource.execute(jobController.jobListener, command);
    }

    public void setDetailsVisible(boolean visible) {
        // Calling with the current value returns early, so the adapter is not asked to redraw when
        // nothing changed.
        if (expanded == visible) {
            return;
        }
        expanded = visible;
        // Only the thumbnail layout is toggled; the rest of the row keeps its visibility.
        binding.thumbnailLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Position 1 is the item notified whichever row this holder shows, and the cast requires
        // the listener to be a FilesAdapter.
        if (listener != null) {
            ((FilesAdapter) listener).notifyItemChanged(1);
        }
    }

    /**
     * Declares no methods; it only gives the listener field its type.
     */
    public interface PrintJobListener {
    }
}
