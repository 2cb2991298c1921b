/*
 * Turns five injected providers into one of four page presenters, chosen by the id fixed at
 * construction. Each get() calls every provider once, left to right, and casts each result to the
 * type that presenter's constructor expects in that slot. The providers passed in must therefore
 * match the slots of the id they are built with.
 */
package lists;

import javax.inject.Provider;

import app.command.TemperatureCommandTask;
import app.command.TemperatureQueryTask;
import app.command.TemperatureSendTask;
import app.job.JobRepository;
import app.job.TimelapseRepository;
import app.loader.PrinterListLoader;
import app.loader.PrinterListRemoteLoader;
import app.slicer.SlicerCommandTask;
import app.slicer.SlicerLoader;
import app.slicer.SlicerQueryTask;
import app.tasks.DownloadFileTask;
import app.timelapse.DeleteTimelapseCommand;
import app.timelapse.SetTimelapseConfigCommand;
import app.timelapse.TimelapseCommandBase;
import app.timelapse.TimelapseRequestCommand;
import connection.ConnectionRequest;
import connection.ConnectionService;
import connection.ConnectionStore;
import presenter.ConnectionPresenter;
import presenter.SlicePresenter;
import presenter.TemperaturePresenter;
import presenter.TimelapsePresenter;

/**
 * Provider of the page presenters built from five tasks: connection (id 2), slicer (id 3),
 * temperature (id 4) and timelapse (id 5). The providers are read in constructor order.
 */
public final class ListModule implements Provider {
    public final Provider firstProvider;
    public final Provider secondProvider;
    public final Provider thirdProvider;
    public final Provider fourthProvider;
    public final Provider fifthProvider;
    /**
     * Chooses the presenter; any id other than 2, 3 or 4 falls to the default branch and gets the
     * timelapse presenter.
     */
    public final int id;

    public ListModule(Provider firstProvider, Provider secondProvider, Provider thirdProvider, Provider fourthProvider,
            Provider fifthProvider, int id) {
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
        this.thirdProvider = thirdProvider;
        this.fourthProvider = fourthProvider;
        this.fifthProvider = fifthProvider;
        this.id = id;
    }

    @Override
    public Object get() {
        // Each call builds a new presenter, so two get() calls never share one; a provider
        // yielding the wrong type for its slot fails here with a ClassCastException.
        switch (id) {
            case 2:
                return new ConnectionPresenter((ConnectionStore) firstProvider.get(), (JobRepository) secondProvider.get(),
                        (ConnectionService) thirdProvider.get(), (ConnectionRequest) fourthProvider.get(),
                        (TimelapseRepository) fifthProvider.get());
            case 3:
                // PrinterListLoader and PrinterListRemoteLoader sit in the second and fourth slots
                // here, but in the fourth and fifth for the temperature presenter, so the same
                // providers cannot be passed in the same order to both ids.
                return new SlicePresenter((SlicerLoader) firstProvider.get(), (PrinterListLoader) secondProvider.get(),
                        (SlicerQueryTask) thirdProvider.get(), (PrinterListRemoteLoader) fourthProvider.get(),
                        (SlicerCommandTask) fifthProvider.get());
            case 4:
                return new TemperaturePresenter((TemperatureCommandTask) firstProvider.get(), (TemperatureQueryTask) secondProvider.get(),
                        (TemperatureSendTask) thirdProvider.get(), (PrinterListLoader) fourthProvider.get(),
                        (PrinterListRemoteLoader) fifthProvider.get());
            // Default rather than case 5, so an unexpected id still yields a presenter instead of
            // null.
            default:
                return new TimelapsePresenter((TimelapseRequestCommand) firstProvider.get(), (TimelapseCommandBase) secondProvider.get(),
                        (DownloadFileTask) thirdProvider.get(), (SetTimelapseConfigCommand) fourthProvider.get(),
                        (DeleteTimelapseCommand) fifthProvider.get());
        }
    }
}
