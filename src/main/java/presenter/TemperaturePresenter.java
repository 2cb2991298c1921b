/*
 * Drives a temperature screen. The printer profile decides which heater rows and chart series are
 * shown, temperature history fills the row labels and a line chart, and a successful tool command
 * clears the matching input. The constructor makes TemperatureListener the callback of tempSource,
 * adds tempSource as an observer of its repository, and registers ProfileListener on the profile
 * source. Each profile result sets the three has* flags and then runs tempSource, so temperatures
 * are drawn with the flags from the latest profile. The view field must be set before results
 * arrive, because several paths use it without a null check.
 */
package presenter;

import android.animation.ObjectAnimator;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.LinearLayout;

import androidx.preference.PreferenceManager;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.dorberix.octoremote.App;
import com.dorberix.octoremote.R;
import app.command.TemperatureCommandTask;
import app.command.TemperatureQueryTask;
import app.command.TemperatureSendTask;
import app.control.TemperatureFragment;
import app.loader.PrinterListLoader;
import app.loader.PrinterListRemoteLoader;
import app.repository2.ProfilesRepository;
import app.repository2.TemperatureRepository;
import task.CommandTask;
import task.DataLoader;
import chart.ChartState;
import app.util.ValueConverters;
import com.dorberix.octoremote.entity.temperature.ToolCommandEntity;
import app.repository.RepositoryEvent;
import app.model.PrinterProfile;
import ui.control.RelativeTimeFormatter;
import ui.control.TemperatureControlView;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.Date;
import java.util.List;

public class TemperaturePresenter {
  public PrinterListLoader profileSource;
  public TemperatureCommandTask tempSource;
  public TemperatureQueryTask historySource;
  public TemperatureSendTask settingsSource;
  public PrinterListRemoteLoader configSource;

  public TemperatureListener temperatureListener;
  public ProfileListener profileListener;
  public ToolCommandListener commandListener;

  public TemperatureFragment view;

  /**
   * The three flags start false and are set only in handleProfiles. They choose both the rebuilt
   * rows and the pairs of data sets added to the chart.
   */
  public boolean hasBed = false;
  public boolean hasTool1 = false;
  public boolean hasTool2 = false;

  public boolean visible;
  public boolean attached;
  // Set by the fragment once its first view has asked for the initial refresh.
  public boolean initialized;

  public TemperaturePresenter(TemperatureCommandTask source, TemperatureQueryTask tempStore, TemperatureSendTask settingsStore, PrinterListLoader printerSource, PrinterListRemoteLoader configStore) {
    profileSource = printerSource;
    tempSource = source;
    historySource = tempStore;
    settingsSource = settingsStore;
    configSource = configStore;

    temperatureListener = new TemperatureListener();
    profileListener = new ProfileListener();
    commandListener = new ToolCommandListener();

    tempSource.callback = temperatureListener;
    tempSource.repository.addObserver(tempSource);
    profileSource.registerListener(profileListener);
  }

  /**
   * Disables the controls while attached, then requests history and config again.
   */
  public void refresh() {
    // While visible the controls are enabled here. showTemperatures later narrows them to the
    // connection state.
    if(visible) {
      view.setControlsEnabled(true);
    }

    historySource.execute(null, null);
    configSource.execute(null, null);
  }

  /**
   * Controls follow the page's lock from here until the next refresh. The chart is rebuilt even
   * while detached, but it is drawn only while attached.
   */
  public final void showTemperatures(ChartState history, boolean animate) {
    // update the controls
    if(visible) {
      view.setControlsEnabled(view.isConnected());

      if(history != null) {
        // Rows are rebuilt from the current flags on each history update before the labels are
        // set, so the labels land on the new rows.
        view.rebuildTools(hasBed, hasTool1, hasTool2);
        for (TemperatureControlView ctrl : view.tools) {
          // Tool -1 takes the bed values, -2 the chamber, and 0 and 1 the tools. A row with any
          // other number keeps its labels.
          switch (ctrl.getToolNumber()) {
            case -1:
              ctrl.setLabels(history.bedActualText, history.bedTargetText, history.bedOffsetText);
              break;
            case -2:
              ctrl.setLabels(history.chamberActualText, history.chamberTargetText, history.chamberOffsetText);
              break;
            case 1:
              ctrl.setLabels(history.tool1ActualText, history.tool1TargetText, history.tool1OffsetText);
              break;
            case 0:
              ctrl.setLabels(history.tool0ActualText, history.tool0TargetText, history.tool0OffsetText);
              break;
          }
        }
        TemperatureFragment temperatureView = view;
        // Presets come from the repository behind tempSource, which this cast requires to be a
        // TemperatureRepository.
        TemperatureRepository source = (TemperatureRepository) tempSource.repository;
        temperatureView.setPresets(source.presets);
      }
    }

    // Rebuild the chart data
    if(history != null && history.hasDataSets()) {
      final LineData model = history.data;
      final List<LineDataSet> historyEntries = history.dataSets;
      // two data sets per shown heater; more than that means the set of heaters changed
      boolean warmingUp = model.getDataSetCount() > (hasBed ? (hasTool1 ? (hasTool2 ? 8 : 6) : (hasTool2 ? 6 : 4))
          : (hasTool1 ? (hasTool2 ? 6 : 4) : (hasTool2 ? 4 : 2)));
      if(warmingUp) {
        model.getDataSets().clear();
      }

      if(!historyEntries.isEmpty()) {
        // Sets are added only while the model holds at most one pair, so a filled model is not
        // extended again. An empty model first gets pair 0, then pairs 2, 4 and 6 follow their
        // flags. With bed only, the model ends up with sets 0 to 3.
        final boolean needsPlot = model.getDataSets().size() <= 2;

        if(needsPlot) {
          if (model.getDataSets().isEmpty()) {
            addEntries(model, historyEntries, true, 0);
          }
          addEntries(model, historyEntries, hasBed, 2);
          addEntries(model, historyEntries, hasTool1, 4);
          addEntries(model, historyEntries, hasTool2, 6);
        }
        model.notifyDataChanged();
      }

      // limit the lower x-bound to the configured time range
      float yLowerBound = historyEntries.get(0).getEntryForIndex(0).getX();

      // The current time in whole seconds minus history.startTime, reduced modulo 1E07. It uses
      // the same scale the axis formatter reads through startTime.
      float xRightNow = (float) (((new Date().getTime() / 1000) - history.startTime) % 1E07);
      float xLowerBound;
      // cutoff preference is in minutes, the range in seconds
      int range = 1;
      if (view.getActivity() != null) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(App.from(view.getActivity()));
        String cutoff = pref.getString(view.getString(R.string.pref_key_temp_cutoff), "30");
        // A cutoff of "30" gives 1800 seconds. A result below 1, such as 0, leaves the range at 1.
        int seconds = ValueConverters.toInt(ValueConverters.parseInteger(cutoff)) * 60;
        if (seconds >= 1) {
          range = seconds;
        }
      } else {
        // Without an activity the preference is not read, and the 30-minute default applies as
        // 1800 seconds.
        range = 1800;
      }
      // Example: with data starting at x=0, now at 2500 and a range of 1800, the axis starts at
      // 700. If now were 1000, it would start at 0.
      if (xRightNow - yLowerBound > range) {
        xLowerBound = xRightNow - range;
      } else {
        xLowerBound = yLowerBound;
      }

      if (visible) {
        // Sets the chart data, gives the axis formatter the startTime used for xRightNow, and
        // clamps the x-axis to the window computed above.
        final TemperatureFragment temperatureView = this.view;
        ((LineChart) temperatureView.binding.temperatureChart.content).setData(history.data);
        ((RelativeTimeFormatter) ((LineChart) temperatureView.binding.temperatureChart.content).getXAxis().getValueFormatter()).startTime = history.startTime;
        ((LineChart) temperatureView.binding.temperatureChart.content).getXAxis().setAxisMinimum(xLowerBound);
        ((LineChart) temperatureView.binding.temperatureChart.content).getXAxis().setAxisMinimum(xLowerBound);
        ((LineChart) temperatureView.binding.temperatureChart.content).getXAxis().setAxisMaximum(xRightNow);

        if(history.hasDataSets()) {
          ((LineChart) temperatureView.binding.temperatureChart.content).notifyDataSetChanged();
          ((LineChart) temperatureView.binding.temperatureChart.content).postInvalidate();
          // Only history updates animate, as handleTemperature decides; the sweep along x lasts
          // 1000 ms.
          if(animate) {
            ((LineChart) temperatureView.binding.temperatureChart.content).animateX(1000);
          }
        }
      }
    }
  }

  /**
   * Adds the sets at index and index+1 when property is true, skipping null slots. The list must
   * hold index+1, so index 6 needs 8 entries.
   */
  public final void addEntries(LineData model, List<LineDataSet> historyEntries, boolean property, int index) {
    if(property) {
      ILineDataSet entry = historyEntries.get(index);
      if(entry != null) {
        model.addDataSet(entry);
      }
      entry = historyEntries.get(index + 1);
      if(entry != null) {
        model.addDataSet(entry);
      }
    }
  }

  public final class TemperatureListener implements DataLoader.EventListener {
    @Override
    public void onResult(Object result) {
      handleTemperature((ChartState) result, RepositoryEvent.TEMPERATURE_UPDATED);
    }

    @Override
    public void onUpdate(Object result, RepositoryEvent event) {
      handleTemperature((ChartState) result, event);
    }

    /**
     * A preset update only refreshes the presets. Any other event with a non-null history redraws,
     * and animates only for TEMPERATURE_HISTORY_UPDATED. onResult passes TEMPERATURE_UPDATED, so a
     * first result draws without animation.
     */
    public void handleTemperature(ChartState history, RepositoryEvent event) {
      if(RepositoryEvent.TEMPERATURE_PRESETS_UPDATED == event) {
        view.setPresets(((TemperatureRepository) tempSource.repository).presets);
      } else {
        if(history != null) {
          showTemperatures(history, RepositoryEvent.TEMPERATURE_HISTORY_UPDATED.equals(event));
        }
      }
    }

    @Override
    public void onError(Exception ex) {
    }
  }

  public final class ProfileListener implements DataLoader.EventListener {
    @Override
    public void onResult(Object result) {
      handleProfiles((List<PrinterProfile>) result);
    }

    @Override
    public void onUpdate(Object result, RepositoryEvent event) {
      List<PrinterProfile> res = (List<PrinterProfile>) result;
      if(RepositoryEvent.PROFILES_UPDATED.equals(event)) {
        handleProfiles(res);
      }
    }
    /**
     * Ignores a null list. The profile is read from the repository rather than from res, so a
     * non-null list only signals that profiles are loaded.
     */
    public void handleProfiles(List<PrinterProfile> res) {
      if(res != null) {
        final PrinterProfile profile = ((ProfilesRepository) profileSource.repository).getCurrentProfile();
        if(profile == null) {
          Log.w("TemperaturePreseneter", "Tried to update the Temperature view with a null printer profile");
        } else {
          //  We need to determine what tools will be shown
          hasBed = profile.extruderCount > 1 && !profile.sharedNozzle;

          // hasTool1 follows heatedBed and hasTool2 follows heatedChamber. These flags feed
          // rebuildTools and the chart pairs at 4 and 6.
          hasTool1 = profile.heatedBed;
          hasTool2 = profile.heatedChamber;

          // Temperatures are requested after the flags change, so the rows and chart use the new
          // flags.
          tempSource.execute(temperatureListener, null);

          if(visible) {
            view.rebuildTools(hasBed, hasTool1, hasTool2);
          }
        }
      }
    }

    @Override
    public void onError(Exception ex) {
    }
  }

  public final class ToolCommandListener  implements CommandTask.TaskCallback {
    @Override
    public void onSuccess(Object result) {
      ToolCommandEntity command = (ToolCommandEntity) result;
      // refresh runs before the input is cleared, enabling the controls while visible and
      // requesting history and config again.
      refresh();

      // Any command other than "target" counts as an offset, so only one of the two inputs is
      // cleared on each row with the matching tool number.
      boolean isTarget = command.getCommand().equals("target");
      TemperatureFragment temperatureView = view;
      int toolNumber = command.toolNumber;
      boolean isOffset = !isTarget;

      // clear the input of the tool the command was sent for
      if ((LinearLayout) temperatureView.binding.controls.content != null) {
        List<TemperatureControlView> controls = temperatureView.tools;
        if (controls != null) {
          for (TemperatureControlView ctrl : controls) {
            if (ctrl.getToolNumber() == toolNumber) {
              if (isTarget) {
                ctrl.binding.targetEditText.getText().clear();
              }
              if (isOffset) {
                ctrl.binding.offsetEditText.getText().clear();
              }
            }
          }
        }
      }
    }

    @Override
    public void onFailure(Exception ex, Object context) {
      ToolCommandEntity command = (ToolCommandEntity) context;

      // Shows a generic error snackbar; the failed command is not used in the message.
      view.showSnackbar(R.string.error, 0);
    }
  }
}
