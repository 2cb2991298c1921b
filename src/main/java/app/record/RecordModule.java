/*
 * Builds either the main screen's presenter or the selected-file repository each time get is
 * called. Each call uses all seven providers, calling get once on each, first to seventh, because
 * Java evaluates arguments left to right. Nothing is cached, so each call constructs a new object.
 * A provider's position alone decides which argument it fills, and its type is checked only by the
 * cast when get runs.
 */
package app.record;

import javax.inject.Provider;

import app.gcode.tasks.GCodeLoader;
import app.gcode.tasks.ListFilesTask;
import app.job.JobRepository;
import app.job.TimelapseRepository;
import app.loader.PrinterListRemoteLoader;
import app.net.NetworkReceiver;
import app.net.RequestState;
import app.net.WebsocketClient;
import app.repository2.SelectedFileRepository;
import app.task.BooleanQueryTask;
import app.task.SessionListLoader;
import app.task.SessionSaveTask;
import app.tasks.DownloadFileTask;
import app.tasks.GetFileTask;
import app.ui.loader.ListLoader;
import presenter.MainPresenter;

/**
 * Provider of the bindings built from seven other bindings: the main screen's presenter (id 1)
 * and the selected-file repository (id 2). The providers are read in constructor order.
 */
public final class RecordModule implements Provider {
    public final Provider firstProvider;
    public final Provider secondProvider;
    public final Provider thirdProvider;
    public final Provider fourthProvider;
    public final Provider fifthProvider;
    public final Provider sixthProvider;
    public final Provider seventhProvider;
    public final int id;

    /**
     * The providers are only stored, and none of them is called until get.
     */
    public RecordModule(Provider firstProvider, Provider secondProvider, Provider thirdProvider, Provider fourthProvider,
            Provider fifthProvider, Provider sixthProvider, Provider seventhProvider, int id) {
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
        this.thirdProvider = thirdProvider;
        this.fourthProvider = fourthProvider;
        this.fifthProvider = fifthProvider;
        this.sixthProvider = sixthProvider;
        this.seventhProvider = seventhProvider;
        this.id = id;
    }

    @Override
    public Object get() {
        switch (id) {
            case 1:
                // The seven providers must be bound in the order of this constructor's parameters.
                // A provider in the wrong position surfaces as a ClassCastException on the first
                // get.
                return new MainPresenter((WebsocketClient) firstProvider.get(), (NetworkReceiver) secondProvider.get(),
                        (SessionListLoader) thirdProvider.get(), (SessionSaveTask) fourthProvider.get(),
                        (PrinterListRemoteLoader) fifthProvider.get(), (ListLoader) sixthProvider.get(),
                        (BooleanQueryTask) seventhProvider.get());
            // Every id other than 1 reaches this branch, not only 2; for example id 0 or id 3 also
            // builds a SelectedFileRepository.
            default:
                // The same seven positions carry different types here than for the presenter, so
                // an instance built for one id cannot serve the other.
                return new SelectedFileRepository((RequestState) firstProvider.get(), (TimelapseRepository) secondProvider.get(),
                        (JobRepository) thirdProvider.get(), (GetFileTask) fourthProvider.get(),
                        (ListFilesTask) fifthProvider.get(), (DownloadFileTask) sixthProvider.get(),
                        (GCodeLoader) seventhProvider.get());
        }
    }
}
