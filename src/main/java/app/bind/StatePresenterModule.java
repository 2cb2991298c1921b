/*
 * Wires the status page together: its one product is a StatePresenter whose job, timelapse and
 * file dependencies all come from the providers given at construction.
 */
package app.bind;

import android.content.Context;

import javax.inject.Provider;

import app.job.JobRepository;
import app.job.SendJobCommand;
import app.job.TimelapseRepository;
import app.tasks.FileLookupTask;
import app.tasks.GetFileTask;
import app.timelapse.TimelapseCommandBase;
import app.timelapse.TimelapseRequestCommand;
import presenter.StatePresenter;

/**
 * Provider of the status page's presenter. Every get() builds a new presenter from the eight
 * providers, read in constructor order.
 */
public final class StatePresenterModule implements Provider {
    /**
     * Field names don't follow the casts: stateProvider must yield a JobRepository, statusProvider
     * a TimelapseRepository, timelapseProvider a TimelapseRequestCommand and
     * timelapseConfigProvider a TimelapseCommandBase.
     */
    public final Provider contextProvider;
    public final Provider stateProvider;
    public final Provider statusProvider;
    public final Provider jobCommandProvider;
    public final Provider timelapseProvider;
    public final Provider timelapseConfigProvider;
    public final Provider fileProvider;
    /**
     * fileProvider and thumbnailProvider yield two different tasks, GetFileTask and
     * FileLookupTask, so they cannot be swapped.
     */
    public final Provider thumbnailProvider;

    public StatePresenterModule(Provider contextProvider, Provider stateProvider, Provider statusProvider,
            Provider jobCommandProvider, Provider timelapseProvider, Provider timelapseConfigProvider,
            Provider fileProvider, Provider thumbnailProvider) {
        this.contextProvider = contextProvider;
        this.stateProvider = stateProvider;
        this.statusProvider = statusProvider;
        this.jobCommandProvider = jobCommandProvider;
        this.timelapseProvider = timelapseProvider;
        this.timelapseConfigProvider = timelapseConfigProvider;
        this.fileProvider = fileProvider;
        this.thumbnailProvider = thumbnailProvider;
    }

    @Override
    public Object get() {
        // A wrongly wired provider shows up as a ClassCastException here, at first use, not when
        // the module is built.
        return new StatePresenter((Context) contextProvider.get(), (JobRepository) stateProvider.get(),
                (TimelapseRepository) statusProvider.get(), (SendJobCommand) jobCommandProvider.get(),
                (TimelapseRequestCommand) timelapseProvider.get(), (TimelapseCommandBase) timelapseConfigProvider.get(),
                (GetFileTask) fileProvider.get(), (FileLookupTask) thumbnailProvider.get());
    }
}
