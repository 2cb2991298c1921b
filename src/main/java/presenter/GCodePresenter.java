package presenter;

import android.Manifest;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.preference.PreferenceManager;

import com.google.android.material.snackbar.Snackbar;
import com.dorberix.octoremote.R;
import com.dorberix.octoremote.view.component.GCodeView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import app.control.GCodeFragment;
import app.gcode.tasks.FileModelObserver;
import app.gcode.tasks.VisualizeFileTask;
import app.loader.PrinterListLoader;
import app.loader.PrinterListRemoteLoader;
import app.net.NetworkReceiver;
import app.ui.util.FormatUtils;
import app.util2.StoragePermissions;
import databinding.GcodeInfoBinding;
import databinding.GcodeViewerBinding;
import data.ChartSettings;
import task.DataLoader;
import core.RepositoryHolder;
import app.repository.RepositoryEvent;
import app.files.FileEntry2;
import files.FileRecord;
import gcode.GCodeLayer;
import gcode.GCodeModel;
import app.model.PrinterProfile;
import app.repository2.SelectedFileRepository;
import app.repository3.LocalFileRepository;
import terminal.StatusPollTask;

/**
 * <p>Responsible for the control logic of the GCodeView.</p>
 *
 */
public class GCodePresenter {

    /** The model, state, network and task implementations. */
    public final FileModelObserver printer;
    public final NetworkReceiver networkMonitor;
    public final VisualizeFileTask fileController;
    public final PrinterListRemoteLoader profileObservable;
    public final PrinterListLoader profileLoader;

    /** A reference to the view. */
    public GCodeFragment view;

    /** The currently visible layer. */
    public int currentLayer = 0;

    /** The presenter's state. */
    public int state = 1;

    /** True if the user has requested to visualize the file. */
    public boolean visualizeRequested = false;

    /** True if the file should be downloaded automatically once its download has been checked. */
    public boolean downloadOnWifi = false;

    /** True if the layer index is currently being updated. */
    public boolean updatingLayers = false;

    /** True if the G-code view should show the current progress. */
    public boolean syncProgress;

    public boolean loadingPaused;

    /** True once the sync preference has been read into syncProgress. */
    public boolean syncPrefLoaded;

    private static final String TAG = "GCodePresenter";

    /**
     * Constructor.
     *
     * @param printer       The model.
     * @param controller    The file controller.
     */
    public GCodePresenter(FileModelObserver printer, VisualizeFileTask controller, PrinterListLoader profileLoader,
            PrinterListRemoteLoader profileObservable, StatusPollTask statusPolling, NetworkReceiver networkMonitor) {
        /* Set the model and network monitor. */
        this.profileObservable = profileObservable;
        this.profileLoader = profileLoader;
        this.printer = printer;
        this.fileController = controller;
        this.networkMonitor = networkMonitor;

        /* Create the listeners. */
        GCodeUpdateListener modelListener = new GCodeUpdateListener();
        TerminalListener terminalListener = new TerminalListener();
        ProfileListener profileListener = new ProfileListener();
        NetworkUpdateListener networkUpdateListener = new NetworkUpdateListener();

        /* Add them to the appropriate observables. */
        networkMonitor.listeners.add(networkUpdateListener);

        // Each object gets its listener before it is registered with its observable.
        printer.callback = modelListener;
        printer.repository.addObserver(printer);

        profileLoader.callback = profileListener;
        profileLoader.repository.addObserver(profileLoader);

        statusPolling.callback = terminalListener;
        statusPolling.repository.addObserver(statusPolling);
    }

    /**
     * The listener for file model updates.
     */
    private class GCodeUpdateListener implements FileModelObserver.Listener {
        /**
         * {@inheritDoc}
         */
        @Override
        public void onEvent(GCodeModel src, RepositoryEvent updateType) {
            GCodeModel model = (GCodeModel) src;
            Log.v(TAG, "Update type: " + updateType.toString());
            /* The cases are the ordinals of the update type. */
            switch (updateType.ordinal()) {
                // These branches key on RepositoryEvent ordinals, so inserting, removing or
                // reordering constants in that enum silently sends events to different branches.
                // The state values they set read as: 0 no file, 1 fetching, 2 waiting for a
                // download decision, 3 downloading, 4 downloaded but not shown, 5 analysing, 6
                // layers shown.
                case 23:
                    showNoFileLoaded();
                    break;
                case 24:
                    state = 1;
                    view.showGettingFile();
                    view.showStatus(R.string.gcode_getting_file);
                    break;
                case 25: {
                    // A null file ends in the "no file loaded" message; otherwise the case breaks
                    // inside the if block.
                    FileEntry2 file = printer.getPrinter();
                    if (view != null) {
                        view.setRefreshing(false);
                    }
                    if (file != null) {
                        if (file.getAnalysis() != null) {
                            view.setFloatInfo(file.getAnalysis().getEstimatedPrintTime());
                        }
                        // Without read permission neither event is posted, and no "no file"
                        // message is shown either; a permission request is shown and the state is
                        // left as it was.
                        if (checkReadPermission()) {
                            /* Look for an already downloaded copy of the selected file. */
                            SelectedFileRepository fileState = (SelectedFileRepository) fileController.repository;
                            RepositoryHolder repositoryHolder = fileState.fileLoader;
                            FileEntry2 selectedFile = fileState.pendingFile;
                            LocalFileRepository repository = (LocalFileRepository) repositoryHolder.repository;
                            Iterator iterator = ((Collection) repository.items).iterator();
                            FileRecord record;
                            while (true) {
                                if (!iterator.hasNext()) {
                                    Log.d(repository.tag, String.format("%s not found in the repository",
                                            selectedFile.name()));
                                    // Without a local copy the file has to be downloaded first;
                                    // the download records it.
                                    record = null;
                                    break;
                                }
                                FileRecord candidate = (FileRecord) iterator.next();
                                String candidateName = candidate.name;
                                if (!(candidateName != null && candidate.reportedHash != null
                                        && candidateName.equals(selectedFile.name())
                                        && candidate.reportedHash.equals(selectedFile.identifier()))) {
                                    continue;
                                }
                                Log.d(repository.tag, String.format("Found %s at %s", selectedFile.name(),
                                        candidate.path));
                                // A match that fails verification does not end the search; a later
                                // entry with the same name and identifier can still be used.
                                record = repository.resolveFile(candidate);
                                if (record != null) {
                                    break;
                                }
                            }
                            // After the loop, record is either a verified match, which is never
                            // null, or null when no local copy was found.
                            if (record == null) {
                                fileState.notifyObservers(RepositoryEvent.WAITING_TO_DOWNLOAD);
                            } else {
                                fileState.downloadedFile = record;
                                fileState.notifyObservers(RepositoryEvent.WAITING_TO_LOAD);
                            }
                        }
                        break;
                    }
                    showNoFileLoaded();
                    break;
                }
                case 26:
                    state = 2;
                    break;
                case 27:
                case 28: {
                    // Both progress events read the same counter, which is reset to 0 in
                    // startDownload.
                    int downloadProgress = ((SelectedFileRepository) printer.repository).progress;
                    state = 3;
                    view.showStatus(R.string.gcode_downloading);
                    view.setLoadProgress(downloadProgress);
                    break;
                }
                case 29:
                case 31:
                    state = 4;
                    break;
                case 30: {
                    FileEntry2 file = printer.getPrinter();
                    view.showSnackbar(R.string.download_failed, Snackbar.LENGTH_LONG,
                            file == null ? "" : file.name());
                    // The prompt comes back only if the failure arrives while downloading; the
                    // state is left at 3.
                    if (state == 3) {
                        view.showDownloadPrompt(file, networkMonitor.mobile);
                    }
                    break;
                }
                case 32:
                case 33: {
                    int loadProgress = ((SelectedFileRepository) printer.repository).progress;
                    state = 5;
                    Log.v(TAG, "Load progress: " + loadProgress + "%");
                    view.showStatus(R.string.gcode_analyzing);
                    view.setLoadProgress(loadProgress);
                    break;
                }
                // currentLayer is reset before showFile because a new model may have fewer layers
                // than the old index; case 35 keeps the index for the same model.
                case 34:
                    state = 6;
                    currentLayer = 0;
                    showFile(model);
                    updateBounds();
                    break;
                case 35:
                    /* Keep the current layer index. */
                    state = 6;
                    showFile(model);
                    updateBounds();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPrinterEvent(FileEntry2 gCodeFile, RepositoryEvent updateType) {
            if (gCodeFile == null) {
                showNoFileLoaded();
                return;
            }
            switch (updateType.ordinal()) {
                case 29:
                    view.showSnackbar(R.string.downloaded_to_directory, Snackbar.LENGTH_LONG, gCodeFile.name());
                    break;
                case 26:
                    if (downloadOnWifi && shouldAutoDownload(gCodeFile.size())) {
                        startDownload();
                    } else {
                        // The state is set before the isAdded check, so network changes can still
                        // start or prompt the download while the view is not attached.
                        state = 2;
                        if (!view.isAdded())
                            return;
                        view.showDownloadPrompt(printer.getPrinter(), networkMonitor.mobile);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onFileEvent(FileRecord gCodeFile, RepositoryEvent updateType) {
            switch (updateType.ordinal()) {
                case 29:
                    view.showSnackbar(R.string.downloaded_to_directory, Snackbar.LENGTH_LONG, gCodeFile.name);
                    break;
                case 31:
                    // shouldAutoVisualize runs first because it may show the read permission
                    // request; with the operands swapped, that request would be skipped whenever
                    // visualization was not requested.
                    if (shouldAutoVisualize(gCodeFile.size) && visualizeRequested) {
                        fileController.startVisualization();
                        state = 5;
                        return;
                    }
                    state = 4;
                    long fileSize = gCodeFile.size;
                    if (view.getActivity() != null) {
                        GcodeViewerBinding gcodeLayout = view.binding.viewer;
                        gcodeLayout.infoText.setText(view.getActivity()
                                .getString(R.string.gcode_prompt_to_visualize,
                                        Float.valueOf(fileSize / 1024.0F / 1024.0F)));
                        gcodeLayout.loadFileProgress.setVisibility(View.GONE);
                        gcodeLayout.downloadFileButton.setVisibility(View.GONE);
                        gcodeLayout.visualizeFileButton.setVisibility(View.VISIBLE);
                        gcodeLayout.autoDownloadCheckbox.setVisibility(View.GONE);
                        gcodeLayout.gcodeAutoDownloadText.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }

        }

        @Override
        public void onResult(GCodeModel data) {
            GCodeModel model = (GCodeModel) data;
        }

        @Override
        public void onError(Exception e) {}
    }

    private class ProfileListener implements DataLoader.EventListener {

        @Override
        public void onEvent(Object src, RepositoryEvent event) {
            // This is an unchecked cast; the event source must be the profile list.
            List<PrinterProfile> profiles = (List<PrinterProfile>) src;
            if (RepositoryEvent.PROFILES_UPDATED.equals(event)) {
                updateProfiles(profiles);
            }
        }

        @Override
        public void onLoaded( Object data) {
            List<PrinterProfile> profiles = (List<PrinterProfile>) data;
            updateProfiles(profiles);
        }

        @Override
        public void onError(Exception e) {
            Snackbar.make(view.getActivity().findViewById(android.R.id.content),
                    "State was null...", Snackbar.LENGTH_LONG).show();
        }

        /**
         * The selected profile wins. Otherwise the first profile is used, and an empty list leaves
         * the view unchanged.
         */
        public void updateProfiles(List<PrinterProfile> profiles) {
            for (PrinterProfile profile : profiles) {
                if (profile.current) {
                    view.updateBedSize(profile.volume);
                    view.binding.viewer.gcodeSurfaceView
                            .setNozzleSize(profile.nozzleSize);
                    return;
                }
            }
            if (!profiles.isEmpty()) {
                view.updateBedSize(profiles.get(0).volume);
                view.binding.viewer.gcodeSurfaceView
                        .setNozzleSize(profiles.get(0).nozzleSize);
            }
        }
    }

    /**
     * The listener for repository updates.
     */
    private class TerminalListener implements DataLoader.EventListener {

        @Override
        public void onEvent( Object src,RepositoryEvent event) {
            ChartSettings dataPoints = (ChartSettings) src;

            if (RepositoryEvent.TERMINAL_PRINT_LINE_NUMBER.equals(event)) {
                updateLayer(dataPoints.printLineNumber);
            }
        }

        @Override
        public void onLoaded(Object data) {
            ChartSettings terminal = (ChartSettings) data;

        }

        @Override
        public void onError(Exception e) {
        }

        /**
         * Updates the index of the current layer based on the given line number.
         *
         * @param lineNumber The current line number.
         */
        private void updateLayer(int lineNumber) {
            GCodeModel model = printer.getModel();
            if (model == null)
                return;

            /* Return if we are already updating the layer index or
               if the G-code view is not set to show the current progress. */
            if (updatingLayers || !syncProgress)
                return;

            // This flag keeps a second line-number event from re-entering while the layer index is
            // being changed.
            updatingLayers = true;

            /* Find the layer that contains the provided line number and set it as the current layer. */
            // Past the start of the last layer, the last layer is the one printing.
            currentLayer = model.layerCount() - 1;
            for (int layerIndex = 0; layerIndex < model.layerCount(); layerIndex++) {
                GCodeLayer layer = model.layer(layerIndex);
                if (layer.startLine() > lineNumber) {
                    currentLayer = (layerIndex > 0) ? layerIndex - 1 : 0;
                    break;
                }
            }

            /* Show the current progress and lock in this layer index. */
            GCodeLayer layer = model.layer(currentLayer);
            if (layer != null)
                showProgress(model, lineNumber - layer.startLine());

            updatingLayers = false;
        }
    }

    /**
     * Listens for network changes.
     */
    private class NetworkUpdateListener implements NetworkReceiver.NetworkListener {
        /**
         * {@inheritDoc}
         */
        @Override
        public void onNetworkChanged(boolean connected) {
            Log.d(TAG, "Received network update");
            // State 2 is set only by the "waiting for a download decision" branches, so network
            // changes are ignored in every other state.
            if (state == 2) {
                /* Start downloading automatically if the file size is below the limit. */
                if (connected || !shouldAutoDownload(printer.getPrinter().size())) {
                    view.showDownloadPrompt(printer.getPrinter(), connected);
                } else {
                    startDownload();
                }
            }
        }
    }

    /**
     * Returns true if the download should automatically begin for the given file size.
     *
     * @param fileSize The file size in bytes.
     */
    public final boolean shouldAutoDownload(long fileSize) {
        /* Return false early if write storage permission is required. */
        if (!checkWritePermission()) {
            return false;
        }

        // Preferences and string resources need the activity, so a detached view means no
        // auto-download.
        if (view == null || view.getActivity() == null) {
            return false;
        }

        /* Auto-download depends on whether it is enabled and the
         * limit for this network's type is greater than the file's size. */
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(
                view.getActivity().getApplicationContext());
        if (preferences.getBoolean(view
                .getString(R.string.pref_key_gcode_auto_download), false)) {
            // Limits are stored as megabyte strings. With the default of 0, only empty files pass
            // the check below.
            long networkLimit = (networkMonitor.mobile)
                    ? getSizeLimit(preferences, R.string.pref_key_gcode_auto_download_mobile_limit, 0)
                    : getSizeLimit(preferences, R.string.pref_key_gcode_auto_download_wifi_limit, 0);
            // The comparison is inclusive: a file exactly at the limit downloads automatically.
            return networkLimit >= fileSize;
        }

        return false;
    }

    /**
     * Checks if the app has write storage permission and returns true if it does.
     * If it does not, a request is displayed and false is returned.
     */
    public final boolean checkWritePermission() {
        /* No write permission is requested from API 29 on. */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        }

        if (view == null || view.getActivity() == null) {
            return false;
        }

        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

        /* Request permission if it hasn't already been granted. */
        if (!StoragePermissions.hasWriteStoragePermission(view.getActivity())) {
            // Read and write requests both use request code 12, so the code alone does not tell
            // them apart.
            ActivityCompat.requestPermissions(view.getActivity(), permissions, 12);
            return false;
        }

        return true;
    }

    /**
     * Checks if the app has read storage permission and returns true if it does.
     * If it does not, a request is displayed and false is returned.
     */
    public final boolean checkReadPermission() {
        /* Accessing external files requires permission. */

        if (view == null || view.getActivity() == null) {
            return false;
        }

        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};

        /* Request permission if it hasn't already been granted. */
        if (!StoragePermissions.hasReadStoragePermission(view.getActivity())) {
            Log.d(TAG, "Asking for read permission");
            ActivityCompat.requestPermissions(view.getActivity(), permissions, 12);
            return false;
        }

        return true;
    }

    /**
     * Returns true if the visualization should automatically begin for the given file size.
     *
     * @param fileSize The file size in bytes.
     */
    public final boolean shouldAutoVisualize(long fileSize) {
        /* Return false early if read storage permission is required. */
        if (!checkReadPermission()) {
            return false;
        }

        /* Auto-visualization depends on whether the file's size is below the limit,
         *  which is given or retrieved from the shared preferences. */
        if (view != null && view.getActivity() != null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(
                    view.getActivity().getApplicationContext());
            // The default of 20 MB is 20,971,520 bytes.
            return getSizeLimit(preferences, R.string.pref_key_gcode_auto_visualize_limit, 20) >= fileSize;
        }
        return false;
    }

    /**
     * Starts the download and, if requested, remembers the file size threshold.
     *
     * @param remember True if the threshold should be remembered.
     */
    public void rememberFileSize(boolean remember) {
        // Without write permission nothing happens: neither the download nor the preference
        // update.
        if (!checkWritePermission())
            return;

        /* Download the file. */
        startDownload();

        /* Update the preferences if remembering the file size threshold. */
        if (remember) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(
                    view.getActivity().getApplicationContext());
            SharedPreferences.Editor preferencesEditor = preferences.edit();

            /* Remember the current file's size in the shared preferences. */
            long fileSize = printer.getPrinter().size();
            // Locale.US keeps '.' as the decimal separator, which Float.parseFloat in getSizeLimit
            // needs. The pattern keeps one decimal, e.g. 15,728,640 bytes gives "15.0". Rounding
            // goes up: 1,100,000 bytes gives "1.1", so the stored limit covers the file.
            String fileSizeString = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US))
                    .format(Math.ceil(fileSize / 1024.0 / 1024.0 * 10.0) / 10.0);
            // The Wi-Fi limit is only ever raised here, never lowered.
            if (fileSize > getSizeLimit(preferences, R.string.pref_key_gcode_auto_download_wifi_limit, 0)) {
                preferencesEditor.putString(view
                        .getString(R.string.pref_key_gcode_auto_download_wifi_limit), fileSizeString);
            }
            // On mobile, the mobile limit is overwritten with this size even if that lowers it.
            if (networkMonitor.mobile) {
                preferencesEditor.putString(view
                        .getString(R.string.pref_key_gcode_auto_download_mobile_limit), fileSizeString);
            }
            // On first enabling over Wi-Fi, the mobile limit is set to 0, so mobile auto-download
            // then covers only empty files.
            if (!preferences.getBoolean(view.getString(R.string.pref_key_gcode_auto_download), false)) {
                preferencesEditor.putBoolean(view.getString(R.string.pref_key_gcode_auto_download), true);
                if (!networkMonitor.mobile)
                    preferencesEditor.putString(view
                            .getString(R.string.pref_key_gcode_auto_download_mobile_limit), String.valueOf(0L));
            }

            // apply writes asynchronously; the new values are visible in memory at once.
            preferencesEditor.apply();
        }
    }

    /**
     * Gets the size limit (in bytes) stored under the given preference key,
     * or the default value if the preference cannot be parsed.
     *
     * @param preferences  The shared preferences.
     * @param limitKey     The int for the preference key to retrieve from the preferences.
     * @param defaultValue The default size, in MB.
     */
    public final long getSizeLimit(SharedPreferences preferences, int limitKey, long defaultValue) {
        /* Look for the preference's key value in the shared preferences. */
        long sizeLimit;
        String limitString = preferences.getString(view.getString(limitKey), String.valueOf(defaultValue));
        try {
            // Megabytes to bytes, e.g. "2.5" gives 2,621,440. The value is not range-checked, so a
            // negative entry disables auto-download.
            sizeLimit = (long) (Float.parseFloat(limitString) * 1024.0f * 1024.0f);
        } catch (NumberFormatException e) {
            // An unparseable value falls back to the default in megabytes, converted the same way.
            sizeLimit = (long) (defaultValue * 1024.0f * 1024.0f);
            Log.e(TAG, "Could not parse size limit preference");
        }

        return sizeLimit;
    }

    /**
     * Informs the user that there is no file loaded.
     */
    public final void showNoFileLoaded() {
        // State 0 is also what other code sees after a null file event.
        state = 0;
        if (view != null) {
            view.showStatus(R.string.gcode_no_file_loaded);
            view.setFloatInfo(-1.0F);
        }
    }

    /**
     * Updates the bounds on the G-code view with the G-code model's.
     */
    public void updateBounds() {
        GCodeModel model = printer.getModel();
        if (model == null)
            return;
        view.binding.viewer.gcodeSurfaceView
                .setViewBounds(model.minX, model.maxX, model.minY, model.maxY);
    }

    /**
     * Toggles whether the G-code view should show the current progress or not.
     *
     * @param sync True if the G-code view should show the current progress.
     */
    public final void setSyncProgress(boolean sync) {
        syncProgress = sync;

        /* Update the view. */
        view.updateSyncButton(syncProgress);

        /* Update the shared preferences. */
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(
                view.getActivity().getApplicationContext());
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        // This key is a literal, not a string resource like the other preference keys.
        preferencesEditor.putBoolean("PREF_KEY_SYNC_PROGRESS", syncProgress);
        preferencesEditor.apply();
    }

    /**
     * Initiates downloading of the file.
     */
    public final void startDownload() {
        SelectedFileRepository fileState = (SelectedFileRepository) fileController.repository;
        FileEntry2 selectedFile = fileState.pendingFile;
        if (selectedFile == null) {
            Log.d(fileState.tag, "No file to download?");
        } else {
            // Progress is reset before the download begins so observers of DOWNLOAD_STARTED do not
            // see the previous file's value.
            fileState.progress = 0;
            fileState.fileDownloader.execute(fileState.downloadListener, selectedFile);
            fileState.notifyObservers(RepositoryEvent.DOWNLOAD_STARTED);
            Log.v(fileState.tag, "Downloading file");
        }
        // The state becomes 3 even when no file is selected and nothing is downloading.
        state = 3;
        Log.d(TAG, "Starting download");
    }

    /**
     * Shows the current file.
     */
    public final void showFile(GCodeModel file) {
        // A fresh file shows its current layer complete: the progress is the layer's full segment
        // count.
        if (file == null || file.isEmpty()) {
            /* If there is no file retrieved, show the getting file message. */
            view.showGettingFile();
        } else {
            /* Otherwise show the current progress and information. */
            GCodeLayer layer = file.layer(currentLayer);
            int maxProgress = layer.segmentCount();
            showProgress(file, maxProgress);
        }
    }

    /**
     * Updates the view to show the given number of segments of the current layer of the given file or,
     * if none is provided, shows the getting file message.
     *
     * @param file         The new file.
     * @param segmentCount The current segment count of the newly visible layer.
     */
    public final void showProgress(GCodeModel file, int segmentCount) {
        // Every widget below belongs to the fragment, so nothing is drawn unless it is attached.
        if (view == null || !view.isAdded())
            return;

        if (file == null) {
            /* If there is no file retrieved, show the getting file message. */
            view.showGettingFile();
        } else {

            /* Collect which layers are to be shown on the canvas. */
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(
                    view.getActivity().getApplicationContext());
            boolean showPreviousLayer = preferences.getBoolean(view
                    .getActivity().getString(R.string.pref_key_gcode_show_previous), false);
            boolean showClickedLayer = preferences.getBoolean(view
                    .getActivity().getString(R.string.pref_key_gcode_show_current), false);
            boolean showNextLayer = preferences.getBoolean(view
                    .getActivity().getString(R.string.pref_key_gcode_show_next), false);
            List<GCodeLayer> extraLayers = new ArrayList<>();
            // Neighbours are added only when they exist, so the first layer has no previous layer
            // and the last has no next.
            if (showPreviousLayer && currentLayer > 0)
                extraLayers.add(file.layer(currentLayer - 1));
            // The clicked layer is added as an extra even though it is also set as the main layer
            // below.
            if (showClickedLayer)
                extraLayers.add(file.layer(currentLayer));
            if (showNextLayer && currentLayer < file.layerCount() - 1)
                extraLayers.add(file.layer(currentLayer + 1));

            /* Show the current layer and its progress. */
            GCodeLayer layer = file.layer(currentLayer);
            int layerIndex = currentLayer;
            int layerCount = file.layerCount();
            if (!view.isDetached()) {
                int maxSegments = layer.segmentCount();
                GcodeViewerBinding gcodeLayout = view.binding.viewer;
                gcodeLayout.gcodeSurfaceView.setExtraLayers(extraLayers);
                GCodeView gcodeView = gcodeLayout.gcodeSurfaceView;
                gcodeView.layer = layer;
                gcodeView.drawLimit = 100;
                gcodeView.setProgress(segmentCount);
                gcodeLayout.layerProgressSeekBar.setMax(maxSegments);
                gcodeLayout.layerProgressSeekBar.setProgress(segmentCount);
                ((SeekBar) gcodeLayout.layerSeekBar).setMax(layerCount - 1);
                ((SeekBar) gcodeLayout.layerSeekBar).setProgress(layerIndex);
                int layerNumber = layerIndex + 1;
                gcodeLayout.layerIndicator.setText(String.valueOf(layerNumber));
                gcodeLayout.infoText.setVisibility(View.GONE);
                gcodeLayout.loadFileProgress.setVisibility(View.GONE);
                gcodeLayout.downloadFileButton.setVisibility(View.GONE);
                gcodeLayout.autoDownloadCheckbox.setVisibility(View.GONE);
                gcodeLayout.gcodeAutoDownloadText.setVisibility(View.GONE);
                GcodeInfoBinding infoLayout = view.binding.info;
                infoLayout.layerNumber.setText(String.valueOf(layerNumber));
                infoLayout.layerHeight.setText(String.format("%.2f", Float.valueOf(layer.height)));
                infoLayout.numCommands.setText(String.valueOf(layer.segmentCount()));
            }

            /* Show the file information. */
            String fileName = TextUtils.isEmpty(file.slicer) ? "Unknown"
                    : (TextUtils.isEmpty(file.slicerVersion) ? file.slicer : file.slicer + " " + file.slicerVersion);
            String fileSize = FormatUtils.formatSize3d(
                    file.maxX - file.minX, file.maxY - file.minY, file.maxZ);
            // This reads the first layer, so the model must have at least one layer.
            float firstLayerHeight = file.layer(0).height;
            int fileLayerCount = file.layerCount();
            if (view.isAdded()) {
                GcodeInfoBinding infoLayout = view.binding.info;
                infoLayout.slicerText.setText(fileName);
                infoLayout.modelSize.setText(fileSize);
                // Float's default formatting is used here, e.g. 0.2 gives "0.2" followed by the
                // unit.
                infoLayout.estLayerHeight.setText(String.format("%s%s", Float.valueOf(firstLayerHeight),
                        view.getString(R.string.unit_millimeter)));
                infoLayout.layerCount.setText(String.valueOf(fileLayerCount));
            }
        }
    }

}
