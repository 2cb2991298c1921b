/*
 * Dispatches a dialog button or list click to one of seven kinds of owner. The branch is picked by
 * the kind that the chosen constructor overload stores beside the target, and the target is cast
 * back to that overload's type, so the final fields keep the pair matched. Depending on the
 * branch, the clicked id is ignored, used as a list position, or treated as a sort mode that is
 * written to shared preferences and applied.
 */
package ui.control;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.dorberix.octoremote.R;
import com.dorberix.octoremote.entity.status.ConnectRequestEntity;

import app.component.SubComponent;
import app.control.EditControlsFragment;
import app.control.TimelapseFragment;
import app.dialogs.EditCommandDialog;
import app.dialogs.ImportCommandsDialog;
import app.files.FilesAdapter;
import app.files.TimelapseAdapter;
import app.ui.ConnectionViewHolder;
import app.ui.SearchHeaderViewHolder;
import control.AboutFragment;
import model.Printer;
import presenter.ConnectionPresenter;
import presenter.ControlsPresenter;
import presenter.FileBrowserPresenter;
import presenter.TimelapsePresenter;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    /**
     * Values 0 to 5 select the explicit cases; 6 is set only for the search header and falls
     * through to default.
     */
    public final int kind;

    public final Object target;

    public void onClick(final DialogInterface dialog, final int id) {
        switch (kind) {
            case 0:
                NavDrawerController h = (NavDrawerController) target;
                // The action was recorded by NavDrawerController when the menu item was chosen: 1
                // runs the stored system command, 10 applies the stored PSU settings, and 100
                // toggles the stored plug. Any other value, such as the initial 0, only closes the
                // drawer.
                if (h.pendingAction == 1) {
                    // Queue system command
                    (h.controller).systemCommandSender.execute(h.controller.new CommandExecutionListener(), h.request);
                } else {
                    if (h.pendingAction == 10) {
                        // Queue PSU settings
                        (h.controller).psuToggleLoader.execute(h.controller.new PsuToggleListener(), h.psu);
                    } else {
                        if (h.pendingAction == 100) {
                            (h.controller).sendTpLinkCommand(h.plug);
                        }
                    }
                }
                // Runs for every pending action, and also collapses the printer and system groups.
                h.closeDrawers();
                break;
            case 1:
                EditCommandDialog e = ((EditCommandDialog) (target));
                e.dismiss();
                break;
            case 2:
                ((AboutFragment) target).changelogDialog.dismiss();
                break;
            case 3:
                EditControlsFragment editControlsFragment = (EditControlsFragment) target;
                // Here id is the position of the clicked entry, so it must index into entries.
                Printer commandFile = editControlsFragment.entries.get(id);
                ImportCommandsDialog dialog1 = editControlsFragment.editorDialog;
                String commandFileName = commandFile.name;
                // The dialog is shown before its title, list and progress are set, so it opens in
                // a loading state: an empty list, a visible spinner, and a title naming the chosen
                // file.
                dialog1.show();
                dialog1.title = commandFileName;
                ((TextView) dialog1.binding.title).setText(String.format(dialog1.getContext().getString(R.string.import_controls), commandFileName));
                ((ListView) dialog1.binding.list).setAdapter(null);
                ((ProgressBar) dialog1.binding.progress).setVisibility(View.VISIBLE);

                ControlsPresenter presenter = editControlsFragment.presenter;
                // The chosen entry is wrapped in a component and handed to the presenter's command
                // source together with its commandListener.
                SubComponent subComponent = editControlsFragment.commandDataSource.createPrinterComponent(editControlsFragment.getActivity(), commandFile);
                presenter.commandSource.execute(presenter.commandListener, subComponent);
                return;
            case 4:
                TimelapsePresenter timelapsePresenter = ((TimelapseFragment) target).controller;
                android.content.SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(timelapsePresenter.view.getActivity().getApplicationContext());
                android.content.SharedPreferences.Editor editor = sharedPreferences.edit();
                // The sort mode is stored as a string (id 2 becomes "2") before the adapter
                // re-sorts with the same integer.
                editor.putString("pref_timelapse_sort_mode", String.valueOf(id));
                editor.apply();
                TimelapseAdapter timelapseAdapter = timelapsePresenter.timelapseAdapter;
                timelapseAdapter.sortMode = id;
                timelapseAdapter.sortItems();
                return;
            case 5:
                ((ConnectionPresenter) ((ConnectionViewHolder) target).presenter).connectionService.execute(((ConnectionPresenter) ((ConnectionViewHolder) target).presenter).requestListener, ConnectRequestEntity.disconnect());
                return;
            default:
                SearchHeaderViewHolder searchHeaderViewHolder = (SearchHeaderViewHolder) target;
                FilesAdapter filesFragment = (FilesAdapter) searchHeaderViewHolder.presenter;
                // Unlike the timelapse branch, the adapter state changes before the preference is
                // written, and adapter item 2 is notified of the change.
                filesFragment.sortMode = id;
                filesFragment.notifyItemChanged(2);
                FileBrowserPresenter fileBrowserPresenter = filesFragment.sortBinder;
                android.content.SharedPreferences sharedPreferences1 = PreferenceManager.getDefaultSharedPreferences(fileBrowserPresenter.browser.fragment.getActivity().getApplicationContext());
                android.content.SharedPreferences.Editor editor2 = sharedPreferences1.edit();
                editor2.putString("pref_file_sort_mode", String.valueOf(id));
                editor2.apply();
                // The sort mode is passed to the presenter's folderUploader task with a null
                // listener.
                fileBrowserPresenter.folderUploader.execute(null, id);
                // The id doubles as an index into the sort_modes array, so the list items must be
                // in the same order as that array.
                searchHeaderViewHolder.binding.sortLabel.setText(searchHeaderViewHolder.itemView.getResources().getStringArray(R.array.sort_modes)[id]);
                return;
        }
    }

    public DialogClickListener(NavDrawerController h) {
        super();
        kind = 0;
        target = h;
    }

    public DialogClickListener(EditCommandDialog e) {
        super();
        kind = 1;
        target = e;
    }

    public DialogClickListener(AboutFragment e) {
        super();
        kind = 2;
        target = e;
    }

    public DialogClickListener(TimelapseFragment e) {
        super();
        kind = 4;
        target = e;
    }

    public DialogClickListener(EditControlsFragment e) {
        super();
        kind = 3;
        target = e;
    }

    public DialogClickListener(ConnectionViewHolder connectionViewHolder) {
        super();
        kind = 5;
        target = connectionViewHolder;
    }

    public DialogClickListener(SearchHeaderViewHolder searchHeaderViewHolder) {
        super();
        kind = 6;
        target = searchHeaderViewHolder;
    }
}
