/*
 * Keeps a chart of printer temperatures and a list of temperature presets up to date through
 * blocking calls on the inherited api. When the chart has no data sets, update() fetches the full
 * history; once it has data, it fetches only the current readings. It then fetches settings to
 * rebuild the presets. The mapper turns each response into chart data or presets, and results are
 * applied only while the loading flag is still set. Chart changes and copyState share the
 * repository's monitor, so a snapshot never sees a partly applied update.
 */
package app.repository2;

import android.util.Log;

import app.mapper.TemperatureChartMapper;
import app.net.RequestState;
import com.dorberix.octoremote.entity.settings.SettingsEntity;
import com.dorberix.octoremote.entity.temperature.PrinterEntity;

import app.error.GenericError;
import app.error.RecoverableError;
import chart.ChartState;
import app.temperature.TemperaturePreset;
import retrofit2.Response;
import app.repository.Repository;
import app.repository.RepositoryEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TemperatureRepository extends Repository {
    public TemperatureChartMapper mapper;
    public List<TemperaturePreset> presets;

    public TemperatureRepository(RequestState requestState, TemperatureChartMapper mapper) {
        super(requestState);
        // Starting with an empty ChartState means the first update() takes the history branch.
        data = new ChartState();
        this.mapper = mapper;
        presets = new ArrayList<>();
    }

    @Override
    public Object copyState() {
        // Locks the same monitor as applyTemperature and applyHistory, so the clone is taken
        // between whole updates.
        synchronized (this) {
            return ((ChartState) data).clone();
        }
    }

    @Override
    public void update() {
        // Skips when no api is set or a run is in progress. loading is cleared at the end even
        // after an IOException, because the catch only records it.
        if (api != null && !loading) {
            loading = true;

            try {
                // For example, the first run on an empty chart loads the whole history, and every
                // later run adds only the current reading.
                if (data == null || !((ChartState) data).hasDataSets()) {
                    refreshHistory();
                } else {
                    refreshCurrent();
                }
                refreshPresets();
            } catch (IOException e) {
                error = e;
                notifyError();
            }

            loading = false;
        }
    }

    public final void refreshCurrent() throws IOException {
        call = api.getPrinter();
        Response<PrinterEntity> response = call.execute();

        // The response is used only if loading is still set once the blocking call returns;
        // otherwise it is discarded.
        if (loading) {
            if (data == null) {
                data = new ChartState();
            }

            // A success with no body or no temperature block changes nothing and notifies no one.
            if (isSuccessful(response)) {
                PrinterEntity printer = response.body();
                if (printer != null && printer.temperature != null) {
                    Log.d("TemperatureRepository", "Current temperature updated");
                    applyTemperature(printer.temperature);
                    notifyObservers(RepositoryEvent.TEMPERATURE_UPDATED);
                }
            } else {
                Log.d("TemperatureRepository", "History updateProfiles failed, code " + response.code());
                // A RecoverableError left from an earlier run is replaced with a GenericError
                // before notifying; any other error value is kept.
                if (error instanceof RecoverableError) {
                    error = new GenericError();
                }
                notifyError();
            }
        }
    }

    /**
     * Synchronized on the repository so copyState cannot clone the chart while the mapper is
     * changing it.
     */
    public final synchronized void applyTemperature(PrinterEntity.Temp temperature) {
        Log.v("TemperatureRepository", "Temperatures updated");

        if (data == null) data = new ChartState();
        this.mapper.applyTemp((ChartState) data, temperature);

        notifyObservers(RepositoryEvent.TEMPERATURE_UPDATED);
    }

    public final void refreshHistory() throws IOException {
        call = api.getPrinterHistory();
        Response<PrinterEntity> response = call.execute();

        if (loading) {
            if (data == null) {
                data = new ChartState();
            }

            if (isSuccessful(response)) {
                PrinterEntity printer = response.body();
                if (printer != null && printer.temperature != null) {
                    Log.d("TemperatureRepository", "Temperature history updated");
                    // History goes in first and the current reading second. Observers get
                    // TEMPERATURE_UPDATED from applyTemperature, and TEMPERATURE_HISTORY_UPDATED
                    // from both applyHistory and the line after.
                    applyHistory(printer.temperature.history);
                    applyTemperature(printer.temperature);
                    notifyObservers(RepositoryEvent.TEMPERATURE_HISTORY_UPDATED);
                }
            } else {
                Log.d("TemperatureRepository", "History updateProfiles failed, code " + response.code());
                if (error instanceof RecoverableError) {
                    error = new GenericError();
                }
                notifyError();
            }
        }
    }
    public synchronized void applyHistory(List<PrinterEntity.Temp.History> history) {
        if (data == null) data = new ChartState();
        mapper.updateChart((ChartState) data, history);
        notifyObservers(RepositoryEvent.TEMPERATURE_HISTORY_UPDATED);
    }

    public final void refreshPresets() throws IOException {
        call = api.getSettings();
        Response<SettingsEntity> response = call.execute();

        if (loading) {
            if (isSuccessful(response)) {
                SettingsEntity settings = response.body();

                Log.d("TemperatureRepository", "Temperature presets updated");
                // The preset list is replaced as a whole, not merged with the previous one.
                presets = this.mapper.toViewModel(settings);
                notifyObservers(RepositoryEvent.TEMPERATURE_PRESETS_UPDATED);
            } else {
                Log.d("TemperatureRepository", "Temperature preset update failed, code " + response.code());
                if (error instanceof RecoverableError) {
                    error = new GenericError();
                }
                notifyError();
            }
        }
    }
}
