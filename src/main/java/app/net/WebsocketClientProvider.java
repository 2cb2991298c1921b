/*
 * Builds a WebsocketClient on demand from ten raw providers. Each provider is resolved and cast to
 * the type in the matching position of the client's constructor. The casts, not the field names,
 * decide what each provider must supply.
 */
package app.net;

import com.google.gson.Gson;

import javax.inject.Provider;

import app.command.TemperatureQueryTask;
import app.job.TimelapseRepository;
import app.task.BooleanCommandTask;
import app.task.SessionSaveTask;
import app.tplink.plug.TPLinkStateUpdater;
import plugin.PluginHandler;
import psu.PsuCommandLoader;
import terminal.ReceiveTerminalLinesTask;

/**
 * Provider of the push websocket client (id 0), built from the ten providers read in constructor
 * order. The tasks it is given receive what the server pushes.
 */
public final class WebsocketClientProvider implements Provider {
    public final Provider jsonProvider;
    public final Provider requestStateProvider;
    public final Provider printerProvider;
    public final Provider jobProvider;
    public final Provider temperatureProvider;
    public final Provider terminalProvider;
    public final Provider sdProvider;
    public final Provider psuProvider;
    public final Provider plugProvider;
    public final Provider loginProvider;
    public final int id;

    /**
     * Slot order matters: the eleven arguments are stored as given, and get casts each slot to one
     * fixed type.
     */
    public WebsocketClientProvider(Provider jsonProvider, Provider requestStateProvider, Provider printerProvider,
            Provider jobProvider, Provider temperatureProvider, Provider terminalProvider, Provider sdProvider,
            Provider psuProvider, Provider plugProvider, Provider loginProvider, int id) {
        this.jsonProvider = jsonProvider;
        this.requestStateProvider = requestStateProvider;
        this.printerProvider = printerProvider;
        this.jobProvider = jobProvider;
        this.temperatureProvider = temperatureProvider;
        this.terminalProvider = terminalProvider;
        this.sdProvider = sdProvider;
        this.psuProvider = psuProvider;
        this.plugProvider = plugProvider;
        this.loginProvider = loginProvider;
        this.id = id;
    }

    @Override
    public Object get() {
        // Every call resolves all ten providers and builds a new client. A provider yielding the
        // wrong type fails here with ClassCastException. As examples, printerProvider must yield a
        // SessionSaveTask and loginProvider a PluginHandler.
        return new WebsocketClient((Gson) jsonProvider.get(), (RequestState) requestStateProvider.get(),
                (SessionSaveTask) printerProvider.get(), (TimelapseRepository) jobProvider.get(),
                (TemperatureQueryTask) temperatureProvider.get(), (ReceiveTerminalLinesTask) terminalProvider.get(),
                (BooleanCommandTask) sdProvider.get(), (PsuCommandLoader) psuProvider.get(),
                (TPLinkStateUpdater) plugProvider.get(), (PluginHandler) loginProvider.get());
    }
}
