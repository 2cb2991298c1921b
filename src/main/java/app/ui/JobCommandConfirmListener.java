/*
 * Dialog button listener that sends its stored job command through the holder's job controller,
 * passing the controller's own job listener along with it.
 */
package app.ui;

import android.content.DialogInterface;

import com.dorberix.octoremote.entity.status.JobCommandEntity;

import presenter.StatePresenter;

public final class JobCommandConfirmListener implements DialogInterface.OnClickListener {
    public final PrintJobViewHolder presenter;
    public final JobCommandEntity command;

    public JobCommandConfirmListener(PrintJobViewHolder presenter, JobCommandEntity command) {
        this.presenter = presenter;
        this.command = command;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        PrintJobViewHolder printJobViewHolder = this.presenter;
        JobCommandEntity jobCommandEntity = this.command;
        StatePresenter statePresenter = printJobViewHolder.jobController;
        statePresenter.jobSource.execute(statePresenter.jobListener, jobCommandEntity);
    }
}
