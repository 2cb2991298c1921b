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

import androidx.fragment.app.j0_2;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dorberix.octoremote.App;
import com.dorberix.octoremote.R;

import java.util.List;

import app.dialogs.DialogClickHandler;
import app.dialogs.EditCommandDialog;
import app.dialogs.ImportCommandsDialog;
import app.files.EditControlAdapter;
import app.swipe.ItemTouchManager;
import app.swipe.SwipeDirectionHelper;
import app.ui.touch.RecyclerDragHelper;
import entity.CustomCommand;
import helper.PreferenceHelper;
import model.Printer;
import presenter.ControlsPresenter;
import app.component.ComponentImpl;
import swipe.SwipeManager;
import viewutil.ViewBinder;
import wrapper.TypeCasts;

public class EditControlsFragment extends SnackbarFragment {
    /* This class shows the list of available commands to the user.*/
    public androidx.appcompat.app.d_2 importDialog;
    public ImportCommandsDialog editorDialog;
    public EditControlAdapter commandManager;
    public RecyclerView.e_2 adapterObserver;
    public RecyclerDragHelper decorationHelper;
    public ItemTouchManager touchHelper;
    public SwipeManager swipeHelper;
    public PreferenceHelper commandDataSource;
    public ControlsPresenter presenter;
    public List<Printer> entries;
    public static final int DEFAULT_VALUE = 0;

    public j0_2 binding;
    /**
     * Reuses a dialog already registered under this tag instead of adding a second one. The new
     * command then replaces the one the dialog held.
     */
    public final void showCommandEditor(CustomCommand command) {
        android.app.FragmentTransaction manager = getFragmentManager().beginTransaction();
        EditCommandDialog dialog;
        Fragment prev = getFragmentManager().findFragmentByTag("COMMAND_EDIT_DIALOG");
        if (prev == null) {
            dialog = new EditCommandDialog();
        } else {
            dialog = (EditCommandDialog) prev;
        }
        dialog.show(manager, "COMMAND_EDIT_DIALOG");
        dialog.command = command;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        App app = App.from(getActivity());
        commandDataSource = app.appComponent.preferenceHelper();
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
        // missingId always names the view currently being looked up, so the exception below
        // reports the first required view that is absent.
        int missingId = R.id.fab_add_command;
        FloatingActionButton addButton = (FloatingActionButton) ViewBinder.findChildViewById(root, R.id.fab_add_command);
        if (addButton != null) {
            missingId = R.id.recycler;
            RecyclerView recycler = (RecyclerView) ViewBinder.findChildViewById(root, R.id.recycler);
            if (recycler != null) {
                binding = new j0_2((RelativeLayout) root, addButton, recycler);
                RelativeLayout rootLayout = (RelativeLayout) binding.k;
                editorDialog = new ImportCommandsDialog(getActivity(), this);
                editorDialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_dialog);
                ((FloatingActionButton) binding.l).setOnClickListener(new DialogClickHandler(this));
                // The presenter gets its fragment reference before its listeners are registered,
                // so the presenter can already reach this fragment when a callback arrives.
                presenter.fragment = this;
                presenter.controlsSource.register(presenter.controlsListener, null);
                presenter.importer.register(presenter.importListener, null);
                return rootLayout;
            }
        }
        // This is reached only when a lookup failed. If the add button is missing, the message
        // names fab_add_command; if only the recycler is missing, it names recycler.
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onDestroyView() {
        // Each helper is cancelled, its handler's queued messages are dropped, and its listeners
        // are detached before its fields are nulled. This keeps a posted callback from reaching a
        // destroyed view.
        if (touchHelper != null) {
            touchHelper.cancel(true);
            ItemTouchManager.RecyclerInfoSize internalRecyclerInfo = touchHelper.handler;
            if (internalRecyclerInfo != null) {
                internalRecyclerInfo.removeCallbacksAndMessages(null);
                internalRecyclerInfo.owner = null;
                touchHelper.handler = null;
            }
            SwipeDirectionHelper swipeDirectionCallback = touchHelper.directionHelper;
            if (swipeDirectionCallback != null) {
                if (swipeDirectionCallback.attached) {
                    swipeDirectionCallback.recyclerView.e0(swipeDirectionCallback);
                }

                swipeDirectionCallback.reset();
                swipeDirectionCallback.recyclerView = null;
                swipeDirectionCallback.attached = false;
                touchHelper.directionHelper = null;
            }

            // Listener removal needs recyclerView, so it has to run before recyclerView is cleared
            // below.
            if (touchHelper.recyclerView != null && touchHelper.touchListener != null) {
                touchHelper.recyclerView.f0(touchHelper.touchListener);
            }

            touchHelper.touchListener = null;
            if (touchHelper.recyclerView != null && touchHelper.scrollListener != null) {
                touchHelper.recyclerView.g0(touchHelper.scrollListener);
            }

            touchHelper.scrollListener = null;
            ItemTouchManager.ItemTracker externalDragHelper = touchHelper.itemTracker;
            if (externalDragHelper != null) {
                externalDragHelper.items.clear();
                externalDragHelper.active = false;
                touchHelper.itemTracker = null;
            }

            touchHelper.adapter = null;
            touchHelper.recyclerView = null;
            touchHelper.target = null;
            touchHelper = null;
        }

        if (swipeHelper != null) {
            swipeHelper.cancel(true);
            SwipeManager.SwipeHandler swipeTimer;
            swipeTimer = swipeHelper.handler;
            if (swipeTimer != null) {
                swipeTimer.removeCallbacksAndMessages(null);
                swipeTimer.owner = null;
                swipeHelper.handler = null;
            }

            if (swipeHelper.recyclerView != null && swipeHelper.touchListener != null) {
                swipeHelper.recyclerView.f0(swipeHelper.touchListener);
            }

            swipeHelper.touchListener = null;
            if (swipeHelper.velocityTracker != null) {
                swipeHelper.velocityTracker.recycle();
                swipeHelper.velocityTracker = null;
            }

            if (swipeHelper.resultManager != null) {
                int i = swipeHelper.resultManager.items.size();

                // This counts down from the size read once. If finish drops entries from items,
                // the lower indices still to be visited stay valid.
                while (--i >= 0) {
                    swipeHelper.resultManager.finish(swipeHelper.resultManager.items.get(i));
                }

                swipeHelper.resultManager = null;
            }

            swipeHelper.adapter = null;
            swipeHelper.recyclerView = null;
            swipeHelper = null;
        }

        if (decorationHelper != null) {
            if (decorationHelper.recyclerView != null && decorationHelper.touchListener != null) {
                decorationHelper.recyclerView.f0(decorationHelper.touchListener);
            }

            decorationHelper.touchListener = null;
            decorationHelper.recyclerView = null;
            decorationHelper = null;
        }

        // Detaching the animator and adapter releases the RecyclerView's hold on the item views
        // before the view hierarchy is destroyed.
        if (((RecyclerView) binding.m) != null) {
            ((RecyclerView) binding.m).setItemAnimator(null);
            ((RecyclerView) binding.m).setAdapter(null);
        }

        if (adapterObserver != null) {
            TypeCasts.release(adapterObserver);
            adapterObserver = null;
        }

        commandManager = null;
        // super runs last, only after every helper and adapter reference has been released.
        super.onDestroyView();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    /* Handles menu item selection */
        int id = item.getItemId();
        // While importDialog is null, the import item does nothing here. The item is still passed
        // to super.
        if (id == R.id.action_import && importDialog != null) {
            importDialog.show();
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onPause() {
        if (touchHelper != null) {
            touchHelper.cancel(false);
        }
        if (commandManager != null && commandManager.pendingCommands != null) {
            // Save every edited command before leaving the screen
            while (!commandManager.pendingCommands.isEmpty()) {
                CustomCommand command = commandManager.pendingCommands.get(0);
                commandManager.commandSaver.save(command);
                commandManager.pendingCommands.remove(command);
            }
            commandManager.a.b();
        }
        super.onPause();
    }
}
