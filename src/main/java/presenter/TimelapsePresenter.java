/*
 * Presents the timelapse screen of a fragment: a saved-timelapse list plus the capture settings.
 * The list callback is registered with configRepository and fills both the list and the settings
 * fields from each ModeSetting result or TIMELAPSES_UPDATED event. Reloads go through
 * timelapseLoader, and a successful save or delete triggers one. Download progress per item is
 * kept in the adapter's progressMap, which startDownload and the download callback update,
 * followed by a refresh. The view and timelapseAdapter fields must be set from outside before
 * results or downloads arrive, because the callbacks dereference them.
 */
package presenter;

import android.Manifest;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Spinner;

import androidx.core.app.ActivityCompat;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.dorberix.octoremote.R;
import com.dorberix.octoremote.entity.timelapse.TimelapseConfigEntity;
import com.dorberix.octoremote.view.component.FitHeightListView;

import app.control.TimelapseFragment;
import task.CommandTask;
import task.DataLoader;
import app.databinding.FragmentGcodeBinding;
import app.databinding.DialogFactoryModule;
import app.db.GCodeFile;
import app.repository.RepositoryEvent;
import app.files.TimelapseAdapter;
import timelapse.ModeSetting;
import timelapse.TimelapseItem;
import files.FileRecord;
import app.tasks.DownloadFileTask;
import app.timelapse.DeleteTimelapseCommand;
import app.timelapse.SetTimelapseConfigCommand;
import app.timelapse.TimelapseCommandBase;
import app.timelapse.TimelapseRequestCommand;
import app.ui.TimelapseBindRunnable;
import app.util2.StoragePermissions;

public class TimelapsePresenter implements AdapterView.OnItemSelectedListener {

    public TimelapseRequestCommand configRepository;
    public TimelapseCommandBase timelapseLoader;
    public TimelapseListCallback timelapseListListener;
    public DownloadCallback downloadListener;
    public TimelapseSaveCallback saveListener;
    public TimelapseDeleteCallback deleteListener;
    public SetTimelapseConfigCommand fileStore;
    public DeleteTimelapseCommand settingsStore;
    public DownloadFileTask downloadManager;

    public TimelapseFragment view;

    /**
     * Guards view updates in the list, save and download callbacks, so results that arrive while
     * it is false change no widgets.
     */
    public boolean active;

    /**
     * Set by the first view: the adapter, the sort mode and the first load are set up once.
     */
    public boolean initialized;

    /**
     * Holds the item from the latest startDownload call, including an item still waiting on the
     * storage permission request.
     */
    public TimelapseItem pendingDownload;
    public boolean downloading;
    /**
     * startDownload and the callbacks use this without a null check, so it must be assigned before
     * any of them runs.
     */
    public TimelapseAdapter timelapseAdapter;


    /**
     * The list callback is registered once here. The download callback is passed to
     * downloadManager on each startDownload call.
     */
    public TimelapsePresenter(TimelapseRequestCommand configRepository, TimelapseCommandBase timelapseLoader, DownloadFileTask downloadManager, SetTimelapseConfigCommand fileStore, DeleteTimelapseCommand settingsStore) {
        this.configRepository = configRepository;
        this.timelapseLoader = timelapseLoader;
        this.downloadManager = downloadManager;
        this.fileStore = fileStore;
        this.settingsStore = settingsStore;
        timelapseListListener = new TimelapseListCallback();
        configRepository.addListener(timelapseListListener);
        downloadListener = new DownloadCallback();
        saveListener = new TimelapseSaveCallback();
        deleteListener = new TimelapseDeleteCallback();
    }

    public void startDownload(TimelapseItem timelapseItem) {
        pendingDownload = timelapseItem;
        // The item is put at 0 progress before the permission check, so its row shows progress
        // even while the permission dialog is open.
        timelapseAdapter.progressMap.put(timelapseItem, 0f);
        timelapseAdapter.refresh();
        if (StoragePermissions.hasWriteStoragePermission(view.getActivity())) {
            downloadManager.execute(downloadListener, timelapseItem);
        } else {
            // Without write permission, the download does not start in this call, and request code
            // 11 identifies the permission result.
            ActivityCompat.requestPermissions(view.getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11);
        }
    }

    public void reload() {
        if (active) view.setLoading(true);
        // The loading indicator set here is turned off by showTimelapses or by onError in the list
        // callback.
        timelapseLoader.execute(null, null);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // The spinner position is used directly as the config mode, the same mapping
        // showTimelapses uses when it sets the selection from the mode.
        this.view.setConfigMode(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    /**
     * Ignores files that are not a TimelapseItem. Each change to progressMap is followed by an
     * adapter refresh so the rows redraw.
     */
    public final class DownloadCallback implements DownloadFileTask.DownloadListener {
        @Override
        public void onDownloadFraction(GCodeFile file, float progress) {
            if (file instanceof TimelapseItem) {
                timelapseAdapter.progressMap.put((TimelapseItem) file, progress);
                timelapseAdapter.refresh();
            }
        }

        @Override
        public void onDownloadComplete(GCodeFile item, FileRecord result) {
            if (item instanceof TimelapseItem) {
                timelapseAdapter.progressMap.remove((TimelapseItem) item);
                timelapseAdapter.refresh();
                if (active) view.showMessage(R.string.file_downloaded_suffix, 0, item.getName());
            }
        }

        @Override
        public void onResult(Void data) {
        }

        /**
         * Receives the end status of a download that did not complete, and uses it to pick the
         * message shown.
         */
        @Override
        public void onDownloadProgress(GCodeFile file, int statusCode) {
            if (file instanceof TimelapseItem) {
                // Progress is cleared even when inactive, so no stale entry stays in the adapter;
                // only the message is skipped.
                timelapseAdapter.clearProgress((TimelapseItem) file);
                if (!active) return;
                // Status code 0 means the download was cancelled
                if (statusCode != 0) {
                    String error;
                    // Only 401 and 1006 get a specific text, and any other nonzero code shows the
                    // failure message with an empty detail.
                    switch (statusCode) {
                        case 401:
                            error = view.getString(R.string.error_401);
                            break;
                        case 1006:
                            error = view.getString(R.string.error_1006);
                            break;
                        default:
                            error = "";
                    }
                    view.showMessage(R.string.download_failed, 0, error);
                } else {
                    view.showMessage(R.string.download_cancelled, 0);
                }
            }
        }
    }

    /**
     * onResult and a TIMELAPSES_UPDATED event both go through showTimelapses, and any other event
     * is ignored.
     */
    public final class TimelapseListCallback implements DataLoader.EventListener {

        @Override
        public void onResult(Object timelapseConfig) {
            showTimelapses((ModeSetting) timelapseConfig);
        }

        public void showTimelapses(ModeSetting timelapseConfig) {
            if (active) {
                BaseAdapter adapter = timelapseAdapter;
                // The adapter is attached to the list on every result and then notified, so the
                // list reflects the latest adapter contents.
                view.binding.files.filesList.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                // A null result falls back to a fresh ModeSetting, so the field reads below have
                // an object to work on.
                if (timelapseConfig == null) timelapseConfig = new ModeSetting();
                view.setLoading(false);
                view.binding.config.modeSpinner.setSelection(timelapseConfig.mode);
                view.binding.config.postRollEditText.setText(timelapseConfig.postRoll);
                view.binding.config.frameRateEdit.setText(timelapseConfig.fps);
                view.binding.config.intervalEdit.setText(timelapseConfig.interval);
                view.binding.config.retractionEdit.setText(timelapseConfig.zHop);
                view.binding.config.postRollCheckBox.setChecked(timelapseConfig.capturePostRoll);
                // The list and the empty-state card are shown alternately
                view.binding.files.filesList.setVisibility(timelapseConfig.files.isEmpty() ? View.GONE : View.VISIBLE);
                view.binding.files.noFilesCard.setVisibility(!timelapseConfig.files.isEmpty() ? View.GONE : View.VISIBLE);
                view.setConfigMode(timelapseConfig.mode);
                // Posting defers TimelapseBindRunnable until the list's queue runs it, after the
                // visibility and mode changes above.
                view.binding.files.filesList.post(new TimelapseBindRunnable(view, timelapseConfig));
            }
        }

        @Override
        public void onEvent(Object timelapseConfig, RepositoryEvent method) {
            if (RepositoryEvent.TIMELAPSES_UPDATED.equals(method)) {
                showTimelapses((ModeSetting) timelapseConfig);
            }
        }

        @Override
        public void onError(Exception e) {
            // A failed load only clears the loading state, and no message is shown.
            if (active) view.setLoading(false);
        }
    }

    public final class TimelapseSaveCallback implements CommandTask.TaskCallback {

        @Override
        public void onResult(Object data) {
            TimelapseConfigEntity savedConfig = (TimelapseConfigEntity) data;
            // Refetches through timelapseLoader, so the settings fields show what was saved.
            timelapseLoader.execute(null, null);
            if (active) view.showMessage(R.string.timelapse_config_saved, 0);
        }

        @Override
        public void onFailure(Exception e, Object data) {
            TimelapseConfigEntity savedConfig = (TimelapseConfigEntity) data;
            if (active) view.showMessage(R.string.timelapse_config_error, 0);
        }
    }

    public final class TimelapseDeleteCallback implements CommandTask.TaskCallback {

        @Override
        public void onResult(Object data) {
            // The task data is the deleted file's name, and it is used as the message argument.
            String deletedFile = (String) data;
            view.showMessage(R.string.timelapse_deleted, 0, deletedFile);
            // Refetches, so the deleted timelapse leaves the list.
            timelapseLoader.execute(null, null);
        }

        @Override
        public void onFailure(Exception e, Object data) {
            // On failure the file name is also shown, in the error message.
            String deletedFile = (String) data;
            view.showMessage(R.string.timelapse_delete_error, 0, deletedFile);
        }
    }
}
