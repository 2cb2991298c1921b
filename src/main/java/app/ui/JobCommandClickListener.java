/*
 * Maps a fixed action code to a print-job control: 0, 1 and 2 ask to confirm a print, pause or
 * resume command, 3 and 4 open the cancel and restart dialogs, 5 sends positive feedback and any
 * other code negative feedback.
 */
package app.ui;

import android.view.View;

import com.dorberix.octoremote.entity.status.JobCommandEntity;

import java.util.Objects;

import app.files.FilesAdapter;

public final class JobCommandClickListener implements View.OnClickListener {
    public final int action;
    public final PrintJobViewHolder presenter;

    @Override
    public final void onClick(View view) {

        switch (action) {
            case 0: {
                PrintJobViewHolder presenter2 = this.presenter;
                // The null check makes a missing holder fail here before a command entity is
                // built.
                Objects.requireNonNull(presenter2);

                presenter2.confirmCommand(JobCommandEntity.print());
                return;
            }
            case 1: {
                PrintJobViewHolder presenter = this.presenter;
                Objects.requireNonNull(presenter);
                presenter.confirmCommand(JobCommandEntity.pause());

                return;
            }
            case 2: {
                PrintJobViewHolder presenter3 = this.presenter;

                Objects.requireNonNull(presenter3);
                presenter3.confirmCommand(JobCommandEntity.resume());

                return;
            }
            case 3: {
                this.presenter.cancelDialog.show();
                return;
            }
            case 4: {
                this.presenter.restartDialog.show();
                return;
            }
            // The holder's listener must be a FilesAdapter, or the cast throws.
            case 5: {
                ((FilesAdapter) this.presenter.listener).handleFeedback(true);
                return;
            }
            default: {
                ((FilesAdapter) this.presenter.listener).handleFeedback(false);
            }

        }
    }

    public JobCommandClickListener(PrintJobViewHolder presenter, int i) {
        this.action = i;
        // Every code reaches the default branch, so the holder is stored whatever the action.
        switch (i) {
            default: {
                this.presenter = presenter;
            }
        }
    }
}
