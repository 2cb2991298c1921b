package presenter;

import android.app.Activity;
import android.graphics.drawable.NinePatchDrawable;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertController;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.dorberix.octoremote.R;

import java.util.List;

import adapter.CommandListAdapter;
import app.files.EditControlAdapter;
import alert.AlertBuilder;
import animator.SwipeItemAnimator;
import compat.ColorResolver;
import app.component.SubComponent;
import app.control.loader.ControlsListLoader;
import app.control.loader.CustomControlsLoader;
import app.control.loader.ResponseHolder;
import app.dialogs.ImportCommandsDialog;
import app.divider.DividerDecoration;
import dragdrop.DragDropManager;
import dragdrop.DragDropWrapperAdapter;
import dragdrop.EdgeGlowDecorator;
import dragdrop.HorizontalEdgeGlowDecorator;
import dragdrop.VerticalEdgeGlowDecorator;
import entity.CustomCommand;
import app.repository.RepositoryEvent;
import ui.control.DialogClickListener;
import app.task.SessionListLoader;
import model.Printer;
import repository.ControlsRepository;
import swipe.SlideAnimator;
import swipe.SwipeManager;
import swipe.SwipeWrapperAdapter;
import task.CommandTask;
import task.DataLoader;
import touchguard.TouchGuardManager;
import app.control.EditControlsFragment;
import utils.RecyclerViewUtils;

/**
 * Connects the control loaders to an EditControlsFragment. The constructor registers listeners
 * only on controlsSource and importer, and commandListener is only created here. The fragment
 * field is assigned from outside, so some callbacks check it for null first.
 */
public class ControlsPresenter {

    public EditControlsFragment fragment;

    public SessionListLoader importer;
    public ControlsListLoader controlsSource;
    public CustomControlsLoader commandSource;
    public ResponseHolder controlsStore;

    public ControlsListener controlsListener;
    public CommandLoadListener commandListener;
    public ImportListener importListener;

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
     * Removes the control from both the in-memory list and the DAO. It then rewrites every
     * remaining position so positions stay contiguous from 0. For example, removing the item at
     * position 1 from four controls leaves positions 0, 1 and 2, and every remaining row is
     * updated, including rows before the removed one.
     */
    public void removeControl(CustomCommand command) {
        ControlsRepository repository = controlsStore.repository;
        repository.controls.remove(command);
        repository.controlDao.delete(command);
        // renumber the remaining controls and store their new positions
        for (int i = 0; i < repository.controls.size(); i++) {
            ((CustomCommand) repository.controls.get(i)).type = i;
            repository.controlDao.update((CustomCommand) repository.controls.get(i));
        }
        // Observers are notified only after renumbering, so they see the final positions.
        repository.onControlRemoved(command);
        repository.notifyObservers(RepositoryEvent.CONTROLS_UPDATED);
    }

    public final class ControlsListener implements DataLoader.EventListener<List<CustomCommand>> {

        @Override
        public void onEvent(List<CustomCommand> data, RepositoryEvent event) {
            // event ordinals: 20 adds one control at the end, 21 reloads the list
            switch (event.ordinal()) {
                // The new control is expected to be already appended, so it sits at the last
                // index. After adding a fifth control the count is 5, so the insertion is reported
                // at 4.
                case 20:
                    // The adapter is null until onResult has built it, and events that arrive
                    // before then are ignored.
                    EditControlAdapter adapter = fragment.commandManager;
                    if (adapter != null) {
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
                TouchGuardManager touchGuard = new TouchGuardManager();
                fragment.touchGuard = touchGuard;
                touchGuard.interceptScrollWhileAnimating = true;
                if (!touchGuard.enabled) {
                    touchGuard.enabled = true;
                }
                DragDropManager dragDropManager = fragment.dragDropManager = new DragDropManager();
                Activity activity = fragment.getActivity();
                // The cast requires the resource to be a nine-patch, otherwise a
                // ClassCastException is thrown.
                dragDropManager.shadowDrawable = (NinePatchDrawable) ColorResolver.Drawables.getDrawable(activity, R.drawable.material_shadow_z3);
                fragment.swipeManager = new SwipeManager();
                EditControlAdapter adapter = new EditControlAdapter(data, fragment.adapterListener);
                fragment.commandManager = adapter;

                // wrap the adapter for drag & drop, then for swiping
                DragDropManager wrappingManager = fragment.dragDropManager;
                // Both wrappers require stable IDs so an item keeps its identity while being
                // dragged or swiped. Drag & drop wraps the base adapter, and swipe wraps the drag
                // & drop wrapper.
                if (!adapter.hasStableIds()) {
                    throw new IllegalArgumentException("The passed adapter does not support stable IDs");
                }
                if (wrappingManager.wrapperAdapter != null) {
                    throw new IllegalStateException("already have a wrapped adapter");
                }
                DragDropWrapperAdapter dragDropAdapter = new DragDropWrapperAdapter<>(wrappingManager, adapter);
                wrappingManager.wrapperAdapter = dragDropAdapter;
                // This value is overwritten below by the outer swipe wrapper, which is the adapter
                // the RecyclerView receives.
                fragment.wrappedAdapter = dragDropAdapter;
                SwipeManager swipeManager = fragment.swipeManager;
                if (!dragDropAdapter.hasStableIds()) {
                    throw new IllegalArgumentException("The passed adapter does not support stable IDs");
                }
                if (swipeManager.wrapperAdapter != null) {
                    throw new IllegalStateException("already have a wrapped adapter");
                }
                fragment.wrappedAdapter = swipeManager.wrapperAdapter = new SwipeWrapperAdapter<>(swipeManager, dragDropAdapter);

                ((RecyclerView) fragment.binding.recyclerView).setLayoutManager(new LinearLayoutManager(fragment.getActivity()));
                ((RecyclerView) fragment.binding.recyclerView).setAdapter(fragment.wrappedAdapter);
                ((RecyclerView) fragment.binding.recyclerView).setItemAnimator(new SwipeItemAnimator());
                ((RecyclerView) fragment.binding.recyclerView).addItemDecoration(new DividerDecoration(ColorResolver.Drawables.getDrawable(fragment.getActivity(), R.drawable.list_div), true), -1);

                // attach the touch guard
                TouchGuardManager attachedTouchGuard = fragment.touchGuard;
                RecyclerView guardView = (RecyclerView) fragment.binding.recyclerView;
                RecyclerView.OnItemTouchListener guardListener = attachedTouchGuard.itemTouchListener;
                // Each manager can attach only once. A null touch listener marks a released
                // manager, and a non-null recyclerView marks one that is already attached.
                if (guardListener == null) {
                    throw new IllegalStateException("Accessing released object");
                }
                if (attachedTouchGuard.recyclerView != null) {
                    throw new IllegalStateException("RecyclerView instance has already been set");
                }
                attachedTouchGuard.recyclerView = guardView;
                guardView.addOnItemTouchListener(guardListener);
                attachedTouchGuard.touchSlop = ViewConfiguration.get(guardView.getContext()).getScaledTouchSlop();

                // attach the swipe manager
                SwipeManager attachedSwipeManager = fragment.swipeManager;
                RecyclerView swipeView = (RecyclerView) fragment.binding.recyclerView;
                if (attachedSwipeManager.itemTouchListener == null) {
                    throw new IllegalStateException("Accessing released object");
                }
                if (attachedSwipeManager.recyclerView != null) {
                    throw new IllegalStateException("RecyclerView instance has already been set");
                }
                int orientation = RecyclerViewUtils.getOrientation(swipeView);
                if (orientation == -1) {
                    throw new IllegalStateException("failed to determine layout orientation");
                }
                attachedSwipeManager.recyclerView = swipeView;
                RecyclerView.OnItemTouchListener swipeListener = attachedSwipeManager.itemTouchListener;
                swipeView.addOnItemTouchListener(swipeListener);
                ViewConfiguration configuration = ViewConfiguration.get(swipeView.getContext());
                attachedSwipeManager.touchSlop = configuration.getScaledTouchSlop();
                attachedSwipeManager.minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
                attachedSwipeManager.maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
                // The swipe threshold is five touch slops, so a slop of 24 px gives 120 px.
                attachedSwipeManager.swipeThreshold = attachedSwipeManager.touchSlop * 5;
                (attachedSwipeManager.slideAnimator = new SlideAnimator(attachedSwipeManager.wrapperAdapter)).moveThreshold = (int) (swipeView.getResources().getDisplayMetrics().density * 8.0F + 0.5F);
                // In RecyclerView, orientation 1 is VERTICAL and 0 is HORIZONTAL.
                attachedSwipeManager.verticalOrientation = orientation == 1;
                attachedSwipeManager.handler = new SwipeManager.InternalHandler(attachedSwipeManager);

                // attach the drag & drop manager
                DragDropManager attachedDragDropManager = fragment.dragDropManager;
                RecyclerView dragView = (RecyclerView) fragment.binding.recyclerView;
                if (attachedDragDropManager.itemTouchListener == null) {
                    throw new IllegalStateException("Accessing released object");
                }
                if (attachedDragDropManager.recyclerView != null) {
                    throw new IllegalStateException("RecyclerView instance has already been set");
                }
                attachedDragDropManager.recyclerView = dragView;
                dragView.addOnScrollListener(attachedDragDropManager.scrollListener);
                RecyclerView attachedView = attachedDragDropManager.recyclerView;
                RecyclerView.OnItemTouchListener dragListener = attachedDragDropManager.itemTouchListener;
                attachedView.addOnItemTouchListener(dragListener);
                attachedDragDropManager.displayDensity = attachedDragDropManager.recyclerView.getResources().getDisplayMetrics().density;
                // This stores touchSlop and, from it, a scroll slop of 1.5 times the slop,
                // rounded. A slop of 24 gives 36.5, truncated to 36.
                attachedDragDropManager.scrollTouchSlop = (int) ((attachedDragDropManager.touchSlop = ViewConfiguration.get(attachedDragDropManager.recyclerView.getContext()).getScaledTouchSlop()) * 1.5F + 0.5F);
                attachedDragDropManager.handler = new DragDropManager.InternalHandler(attachedDragDropManager);
                int dragOrientation = RecyclerViewUtils.getOrientation(attachedDragDropManager.recyclerView);
                // Orientation 0 gets horizontal edge glow and 1 gets vertical glow. Any other
                // value leaves edgeDecorator null, so the glow setup below is skipped.
                if (dragOrientation != 0) {
                    if (dragOrientation == 1) {
                        attachedDragDropManager.edgeDecorator = new VerticalEdgeGlowDecorator(attachedDragDropManager.recyclerView);
                    }
                } else {
                    attachedDragDropManager.edgeDecorator = new HorizontalEdgeGlowDecorator(attachedDragDropManager.recyclerView);
                }
                EdgeGlowDecorator decorator = attachedDragDropManager.edgeDecorator;
                // The started flag keeps the glow decoration from being added to the RecyclerView
                // twice. Edges 0 and 1 are the first and second edge.
                if (decorator != null && !decorator.started) {
                    decorator.firstEdge = decorator.createEdgeEffect(0);
                    decorator.secondEdge = decorator.createEdgeEffect(1);
                    decorator.recyclerView.addItemDecoration(decorator, -1);
                    decorator.started = true;
                }
            }
        }

        @Override
        public void onError(Exception error) {

        }
    }

    /**
     * Fills the fragment's editorDialog with the commands loaded for one printer. The fragment and
     * its dialog are used without a null check.
     */
    public final class CommandLoadListener implements CommandTask.TaskCallback {
        @Override
        public void onResult(Object o) {
            List<CustomCommand> commands = (List<CustomCommand>) o;
            ImportCommandsDialog dialog = fragment.editorDialog;
            dialog.commands = commands;
            ((ProgressBar) dialog.binding.progressBar).setVisibility(8);
            // A null list counts as a failed load. The dialog stays open with a snackbar naming
            // the printer, whereas onFailure dismisses the dialog. A duration of 0 is
            // Snackbar.LENGTH_LONG.
            if (commands == null) {
                String message = String.format(dialog.getContext().getString(R.string.failed_loading_commands_from), dialog.printerName);
                Snackbar.make((LinearLayout) dialog.binding.rootLayout, message, 0).show();
            } else {
                CommandListAdapter adapter = dialog.adapter = new CommandListAdapter(dialog.getContext(), commands);
                ((ListView) dialog.binding.listView).setAdapter(adapter);
            }
        }

        @Override
        public void onFailure(Exception error, Object tag) {
            // The tag must be the SubComponent the load was run for, because its printer name goes
            // into the message.
            SubComponent c = (SubComponent) tag;
            EditControlsFragment fragment = ControlsPresenter.this.fragment;
            String printerName = c.getPrinter().name;
            fragment.editorDialog.dismiss();
            fragment.showSnackbar(R.string.failed_loading_commands_from, 0, printerName);
        }
    }

    /**
     * Builds, but does not show, the "import from" chooser listing the printers.
     */
    public final class ImportListener implements DataLoader.EventListener<List<Printer>> {
        @Override
        public void onEvent(List<Printer> data, RepositoryEvent event) {

        }

        @Override
        public void onResult(List<Printer> data) {
            EditControlsFragment fragment = ControlsPresenter.this.fragment;
            if (fragment != null) {
                // The names array follows the order of importPrinters, so a clicked item index
                // maps straight back to data. An empty list gives a dialog with no items.
                fragment.importPrinters = data;
                String[] names = new String[data.size()];
                for (int i = 0; i < data.size(); i++) {
                    names[i] = data.get(i).name;
                }
                AlertBuilder builder = new AlertBuilder(fragment.getActivity());
                builder.setTitle(R.string.import_from);
                Activity activity = fragment.getActivity();
                builder.background = ColorResolver.Drawables.getDrawable(activity, R.drawable.bg_dialog);
                DialogClickListener clickListener = new DialogClickListener(fragment);
                AlertController.AlertParams params = builder.params;
                params.mItems = names;
                params.mOnClickListener = clickListener;
                fragment.importDialog = builder.create();
            }
        }

        @Override
        public void onError(Exception error) {

        }
    }

}
