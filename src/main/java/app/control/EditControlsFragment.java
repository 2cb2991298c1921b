/*
 * Shows the user's custom commands for editing, in a list with drag, swipe and touch-guard
 * helpers, plus an add button and an import action. onCreate gets the presenter from a component
 * built by the app's preference helper. onCreateView must then bind the views, attach itself to
 * the presenter and run the presenter's two sources with their listeners. onPause deletes every
 * command still waiting for swipe undo. onDestroyView releases the list helpers and the wrapped
 * adapter and drops the references. showCommandEditor opens the editor dialog for a single
 * command.
 */
package app.control;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.RecyclerViewSwipeManager;
import com.h6ah4i.android.widget.advrecyclerview.touchguard.RecyclerViewTouchActionGuardManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.dorberix.octoremote.App;
import com.dorberix.octoremote.R;

import java.util.List;

import app.dialogs.DialogClickHandler;
import app.dialogs.EditCommandDialog;
import app.dialogs.ImportCommandsDialog;
import app.files.EditControlAdapter;
import entity.CustomCommand;
import helper.PreferenceHelper;
import model.Printer;
import presenter.ControlsPresenter;
import app.component.ComponentImpl;
import databinding.FragmentEditControlsBinding;

public class EditControlsFragment extends SnackbarFragment {
    /* This class shows the list of available commands to the user.*/
    public AlertDialog importDialog;
    public ImportCommandsDialog editorDialog;
    /**
     * Adapter that holds pendingCommands, the swiped commands onPause deletes through its
     * controller. It is cleared in onDestroyView.
     */
    public EditControlAdapter commandManager;
    /**
     * Wrapped adapter that WrapperAdapterUtils.releaseAll frees in onDestroyView.
     */
    public RecyclerView.Adapter adapterObserver;
    /**
     * This and the next two helpers are released and nulled in onDestroyView, each only if set.
     */
    public RecyclerViewTouchActionGuardManager decorationHelper;
    public RecyclerViewDragDropManager touchHelper;
    public RecyclerViewSwipeManager swipeHelper;
    public PreferenceHelper commandDataSource;
    public ControlsPresenter presenter;
    public List<Printer> entries;
    public static final int DEFAULT_VALUE = 0;

    /**
     * Set only in onCreateView, and only when both required child views exist. onDestroyView reads
     * it without a null check.
     */
    public FragmentEditControlsBinding binding;
    /**
     * Replaces a dialog already registered under this tag instead of adding a second one. The new
     * command then replaces the one the dialog held.
     */
    public final void showCommandEditor(CustomCommand command) {
        // Removing the old dialog and showing the new one go through this same transaction, so the
        // tag stays on a single dialog.
        android.app.FragmentTransaction manager = getFragmentManager().beginTransaction();
        EditCommandDialog dialog;
        Fragment prev = getFragmentManager().findFragmentByTag("COMMAND_EDIT_DIALOG");
        if (prev == null) {
            dialog = new EditCommandDialog();
        } else {
            manager.remove(prev);
            dialog = new EditCommandDialog();
        }
        dialog.show(manager, "COMMAND_EDIT_DIALOG");
        dialog.command = command;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        App app = App.from(getActivity());
        commandDataSource = app.appComponent.preferenceHelper();
        // The presenter comes from a component the preference helper creates for the current
        // activity. onCreateView uses it straight away.
        PreferenceHelper component = commandDataSource;
        ComponentImpl commandSource = (ComponentImpl) component.create(getActivity());
        presenter = commandSource.pageProvider.get();
        // Because we're using a menu for this view, we need to inform the system
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Create the menu from an XML file
        inflater.inflate(R.menu.edit_controls, menu);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    /* Binds the views, creates the import commands dialog, wires the add button and
     * registers the presenter's listeners.
     */
        View root = inflater.inflate(R.layout.fragment_edit_controls, container, false);
        // Records which required view to name if a lookup fails. It starts as the add button and
        // switches to the recycler once the button is found.
        int missingId = R.id.fab_add_command;
        FloatingActionButton addButton = (FloatingActionButton) ViewBindings.findChildViewById(root, R.id.fab_add_command);
        if (addButton != null) {
            missingId = R.id.recycler;
            RecyclerView recycler = (RecyclerView) ViewBindings.findChildViewById(root, R.id.recycler);
            if (recycler != null) {
                binding = new FragmentEditControlsBinding((RelativeLayout) root, addButton, recycler);
                RelativeLayout rootLayout = binding.rootView;
                editorDialog = new ImportCommandsDialog(getActivity(), this);
                editorDialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_dialog);
                binding.fabAddCommand.setOnClickListener(new DialogClickHandler(this));
                // The fragment is attached to the presenter before the controls source and the
                // importer are executed with their listeners.
                presenter.fragment = this;
                presenter.controlsSource.execute(presenter.controlsListener, null);
                presenter.importer.execute(presenter.importListener, null);
                return rootLayout;
            }
        }
        // Names the first view that could not be found. For example, if the button exists but the
        // recycler does not, the message names R.id.recycler.
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onDestroyView() {
        if (touchHelper != null) {
            touchHelper.release();
            touchHelper = null;
        }

        if (swipeHelper != null) {
            swipeHelper.release();
            swipeHelper = null;
        }

        if (decorationHelper != null) {
            decorationHelper.release();
            decorationHelper = null;
        }

        // Clears the animator and adapter from the list before the wrapped adapter is released
        // below.
        if (binding.recyclerView != null) {
            binding.recyclerView.setItemAnimator(null);
            binding.recyclerView.setAdapter(null);
        }

        if (adapterObserver != null) {
            WrapperAdapterUtils.releaseAll(adapterObserver);
            adapterObserver = null;
        }

        // Drops the adapter so onPause skips the pending-command flush once the view is gone.
        commandManager = null;
        super.onDestroyView();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    /* Handles menu item selection */
        int id = item.getItemId();
        // The import action shows the dialog only when importDialog is set. Either way the item is
        // passed to super.
        if (id == R.id.action_import && importDialog != null) {
            importDialog.show();
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onPause() {
        // Any drag in progress is cancelled before pending deletions change the list.
        if (touchHelper != null) {
            touchHelper.cancelDrag();
        }
        if (commandManager != null && commandManager.pendingCommands != null) {
            // Delete every swiped command still waiting for its undo before leaving the screen
            while (!commandManager.pendingCommands.isEmpty()) {
                CustomCommand command = commandManager.pendingCommands.get(0);
                commandManager.controller.removeControl(command);
                commandManager.pendingCommands.remove(command);
            }
            commandManager.notifyDataSetChanged();
        }
        super.onPause();
    }
}
