/*
 * Feeds a print job view from several repositories and tasks. The job state fills the text fields,
 * the job's file path starts a file lookup, and the result of that lookup starts a thumbnail
 * fetch. The listeners are inner classes, so they share the presenter's view, stateLoading and
 * lastState fields. Most of them check view for null, because results can arrive before bind sets
 * it. bind starts the loading, and the first bind also runs refresh unless a saved state holds
 * STATE_KEY.
 */
package presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.dorberix.octoremote.R;
import app.job.JobRepository;
import app.job.SendJobCommand;
import app.job.TimelapseRepository;
import app.tasks.FileLookupTask;
import app.tasks.GetFileTask;
import app.timelapse.TimelapseCommandBase;
import app.timelapse.TimelapseRequestCommand;
import app.ui.PrintJobViewHolder;
import app.util2.FileUtils;
import app.base.QueryTask;
import task.CommandTask;
import task.DataLoader;
import com.dorberix.octoremote.entity.status.JobCommandEntity;
import app.repository.RepositoryEvent;
import app.files.FileEntry2;
import files.ThumbnailRecord;
import printing.PrintJob;
import timelapse.ModeSetting;

import java.text.SimpleDateFormat;

public class StatePresenter {
  public final JobRepository stateSource;
  public final TimelapseRepository statusSource;
  public final SendJobCommand jobSource;
  public final TimelapseRequestCommand timelapseSource;
  public final TimelapseCommandBase fileSource;
  public final GetFileTask printerStore;
  public final FileLookupTask detailStore;

  /**
   * Read once in the constructor from shared preferences, with true as the default. It only
   * decides whether the details area is visible; the thumbnail request runs either way.
   */
  public final boolean thumbnailsEnabled;

  public final StateListener stateListener;
  public final JobCommandListener jobListener;
  public final TimelapseListener timelapseListener;
  public final ProfileListener profileListener;
  public final ThumbnailListener thumbnailListener;

  public PrintJobViewHolder view;
  public boolean visible;

  /**
   * started makes the initial refresh happen once per presenter. stateLoading and lastState
   * together stop a second lookup of the same file while one is pending.
   */
  public boolean started;
  public boolean stateLoading = false;
  public String lastState = null;

  public StatePresenter(Context context, JobRepository stateSource, TimelapseRepository statusSource, SendJobCommand jobSource, TimelapseRequestCommand timelapseSource, TimelapseCommandBase fileSource, GetFileTask printerStore, FileLookupTask detailStore) {
    this.stateSource = stateSource;
    this.statusSource = statusSource;
    this.jobSource = jobSource;
    this.timelapseSource = timelapseSource;
    this.fileSource = fileSource;
    this.printerStore = printerStore;
    this.detailStore = detailStore;

    stateListener = new StateListener();
    jobListener = new JobCommandListener();
    timelapseListener = new TimelapseListener();
    profileListener = new ProfileListener();
    thumbnailListener = new ThumbnailListener();

    stateSource.registerListener(stateListener);
    timelapseSource.registerListener(timelapseListener);

    thumbnailsEnabled = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.pref_thumbnails_plugin), true);
  }

  public void bind(PrintJobViewHolder view, Bundle savedInstanceState, boolean visible) {
    this.view = view;
    this.visible = visible;

    // Both sources run with the listeners as callbacks, so a rebound view is filled at once.
    // Clearing stateLoading lets the next state start a new file lookup.
    stateSource.execute(stateListener, null);
    timelapseSource.execute(timelapseListener, null);
    stateLoading = false;

    if(!started) {
      started = true;
      // An instance restored from a bundle that saved STATE_KEY skips refresh. A first start, or a
      // restore without that key, reloads through refresh.
      if(savedInstanceState == null || !savedInstanceState.containsKey("STATE_KEY")) {
        refresh();
      }
    }
  }

  public void refresh() {
    statusSource.execute(null, null);
    fileSource.execute(null, null);
  }

  /**
   * Does nothing until bind has set a view. The printed line divides the filament length by 1000,
   * so 2540 shows as 2.54m, and shows the volume with two decimals, so 6.1 shows as 6.10cm³.
   */
  public final void updateState(PrintJob state) {
    PrintJobViewHolder currentView = this.view;
    if(currentView == null) {
      return;
    }

    currentView.printerState = state;

    currentView.binding.stateText.setText(state.state);
    currentView.binding.fileName.setText(state.fileName);

    // A missing date blanks the field instead of keeping the previous job's value.
    if(state.date == null) {
      currentView.binding.uploaded.setText("");
    } else {
      // Formats the date and time with the device's default locale and time zone.
      java.text.DateFormat df = SimpleDateFormat.getDateTimeInstance();
      currentView.binding.uploaded.setText(df.format(state.date));
    }

    currentView.binding.user.setText(state.user);
    currentView.binding.printTime.setText(state.printTime);
    currentView.binding.printTimeLeft.setText(state.printTimeLeft);
    currentView.binding.totalPrintTime.setText(state.estimatedPrintTime);
    currentView.binding.printed.setText(String.format("%.2fm / %.2fcm\u00b3", state.filamentLength / 1000f, state.filamentVolume));
    currentView.binding.printProgress.setProgress(state.progress);

    view.updateControls(visible);
  }

  public final class TimelapseListener implements DataLoader.EventListener {
    @Override
    public void onResult(Object result) {
      ModeSetting data = (ModeSetting) result;
      PrintJobViewHolder currentView = StatePresenter.this.view;
      if (currentView != null) {
        currentView.binding.timelapse.setText(data.status);
      }
    }

    @Override
    public void onUpdate(Object result, RepositoryEvent event) {
      ModeSetting data = (ModeSetting) result;
      // Only TIMELAPSES_UPDATED changes the label; other events from this source are ignored.
      if (RepositoryEvent.TIMELAPSES_UPDATED.equals(event)) {
        PrintJobViewHolder currentView = StatePresenter.this.view;
        if (currentView != null) {
          currentView.binding.timelapse.setText(data.status);
        }
      }
    }

    @Override
    public void onError(Exception ex) {
    }
  }

  public final class StateListener implements DataLoader.EventListener {
    @Override
    public void onResult(Object result) {
      handleState((PrintJob) result);
    }

    @Override
    public void onUpdate(Object result, RepositoryEvent event) {
      handleState((PrintJob) result);
    }

    @Override
    public void onError(Exception ex) {

    }

    /**
     * Updates the view first, then decides whether to look up the file. With no file path,
     * lastState is cleared and the details area is hidden. Otherwise a lookup runs unless one is
     * already loading for the same path. For example, while "a.gcode" is loading, another
     * "a.gcode" state is skipped, but "b.gcode" starts a new lookup through profileListener.
     */
    public void handleState(PrintJob state) {
      Log.v(StatePresenter.class.getSimpleName(), "Received state update");
      updateState(state);

      String fileId = state.filePath;
      if(fileId == null) {
        StatePresenter.this.lastState = null;
        if (StatePresenter.this.view != null) {
          StatePresenter.this.view.setDetailsVisible(false);
        }
      } else if (!StatePresenter.this.stateLoading || !fileId.equals(StatePresenter.this.lastState)) {
        StatePresenter.this.stateLoading = true;
        StatePresenter.this.lastState = state.filePath;
        printerStore.execute(profileListener, state.filePath);
      }
    }

  }

  /**
   * After a successful job command the state is reloaded so the view shows its effect. A failed
   * command changes nothing.
   */
  public final class JobCommandListener implements CommandTask.TaskCallback {
    @Override
    public void onSuccess(Object result) {
      JobCommandEntity jobEntity = (JobCommandEntity) result;
      StatePresenter.this.stateSource.execute(stateListener, null);
    }

    @Override
    public void onFailure(Exception ex, Object context) {
      JobCommandEntity jobEntity = (JobCommandEntity) context;
    }
  }

  /**
   * Details are shown only when the entry exists, thumbnails are enabled and the entry has a
   * thumbnail. The thumbnail task runs in every case, even when the entry is null.
   */
  public final class ProfileListener implements CommandTask.TaskCallback {
    @Override
    public void onSuccess(Object result) {
      FileEntry2 profile = (FileEntry2) result;

      PrintJobViewHolder currentView = StatePresenter.this.view;
      if(currentView != null)
        currentView.setDetailsVisible(profile != null && StatePresenter.this.thumbnailsEnabled && profile.hasThumbnail());

      StatePresenter.this.detailStore.execute(thumbnailListener, profile);
    }

    @Override
    public void onFailure(Exception ex, Object context) {
      String id = (String) context;
      // Clearing the flag lets the next state update retry the same path.
      StatePresenter.this.stateLoading = false;
    }
  }

  public final class ThumbnailListener implements QueryTask.Callback {
    @Override
    public void onResult(Object result) {
      ThumbnailRecord file = (ThumbnailRecord) result;

      PrintJobViewHolder currentView = StatePresenter.this.view;
      if(currentView != null) {
        // Decodes the thumbnail from its local path. If decoding gives null, the previous image
        // stays.
        Bitmap fileBitmap = FileUtils.decodeBitmapFromPath(currentView.itemView.getContext(), file.localPath);
        if(fileBitmap != null)
          currentView.binding.thumbnail.setImageBitmap(fileBitmap);
      }
    }

    @Override
    public void onError(Exception ex) {
    }
  }
}
