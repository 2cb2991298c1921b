/*
 * Serves as a raw javax.inject.Provider for GCodePresenter, keeping six providers in final fields;
 * each get() asks each provider once, left to right, casts the results to the types the
 * presenter's constructor takes at those positions and returns a new presenter.
 */
package dialogs;

import javax.inject.Provider;

import app.gcode.tasks.FileModelObserver;
import app.gcode.tasks.VisualizeFileTask;
import app.loader.PrinterListLoader;
import app.loader.PrinterListRemoteLoader;
import app.net.NetworkReceiver;
import presenter.GCodePresenter;
import terminal.StatusPollTask;

/**
 * Provider of the G-code viewer's presenter. Every get() builds a new presenter from the six
 * providers, read in constructor order.
 */
public final class DialogFactoryModule implements Provider {
    public final Provider modelProvider;
    public final Provider visualizeProvider;
    public final Provider profileProvider;
    public final Provider profileUpdateProvider;
    public final Provider statusProvider;
    public final Provider networkProvider;

    public DialogFactoryModule(Provider modelProvider, Provider visualizeProvider, Provider profileProvider,
            Provider profileUpdateProvider, Provider statusProvider, Provider networkProvider) {
        this.modelProvider = modelProvider;
        this.visualizeProvider = visualizeProvider;
        this.profileProvider = profileProvider;
        this.profileUpdateProvider = profileUpdateProvider;
        this.statusProvider = statusProvider;
        this.networkProvider = networkProvider;
    }

    @Override
    public Object get() {
        // The cast at each position sets what that provider must yield, for example statusProvider
        // a StatusPollTask and networkProvider a NetworkReceiver; a wrong type throws
        // ClassCastException here when get() runs, not when this object is built.
        return new GCodePresenter((FileModelObserver) modelProvider.get(), (VisualizeFileTask) visualizeProvider.get(),
                (PrinterListLoader) profileProvider.get(), (PrinterListRemoteLoader) profileUpdateProvider.get(),
                (StatusPollTask) statusProvider.get(), (NetworkReceiver) networkProvider.get());
    }
}
