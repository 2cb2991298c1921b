/*
 * Serves as a raw javax.inject.Provider for ControlPresenter: it keeps nine providers in final
 * fields, and each get() pulls one object from every one of them, casts it to the type the
 * presenter's constructor takes at that position and returns a fresh presenter. Whether the pulled
 * objects are shared or new depends on the providers passed in, not on this class.
 */
package dialogs;

import javax.inject.Provider;

import app.control.loader.ArbitraryCommandSender;
import app.control.loader.ControlsListLoader;
import app.control.loader.ListLoader;
import app.control.loader.PrintHeadCommandSender;
import app.job.JobRepository;
import app.job.TimelapseRepository;
import app.loader.PrinterListLoader;
import app.loader.PrinterListRemoteLoader;
import app.task.SessionListLoader;
import presenter.ControlPresenter;

/**
 * Provider of the control page's presenter. Every get() builds a new presenter from the nine
 * providers, read in constructor order.
 */
public final class CommandViewBinding implements Provider {
    public final Provider jobStatusProvider;
    public final Provider profilesProvider;
    public final Provider printersProvider;
    public final Provider controlsProvider;
    public final Provider jobRequestProvider;
    public final Provider profileRequestProvider;
    public final Provider toolCommandProvider;
    public final Provider arbitraryCommandProvider;
    public final Provider printHeadCommandProvider;

    /**
     * Argument position, not name, decides what each provider must yield, because the cast in
     * get() fixes it: printersProvider must yield a SessionListLoader and jobRequestProvider a
     * TimelapseRepository.
     */
    public CommandViewBinding(Provider jobStatusProvider, Provider profilesProvider, Provider printersProvider,
            Provider controlsProvider, Provider jobRequestProvider, Provider profileRequestProvider,
            Provider toolCommandProvider, Provider arbitraryCommandProvider, Provider printHeadCommandProvider) {
        this.jobStatusProvider = jobStatusProvider;
        this.profilesProvider = profilesProvider;
        this.printersProvider = printersProvider;
        this.controlsProvider = controlsProvider;
        this.jobRequestProvider = jobRequestProvider;
        this.profileRequestProvider = profileRequestProvider;
        this.toolCommandProvider = toolCommandProvider;
        this.arbitraryCommandProvider = arbitraryCommandProvider;
        this.printHeadCommandProvider = printHeadCommandProvider;
    }

    @Override
    public Object get() {
        // Arguments are evaluated left to right, so the providers are called in field order; a
        // provider yielding the wrong type throws ClassCastException here, when get() runs rather
        // than at construction, and an exception from one provider stops the later ones from being
        // called.
        return new ControlPresenter((JobRepository) jobStatusProvider.get(), (PrinterListLoader) profilesProvider.get(),
                (SessionListLoader) printersProvider.get(), (ControlsListLoader) controlsProvider.get(),
                (TimelapseRepository) jobRequestProvider.get(), (PrinterListRemoteLoader) profileRequestProvider.get(),
                (ListLoader) toolCommandProvider.get(), (ArbitraryCommandSender) arbitraryCommandProvider.get(),
                (PrintHeadCommandSender) printHeadCommandProvider.get());
    }
}
