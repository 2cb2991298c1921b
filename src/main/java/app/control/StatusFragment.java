/*
 * Shows the printer status screen as one RecyclerView whose FilesAdapter carries three section
 * presenters: connection, job state and files. onCreateView must run first, since it builds that
 * adapter from the injected component and every other method reaches the sections through the
 * presenter field. Refresh, reset and auto-refresh calls fan out to all three sections, while
 * permission and picker results go to the files section. Two dialogs built once in onCreateView
 * are confirmed through UploadDialogListener, which reads the upload target that onActivityResult
 * stores on the files presenter. onDestroy stops each section's loaders and cancels its command
 * tasks.
 */
package app.control;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import com.dorberix.octoremote.App;
import com.dorberix.octoremote.R;

import app.component.ComponentImpl;
import app.files.FilesAdapter;
import app.ui.ConnectionViewHolder;
import app.ui.FreeSpaceViewHolder;
import app.ui.PrintJobViewHolder;
import app.ui.SearchHeaderViewHolder;
import app.util2.FileUtils;
import databinding.FragmentStatusScreenBinding;
import task.CommandTask;
import task.DataLoader;
import app.files.FileEntry2;
import app.model.FileListing;
import presenter.ConnectionPresenter;
import presenter.FileBrowserPresenter;
import presenter.StatePresenter;
import printing.PrintJob;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Displays printer status. A single recyclerview shows the connection, state and file sections,
 * each driven by its own presenter (connectionBinder, stateBinder, sortBinder) held by the adapter.
 */

public class StatusFragment extends RefreshFragment {

	/**
	 * Recycler adapter holding the section presenters
	 */
	public FilesAdapter presenter;


	/**
	 * System dialogs
	 * <p>
	 * Dialogs triggered from the content layout.
	 */
	public Dialog uploadDialog;
	public Dialog folderDialog;
	/**
	 * Implemented parent activity method callback controller
	 */
	public InteractionListener listener;
	/**
	 * Root layout binding
	 */
	public FragmentStatusScreenBinding binding;

	public StatusFragment() {
	}

	@Override
	public void startRefresh() {
		// Turns the refresh indicator on before the three section requests start, so it shows
		// while they are issued.
		setRefreshing(true);
		// Re-validate what we know about the printer and run checks to see if we can connect
		presenter.connectionBinder.requestConnection();
		presenter.stateBinder.refresh();
		presenter.sortBinder.reloadLists();
	}

	@Override
	public void setAutoRefresh(boolean autoRefresh) {
		// Pass the auto-refresh flag to the sections and redraw
		presenter.connectionBinder.multiConnect = autoRefresh;
		// One flag drives both multiConnect on the connection section and visibility on the state
		// section; the file section only gets a null check, and notifyDataSetChanged rebinds every
		// row so the new flags take effect.
		presenter.stateBinder.visible = autoRefresh;
		Objects.requireNonNull(presenter.sortBinder);
		presenter.notifyDataSetChanged();
	}

	@Override
	public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only the first grant result is checked, so when several permissions were requested the
		// outcome rests on the first one; an empty array counts as denied.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			// Request code 10 marks a retried download of pendingFile; any other code is an upload
			// retry, where 1 reopens the picker with the SD card target and any other value with
			// the local target.
			if (requestCode == 10) {
				// Retry download command
				presenter.sortBinder.startDownload(presenter.pendingFile);
			} else {
				// Retry upload command
				startTransfer(requestCode == 1);
			}
		} else {
			// The storage message is shown on every denial, but only the download case has state
			// to undo.
			showMessage(R.string.requires_permission_storage, 0);
			if (requestCode == 10) {
				// Reset file expanded state so user can try again
				presenter.progressByFile.remove(presenter.pendingFile);
				// The file's list index plus 3 is the adapter position rebound here, so an index
				// of 0 refreshes position 3; pendingFile is cleared only afterwards because
				// indexOfFile needs it.
				presenter.notifyItemChanged(presenter.indexOfFile(presenter.pendingFile) + 3);
				presenter.pendingFile = null;
			}
		}
	}

	@Override
	public void resetView() {
		// Initialize the viewset to reset all data
		final RecyclerView recyclerView = binding.recycler;
		if (recyclerView != null) {
			// Drops the rows drawn for the old data before the adapter is rebound at the end.
			recyclerView.removeAllViews();
		}

		FilesAdapter rvAdapter = presenter;
		SearchHeaderViewHolder headerHolder = rvAdapter.headerHolder;
		// Header, footer, connection and job view holders exist only once their rows have been
		// bound, hence each null check.
		if (headerHolder != null) {
			headerHolder.setFilesVisible(false);
		}
		FreeSpaceViewHolder footerHolder = rvAdapter.footerHolder;
		if (footerHolder != null) {
			footerHolder.applyCornerRadius(false);
		}
		ConnectionPresenter connectionBinder = rvAdapter.connectionBinder;
		// Clearing the loaded flags and resetting the request and poll tasks lets them run again
		// from scratch; a blank PrintJob clears the shown connection status.
		connectionBinder.connectionStore.loaded = false;
		connectionBinder.printerStore.loaded = false;
		connectionBinder.connectionRequest.reset();
		connectionBinder.pollStatus.reset();
		connectionBinder.updateFromStatus(new PrintJob());
		List<String> emptyPorts = new ArrayList<>();
		List<String> emptyBaud = new ArrayList<>();
		Map<String, String> emptyProfiles = new HashMap<>();
		ConnectionViewHolder connectionViewHolder = connectionBinder.view;
		if (connectionViewHolder != null) {
			connectionViewHolder.fillSpinner(connectionViewHolder.binding.portSpinner, emptyPorts);
			connectionViewHolder.fillSpinner(connectionViewHolder.binding.baudrateSpinner, emptyBaud);
			connectionViewHolder.profileIds = emptyProfiles;
			// profileIds is replaced with an empty map before the spinner is filled from its keys,
			// so all three spinners end up empty and each selection goes back to position 0.
			connectionViewHolder.fillSpinner(connectionViewHolder.binding.profileSpinner, new ArrayList<>(connectionViewHolder.profileIds.keySet()));
			connectionViewHolder.binding.portSpinner.setSelection(0);
			connectionViewHolder.binding.baudrateSpinner.setSelection(0);
			connectionViewHolder.binding.profileSpinner.setSelection(0);
			connectionViewHolder.binding.autoConnectBox.setChecked(false);
			connectionViewHolder.binding.saveSettingsBox.setChecked(false);
		}
		// The poll and connection request start only after the blank state has been written, so
		// their results land on cleared views.
		connectionBinder.pollStatus.execute(null, null);
		connectionBinder.requestConnection();
		StatePresenter stateBinder = rvAdapter.stateBinder;
		stateBinder.stateSource.loaded = false;
		stateBinder.timelapseSource.loaded = false;
		stateBinder.statusSource.reset();
		stateBinder.fileSource.reset();
		stateBinder.printerStore.reset();
		stateBinder.detailStore.loaded = false;
		stateBinder.updateState(new PrintJob());
		new ArrayList<>();
		PrintJobViewHolder viewHolder = stateBinder.view;
		if (viewHolder != null) {
			// "-" stands in the state text until refresh brings a real value.
			viewHolder.binding.stateText.setText("-");
		}
		PrintJobViewHolder jobViewHolder = stateBinder.view;
		if (jobViewHolder != null) {
			jobViewHolder.setDetailsVisible(false);
		}
		stateBinder.stateLoading = false;
		stateBinder.refresh();
		FileBrowserPresenter sortBinder = rvAdapter.sortBinder;
		sortBinder.fileListLoader.loaded = false;
		sortBinder.sdStatusLoader.reset();
		sortBinder.sdRefresher.reset();
		// pathSegments may still be null here, so it is created before being cleared; an empty
		// list means the root folder, as UploadDialogListener also treats it.
		if (sortBinder.pathSegments == null) {
			sortBinder.pathSegments = new ArrayList<>();
		}
		sortBinder.pathSegments.clear();
		// Passing an empty listing and an empty file list through the loader's own listener blanks
		// the file section the same way a real empty result would.
		sortBinder.fileListListener.onResult(new FileListing());
		sortBinder.fileListListener.onFilesLoaded(new ArrayList<>());
		sortBinder.reloadLists();
		// NO_POSITION clears any selected row, and the final notifyDataSetChanged rebinds all rows
		// with the reset data.
		rvAdapter.selectedPosition = RecyclerView.NO_POSITION;
		rvAdapter.notifyDataSetChanged();
	}

	/**
	 * Remember that feedback was shared so the feedback card is no longer offered
	 */
	public final void markFeedbackShown() {
		// Sets the preference that onResume checks before offering the feedback card; apply
		// updates the in-memory value at once and writes to disk in the background.
		final SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit();
		prefsEditor.putBoolean(getActivity().getString(R.string.pref_shared_feedback), true);
		prefsEditor.apply();
	}

	public void startTransfer(boolean selectFile) {
		// Passes 1 or 0 to the picker, the same values onActivityResult and UploadDialogListener
		// read as the SD card or local upload target.
		App.from(getActivity()).appComponent.intentHelper().openDocumentPicker(this.getActivity(), selectFile ? 1 : 0);
	}

	/**
	 * Handles the file chosen for upload and shows the upload dialog for it.
	 *
	 * @param requestCode Upload target: 1 for the SD card, 0 for local storage
	 * @param resultCode  Result code of the picker
	 * @param resultData  Data pointing to the selected file
	 */

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
		// Bubble file selection down to the files section
		final FileBrowserPresenter sortBinder = presenter.sortBinder;
		// A cancelled picker returns no data or no URI; that case reports a failure to the upload
		// listener with null arguments instead of opening the dialog.
		if (resultData != null && resultData.getData() != null) {
			sortBinder.uri = resultData.getData();
			String displayName = FileUtils.getDisplayName(sortBinder.browser.fragment.getActivity(), sortBinder.uri);
			Log.v("FilesPresenter", "Uri: " + sortBinder.uri.toString());
			Log.v("FilesPresenter", "File name: " + FileUtils.getDisplayName(sortBinder.browser.fragment.getActivity(), sortBinder.uri));
			Log.v("FilesPresenter", "File size: " + FileUtils.getFileSize(sortBinder.browser.fragment.getActivity(), sortBinder.uri));
			// pendingOp keeps the target until the dialog's upload button is pressed, where
			// UploadDialogListener turns 1 into an SD card request and 0 into a local one.
			sortBinder.pendingOp = requestCode;
			String uriText = sortBinder.uri.toString();
			// Example: with target 0 and currentPath "models/parts" the path label reads
			// local/models/parts/, with a null path it reads local/, and target 1 always reads
			// sdcard/ whatever folder is open.
			String currentPath = sortBinder.currentPath();
			StatusFragment fragment = sortBinder.browser.fragment;
			// The dialog is shown before its fields are looked up, since an AlertDialog's content
			// views are only found once the dialog has been created, which show does.
			fragment.uploadDialog.show();
			((EditText) fragment.uploadDialog.findViewById(R.id.input_file_name)).setText(displayName);
			((TextView) fragment.uploadDialog.findViewById(R.id.file_label)).setText(uriText);
			((TextView) fragment.uploadDialog.findViewById(R.id.path_label))
					.setText(requestCode == 1 ? "sdcard/"
							: "local/" + (currentPath == null ? "" : currentPath.concat("/")));
		} else {
			sortBinder.uploadListener.onFailure(null, null);
		}
	}

	@Override
	public void onAttach(Context context) {
		Log.v("StatusFragment", "Status fragment attached");
		super.onAttach(context);
		// Any host that does not implement InteractionListener fails at attach with a
		// RuntimeException.
		if (context instanceof InteractionListener) {
			listener = (InteractionListener) context;
		} else {
			throw new RuntimeException(context.toString() + " must implement InteractionListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Build the adapter from the injected section presenters
		ComponentImpl component = (ComponentImpl) getPrinterStatus();
		FilesAdapter adapter = new FilesAdapter();
		// Each provider supplies one section presenter; presenter is assigned before any view work
		// because every later step reads the sections through it.
		adapter.connectionBinder = component.backupProvider.get();
		adapter.stateBinder = component.scheduleProvider.get();
		adapter.sortBinder = component.mediaProvider.get();
		presenter = adapter;
		// Set up the main fragment containers
		View rootView = inflater.inflate(R.layout.fragment_status_screen, container, false);

		// A missing recycler throws NullPointerException naming the resource; the root itself is
		// cast to SwipeRefreshLayout and passed twice, as root and as refresh layout.
		RecyclerView viewRecycler = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.recycler);
		if (viewRecycler == null) {
			final String resourceName = rootView.getResources().getResourceName(R.id.recycler);
			throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
		}
		SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) rootView;
		binding = new FragmentStatusScreenBinding(refreshLayout, viewRecycler, refreshLayout);
		View root = binding.rootView;

		initRefreshLayout(root);

		// Finalize the viewset following creation
		binding.recycler.setHasFixedSize(true);
		// SafeLinearLayoutManager logs and drops index, argument and state exceptions raised while
		// laying out rows.
		binding.recycler.setLayoutManager(new SafeLinearLayoutManager(this, getActivity()));

		// Set up individual content areas
		FilesAdapter rvAdapter = presenter;
		Log.v("StatusRecyclerAdapter", "initialize");
		// The adapter gets its fragment reference before the sections initialize, because the
		// sort-mode branch below reads the activity through rvAdapter.fragment.
		rvAdapter.fragment = this;
		rvAdapter.initialized = true;
		rvAdapter.connectionBinder.initialize(null, savedInstanceState, true, isConnected());
		rvAdapter.stateBinder.bind(null, savedInstanceState, isConnected());
		FileBrowserPresenter sortBinder = rvAdapter.sortBinder;
		isConnected();
		// The files presenter reaches this fragment through browser.fragment, which
		// onActivityResult and UploadDialogListener depend on.
		sortBinder.browser = rvAdapter;
		sortBinder.sdStatusLoader.execute(null, null);
		// initialized makes the restore-or-preferences branch run only once per files presenter.
		if (!sortBinder.initialized) {
			sortBinder.initialized = true;
			// A saved FILES_KEY restores autoRefresh and skips the preference; otherwise the
			// stored string is parsed, so "2" gives sort mode 2, which is applied to the loader
			// and adapter before row 2 is rebound to show it.
			if (savedInstanceState != null && savedInstanceState.containsKey("FILES_KEY")) {
				sortBinder.autoRefresh = savedInstanceState.getBoolean("FILES_KEY");
			} else {
				int sortMode = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(rvAdapter.fragment.getActivity().getApplicationContext())
						.getString("pref_file_sort_mode", "0"));
				sortBinder.folderUploader.execute(null, sortMode);
				rvAdapter.sortMode = sortMode;
				rvAdapter.notifyItemChanged(2);
				sortBinder.reloadLists();
			}
		}
		// autoRefresh true starts a search-based listing with no query; false lists the folder
		// named by pathSegments.
		if (sortBinder.autoRefresh) {
			sortBinder.fileListLoader.executeWithSearch(sortBinder.fileListListener, null);
		} else {
			sortBinder.fileListLoader.executeWithPath(sortBinder.fileListListener, sortBinder.pathSegments);
		}
		// progressByFile and files start empty here, after the loaders have been started.
		rvAdapter.progressByFile = new HashMap<>();
		rvAdapter.files = new ArrayList<>();

		binding.recycler.setAdapter(presenter);
		binding.recycler.setFocusable(false);
		binding.recycler.setClickable(false);
		// Change animations are turned off so notifyItemChanged redraws a row in place instead of
		// cross-fading; the cast relies on the default animator being a SimpleItemAnimator.
		RecyclerView.ItemAnimator itemAnimator = binding.recycler.getItemAnimator();
		((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);

		// Define functionality for the upload binders
		MaterialAlertDialogBuilder uploadDialogBuilder = new MaterialAlertDialogBuilder(root.getContext());

		uploadDialogBuilder.setTitle(R.string.upload_file);
		uploadDialogBuilder.setView(R.layout.dialog_upload_file);
		uploadDialogBuilder.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_dialog));
		uploadDialogBuilder.setNegativeButton(R.string.action_cancel, null);

		// Add item listener for upload binders
		uploadDialogBuilder.setPositiveButton(R.string.action_upload, new UploadDialogListener(this, 0));

		// The upload dialog uses action 0 of UploadDialogListener; the folder dialog below uses
		// action 1 of the same class.
		uploadDialog = uploadDialogBuilder.create();

		// Create the dialog for folder creation
		MaterialAlertDialogBuilder folderDialogBuilder = new MaterialAlertDialogBuilder(root.getContext());
		folderDialogBuilder.setTitle(R.string.create_folder);
		folderDialogBuilder.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_dialog));
		folderDialogBuilder.setView(R.layout.dialog_create_folder);
		folderDialogBuilder.setNegativeButton(R.string.action_cancel, null);

		// Add item listener for folder creation
		folderDialogBuilder.setPositiveButton(R.string.action_create, new UploadDialogListener(this, 1));

		folderDialog = folderDialogBuilder.create();

		return root;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Disconnect DataLoaders and CommandTasks
		if (presenter != null) {
			ConnectionPresenter connectionBinder = presenter.connectionBinder;
			if (connectionBinder != null) {
				connectionBinder.connectionStore.stop();
				connectionBinder.connectionService.cancel();
				connectionBinder.printerStore.stop();
			}
			StatePresenter stateBinder = presenter.stateBinder;
			if (stateBinder != null) {
				DataLoader dataLoader = stateBinder.stateSource;
				if (dataLoader != null) {
					dataLoader.stop();
				}
				CommandTask commandTask = stateBinder.jobSource;
				if (commandTask != null) {
					commandTask.cancel();
				}
				DataLoader dataLoader2 = stateBinder.timelapseSource;
				if (dataLoader2 != null) {
					dataLoader2.stop();
				}
			}
			FileBrowserPresenter sortBinder = presenter.sortBinder;
			if (sortBinder != null) {
				DataLoader dataLoader3 = sortBinder.fileListLoader;
				if (dataLoader3 != null) {
					dataLoader3.stop();
				}
				CommandTask commandTask2 = sortBinder.downloader;
				if (commandTask2 != null) {
					commandTask2.cancel();
				}
				CommandTask commandTask3 = sortBinder.fileCommandRunner;
				if (commandTask3 != null) {
					commandTask3.cancel();
				}
				CommandTask commandTask4 = sortBinder.folderCreator;
				if (commandTask4 != null) {
					commandTask4.cancel();
				}
				CommandTask commandTask5 = sortBinder.sdCommandRunner;
				if (commandTask5 != null) {
					commandTask5.cancel();
				}
			}
		}
	}

	@Override
	public void onDestroyView() {
		Log.v("StatusFragment", "onDestroyView");
		super.onDestroyView();
		// Removes the recycler's rows while binding is still set.
		binding.recycler.removeAllViews();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (listener != null) {
			// listener is null only if attach never completed, so the title is cleared only when a
			// host exists.
			listener.setTitle(null);
		}
	}

	@Override
	public void onResume() {
		Log.v("StatusFragment", "Status fragment resumed");
		super.onResume();
		// The SD card status is refreshed on every resume.
		presenter.sortBinder.sdRefresher.execute(null, null);
		final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
		if (!defaultSharedPreferences.getBoolean(getString(R.string.pref_shared_feedback), false)) {
			long firstRunDate = defaultSharedPreferences.getLong(getString(R.string.pref_first_run_date), 0);
			long millisSinceInstall = new Date().getTime() - firstRunDate;
			// The feedback card is offered only if a first-run date was stored (0 means none) and
			// more than 432000000 ms, five days, have passed. Example: a first run six days ago
			// gives about 518400000 ms, so feedbackState becomes 1 and row 1 is rebound; after
			// markFeedbackShown this check is skipped.
			if (firstRunDate > 0 && millisSinceInstall > 432000000) {
				presenter.feedbackState = 1;
				presenter.notifyItemChanged(1);
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.v("StatusFragment", "onSaveInstanceState");
		// presenter is null if state is saved before onCreateView, so that case only logs.
		if (presenter == null) {
			Log.e("StatusFragment", "Tried to save Recycler instance state before the recycler was created");
		} else {
			presenter.connectionBinder.getClass();
			// CONNECTION_KEY and STATE_KEY are always saved as true; only FILES_KEY carries state,
			// the autoRefresh flag that onCreateView restores.
			outState.putBoolean("CONNECTION_KEY", true);
			presenter.stateBinder.getClass();
			outState.putBoolean("STATE_KEY", true);
			outState.putBoolean("FILES_KEY", presenter.sortBinder.autoRefresh);
		}
	}

	/**
	 * Callbacks the hosting activity must implement
	 */
	public interface InteractionListener {

		void onDisconnected();

		void onConnected();

		void setTitle(String title);

		void onFileSelected(FileEntry2 file);

		void onProgress(float percent);
	}
}
