/*
 * Dispatches clicks on the main screen by an action code fixed at construction. Codes 0 to 8
 * unlock the controls, toggle or collapse the speed dial, start transfers, show the folder dialog,
 * open the controls editor, and close or confirm the move-file sheet. Every other code, such as
 * the 9 used for the settings snackbar, opens printer settings. Each branch works directly on
 * public MainActivity fields. Several assume fragments[0] is a StatusFragment.
 */
package app.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dorberix.octoremote.R;
import com.dorberix.octoremote.entity.status.FileCommandEntity;
import com.dorberix.octoremote.view.activity.EditControlsActivity;
import com.dorberix.octoremote.view.activity.MainActivity;

import java.util.Objects;

import presenter.FileBrowserPresenter;
import app.control.RefreshFragment;
import app.control.StatusFragment;
import app.files.FilesAdapter;

import app.files.FileEntry2;

public final class MainActivityActionListener implements View.OnClickListener {
	public final MainActivity activity;
	public final int action;

	public MainActivityActionListener(MainActivity activity, int action) {
		this.action = action;
		switch (action) {
			default:
				this.activity = activity;
				return;
		}
	}

	@Override
	public final void onClick(View view) {
		switch (action) {
			case 0: {
				MainActivity activity1 = this.activity;
				final int defaultPage = MainActivity.DEFAULT_PAGE_INDEX;
				activity1.setControlsLocked(false);
				return;
			}
			case 1: {
				MainActivity activity2 = this.activity;
				// Flips the stored state first so the animation gets the new value.
				activity2.fabsExpanded = !activity2.fabsExpanded;
				activity2.animateSpeedDial(activity2.fabsExpanded);
				return;
			}
			case 2: {
				MainActivity activity3 = this.activity;
				// Collapses whatever the current state is.
				activity3.fabsExpanded = false;
				activity3.animateSpeedDial(false);
				return;
			}
			case 3: {
				MainActivity activity4 = this.activity;
				((StatusFragment) activity4.fragments[0]).startTransfer(false);
				activity4.animateSpeedDial(false);
				return;
			}
			case 4: {
				MainActivity activity5 = this.activity;
				((StatusFragment) activity5.fragments[0]).startTransfer(true);
				activity5.animateSpeedDial(false);
				return;
			}
			case 5: {
				MainActivity activity6 = this.activity;
				// Goes from the status fragment's FilesAdapter to its FileBrowserPresenter and
				// back to the adapter's fragment. The presenter supplies the folder the browser is
				// in.
				FileBrowserPresenter fileSelectedPresenter = ((StatusFragment) activity6.fragments[0]).presenter.sortBinder;
				FilesAdapter browser = fileSelectedPresenter.browser;
				String path = fileSelectedPresenter.currentPath();
				StatusFragment statusFragment = browser.fragment;
				statusFragment.folderDialog.show();
				TextView locationLabel = (TextView) statusFragment.folderDialog.findViewById(R.id.location_label);
				// A current path of "prints" shows "local/prints/". With no path the label is just
				// "local/".
				locationLabel.setText(path != null ? ("local/" + path + "/") : "local/");
				activity6.animateSpeedDial(false);
				return;
			}
			case 6: {
				MainActivity activity7 = this.activity;
				final int defaultPage = MainActivity.DEFAULT_PAGE_INDEX;
				// Throws NullPointerException before the editor is started if the activity has no
				// connection service.
				Objects.requireNonNull(activity7.connectionService);
				Intent newIntent = new Intent(activity7, EditControlsActivity.class);
				activity7.startActivity(newIntent);
				return;
			}
			case 7: {
				this.activity.moveFileSheet.setState(4);
				return;
			}
			case 8: {
				MainActivity activity8 = this.activity;
				RefreshFragment statusFragment = activity8.fragments[0];
				// The move only runs when the status fragment exists. The sheet state is set
				// either way.
				if (statusFragment != null) {
					FilesAdapter browser = ((StatusFragment) statusFragment).presenter;
					FileBrowserPresenter fileSelectedPresenter = browser.sortBinder;
					FileEntry2 mostRecentClicked = browser.lastFile;
					FileCommandEntity commandEntity;
					// The target is the browser's current folder, and the entry counts as a folder
					// only when its type is exactly "folder".
					commandEntity = FileCommandEntity.move(fileSelectedPresenter.currentPath(), mostRecentClicked.getType().equals("folder"));
					// Entries without a path are addressed by their name.
					commandEntity.setPath(mostRecentClicked.getOrigin(), mostRecentClicked.getPath() == null ? mostRecentClicked.getName() : mostRecentClicked.getPath());
					fileSelectedPresenter.fileCommandRunner.execute(fileSelectedPresenter.fileCommandListener, commandEntity);
					// Forgets the entry once its move command has been handed to the runner.
					browser.lastFile = null;
				}
				activity8.moveFileSheet.setState(4);
				return;
			}
			default: {
				MainActivity activity9 = this.activity;
				// Uses the id of the printer the activity currently shows.
				activity9.connectionService.openPrinterSettings(activity9, activity9.currentPrinter.id, null);
				return;
			}
		}
	}
}
