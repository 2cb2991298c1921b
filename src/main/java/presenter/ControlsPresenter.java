/*
 * Runs the screen for editing custom controls. The constructor subscribes ControlsListener to the
 * controls loader and ImportListener to the printer-list loader. Each listener then writes its
 * results into fields of the fragment, which must be attached from outside before results arrive.
 * On the first controls result, ControlsListener builds the RecyclerView stack, wrapping the
 * adapter for drag-and-drop and then for swiping; later events only refresh that adapter.
 * removeControl edits the shared repository held by controlsStore, stores the new positions and
 * then notifies the repository's observers with CONTROLS_UPDATED.
 */
package presenter;

import android.app.Activity;
import android.graphics.drawable.NinePatchDrawable;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.h6ah4i.android.widget.advrecyclerview.animator.SwipeDismissItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.RecyclerViewSwipeManager;
import com.h6ah4i.android.widget.advrecyclerview.touchguard.RecyclerViewTouchActionGuardManager;
import com.dorberix.octoremote.R;

import java.util.List;

import app.files.EditControlAdapter;
import app.component.SubComponent;
import app.control.loader.ControlsListLoader;
import app.control.loader.CustomControlsLoader;
import app.control.loader.ResponseHolder;
import app.dialogs.ImportCommandsDialog;
import app.divider.DividerDecoration;
import app.files.ImportControlAdapter;
import entity.CustomCommand;
import app.repository.RepositoryEvent;
import ui.control.DialogClickListener;
import app.task.SessionListLoader;
import model.Printer;
import app.repository3.CustomCommandRepository;
import task.CommandTask;
import task.DataLoader;
import app.control.EditControlsFragment;

public class ControlsPresenter {

    /**
     * Not assigned in this class; the listeners read it each time a callback runs. Both onResult
     * handlers skip their work while it is null, but CommandLoadListener and
     * ControlsListener.onEvent read it without a check.
     */
    public EditControlsFragment fragment;

    public SessionListLoader importer;
    public ControlsListLoader controlsSource;
    public CustomControlsLoader commandSource;
    public ResponseHolder controlsStore;

    public ControlsListener controlsListener;
    public CommandLoadListener commandListener;
    public ImportListener importListener;

    /**
     * Only controlsSource and importer get listeners here. commandListener is created but is not
     * registered with commandSource in this constructor.
     */
    public ControlsPresenter(SessionListLoader importer, ControlsListLoader controlsSource, CustomControlsLoader commandSource, ResponseHolder controlsStore) {
        this.importer = importer;
        this.controlsSource = controlsSource;
        this.commandSource = commandSource;
        this.controlsStore = controlsStore;

        controlsListener = new ControlsListener();
        commandListener = new CommandLoadListener();
        importListener = new ImportListener();

        controlsSource.addListener(controlsListener);
        importer.addListener(importListener);
    }

    /**
     * Needs controlsStore.response to be set. The command leaves the in-memory list and the DAO
     * before renumbering, so the indices close the gap. For example, removing the second of four
     * controls leaves three, whose type values become 0, 1 and 2, and each is written back with an
     * update.
     */
    public void removeControl(CustomCommand command) {
        CustomCommandRepository repository = controlsStore.response;
        repository.commands.remove(command);
        repository.customCommandDao.delete(command);
        // renumber the remaining controls and store their new positions
        for (int i = 0; i < repository.commands.size(); i++) {
            repository.commands.get(i).type = i;
            repository.customCommandDao.update(repository.commands.get(i));
        }
        // The removed command's inputs are deleted only after the list is renumbered. Observers
        // hear CONTROLS_UPDATED last, once storage matches the list.
        repository.deleteInputs(command);
        repository.notifyObservers(RepositoryEvent.CONTROLS_UPDATED);
    }

    /**
     * Follows the controls loader: onResult builds the list UI once, and onEvent keeps the
     * existing adapter in step with later changes.
     */
    public final class ControlsListener implements DataLoader.EventListener<List<CustomCommand>> {

        @Override
        public void onEvent(List<CustomCommand> data, RepositoryEvent event) {
            // event ordinals: 20 adds one control at the end, 21 reloads the list
            switch (event.ordinal()) {
                case 20:
                    EditControlAdapter adapter = fragment.commandManager;
                    if (adapter != null) {
                        // Assumes the new control is already in the adapter's data, so the last
                        // index is the inserted row. With three items after the add, position 2 is
                        // announced as one inserted item.
                        int position = adapter.getItemCount() - 1;
                        adapter.notifyItemRangeInserted(position, 1);
                    }
                    break;

                case 21:
                    if (fragment.commandManager != null) {
                        fragment.commandManager.notifyDataSetChanged();
                    }
                    break;
            }
        }

        @Override
        public void onResult(List<CustomCommand> data) {
            EditControlsFragment fragment = ControlsPresenter.this.fragment;
            if (fragment != null) {
                ((RecyclerView) fragment.binding.recyclerView).setHasFixedSize(true);
                // The touch guard is created and stored now but attached to the view only after
                // the adapter is set, further down this method.
                RecyclerViewTouchActionGuardManager touchGuard = new RecyclerViewTouchActionGuardManager();
                fragment.decorationHelper = touchGuard;
                // Keeps vertical scroll gestures from reaching the list while an item animation is
                // running.
                touchGuard.setInterceptVerticalScrollingWhileAnimationRunning(true);
                if (!touchGuard.isEnabled()) {
                    touchGuard.setEnabled(true);
                }
                // The drag manager is stored as touchHelper. Its shadow needs a non-null activity,
                // and the drawable must be a nine-patch or the cast throws.
                RecyclerViewDragDropManager dragDropManager = fragment.touchHelper = new RecyclerViewDragDropManager();
                Activity activity = fragment.getActivity();
                dragDropManager.setDraggingItemShadowDrawable((NinePatchDrawable) ContextCompat.getDrawable(activity, R.drawable.material_shadow_z3));
                fragment.swipeHelper = new RecyclerViewSwipeManager();
                // The base adapter wraps the loaded list and receives this presenter; it is the
                // innermost layer of the chain built below.
                EditControlAdapter adapter = new EditControlAdapter(data, ControlsPresenter.this);
                fragment.commandManager = adapter;

                // wrap the adapter for drag & drop, then for swiping
                RecyclerViewDragDropManager wrappingManager = fragment.touchHelper;
                // Each wrapping step needs stable item IDs, so every layer is checked, and an
                // IllegalArgumentException stops the setup if one lacks them.
                if (!adapter.hasStableIds()) {
                    throw new IllegalArgumentException("The passed adapter does not support stable IDs");
                }
                RecyclerView.Adapter dragDropAdapter = wrappingManager.createWrappedAdapter(adapter);
                fragment.adapterObserver = dragDropAdapter;
                RecyclerViewSwipeManager swipeManager = fragment.swipeHelper;
                if (!dragDropAdapter.hasStableIds()) {
                    throw new IllegalArgumentException("The passed adapter does not support stable IDs");
                }
                // adapterObserver ends up holding the outermost layer: swipe around drag-drop
                // around the base adapter. That outer layer is the one the RecyclerView receives.
                fragment.adapterObserver = swipeManager.createWrappedAdapter(dragDropAdapter);

                ((RecyclerView) fragment.binding.recyclerView).setLayoutManager(new LinearLayoutManager(fragment.getActivity()));
                fragment.binding.recyclerView.setAdapter(fragment.adapterObserver);
                fragment.binding.recyclerView.setItemAnimator(new SwipeDismissItemAnimator());
                // Index -1 appends the divider after any decorations already on the view.
                fragment.binding.recyclerView.addItemDecoration(new DividerDecoration(ContextCompat.getDrawable(fragment.getActivity(), R.drawable.list_div), true), -1);

                // attach the touch guard
                RecyclerViewTouchActionGuardManager attachedTouchGuard = fragment.decorationHelper;
                RecyclerView guardView = (RecyclerView) fragment.binding.recyclerView;
                attachedTouchGuard.attachRecyclerView(guardView);

                // attach the swipe manager
                RecyclerViewSwipeManager attachedSwipeManager = fragment.swipeHelper;
                RecyclerView swipeView = (RecyclerView) fragment.binding.recyclerView;
                attachedSwipeManager.attachRecyclerView(swipeView);

                // attach the drag & drop manager
                RecyclerViewDragDropManager attachedDragDropManager = fragment.touchHelper;
                RecyclerView dragView = (RecyclerView) fragment.binding.recyclerView;
                attachedDragDropManager.attachRecyclerView(dragView);
            }
        }

        /**
         * Load errors are ignored, so the list simply stays unbuilt.
         */
        @Override
        public void onError(Exception error) {

        }
    }

    /**
     * Fills the fragment's import dialog when a command list arrives; fragment and
     * fragment.editorDialog must both be set.
     */
    public final class CommandLoadListener implements CommandTask.TaskCallback {
        @Override
        public void onResult(Object o) {
            List<CustomCommand> commands = (List<CustomCommand>) o;
            ImportCommandsDialog dialog = fragment.editorDialog;
            // The list is stored on the dialog before the null check, so a failed load leaves
            // dialog.commands null.
            dialog.commands = commands;
            ((ProgressBar) dialog.binding.progressBar).setVisibility(8);
            // A null result counts as a failed load. The progress bar is already hidden, so only a
            // message naming dialog.title is shown; otherwise a list adapter is built over the
            // commands.
            if (commands == null) {
                String message = String.format(dialog.getContext().getString(R.string.failed_loading_commands_from), dialog.title);
                Snackbar.make((LinearLayout) dialog.binding.rootLayout, message, 0).show();
            } else {
                ImportControlAdapter adapter = dialog.commandAdapter = new ImportControlAdapter(dialog.getContext(), commands);
                ((ListView) dialog.binding.listView).setAdapter(adapter);
            }
        }

        @Override
        public void onFailure(Exception error, Object tag) {
            // The tag must be a SubComponent, whose media cache supplies the name in the message.
            // The dialog is dismissed first, so the message goes to the fragment instead.
            SubComponent c = (SubComponent) tag;
            EditControlsFragment fragment = ControlsPresenter.this.fragment;
            String printerName = c.getMediaCache().name;
            fragment.editorDialog.dismiss();
            fragment.showSnackbar(R.string.failed_loading_commands_from, 0, printerName);
        }
    }

    /**
     * Turns the printer list into an "import from" chooser. It only builds the dialog and stores
     * it in fragment.importDialog; it never shows it.
     */
    public final class ImportListener implements DataLoader.EventListener<List<Printer>> {
        @Override
        public void onEvent(List<Printer> data, RepositoryEvent event) {

        }

        @Override
        public void onResult(List<Printer> data) {
            EditControlsFragment fragment = ControlsPresenter.this.fragment;
            if (fragment != null) {
                // The names array follows the order of entries, so a clicked item index
                // maps straight back to data. An empty list gives a dialog with no items.
                fragment.entries = data;
                String[] names = new String[data.size()];
                for (int i = 0; i < data.size(); i++) {
                    names[i] = data.get(i).name;
                }
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(fragment.getActivity());
                builder.setTitle(R.string.import_from);
                Activity activity = fragment.getActivity();
                builder.setBackground(ContextCompat.getDrawable(activity, R.drawable.bg_dialog));
                DialogClickListener clickListener = new DialogClickListener(fragment);
                builder.setItems(names, clickListener);
                fragment.importDialog = builder.create();
            }
        }

        @Override
        public void onError(Exception error) {

        }
    }

}
