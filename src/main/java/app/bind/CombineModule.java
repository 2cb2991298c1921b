/*
 * Builds one object per get() call from four providers, the class picked by id; cases 3 to 7 are
 * explicit, and every other id falls through to the webcam presenter.
 */
package app.bind;

import android.content.Context;

import javax.inject.Provider;

import app.control.loader.ControlsListLoader;
import app.control.loader.CustomControlsLoader;
import app.control.loader.ResponseHolder;
import app.net.RequestState;
import app.repository2.FilesRepository;
import app.repository3.TerminalHistoryRepository;
import app.task.SessionListLoader;
import app.task.SessionSaveTask;
import app.tasks.DownloadFileTask;
import app.tasks.GetFileTask;
import executor.MainThreadHandler;
import executor.TaskExecutor;
import mjpeg.DrawMjpegStream;
import mjpeg.GetMjpegStream;
import presenter.ControlsPresenter;
import presenter.TerminalPresenter;
import presenter.WebcamPresenter;
import terminal.LogLinesTask;
import terminal.ReceiveTerminalLinesTask;
import terminal.SendTerminalCommandTask;
import terminal.StatusPollTask;

/**
 * Provider of the bindings built from four other bindings: the tasks that take a fourth
 * dependency beside the executor, the handler and the request state (ids 3 to 5), and three page
 * presenters (ids 6 to 8). The id must stay paired with providers of the types its case reads.
 */
public final class CombineModule implements Provider {
    /**
     * Each case casts the four results in this order, so a provider of the wrong type fails with
     * ClassCastException only when get() runs, not when the module is built.
     */
    public final Provider firstProvider;
    public final Provider secondProvider;
    public final Provider thirdProvider;
    public final Provider fourthProvider;
    public final int id;

    public CombineModule(Provider firstProvider, Provider secondProvider, Provider thirdProvider, Provider fourthProvider, int id) {
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
        this.thirdProvider = thirdProvider;
        this.fourthProvider = fourthProvider;
        this.id = id;
    }

    @Override
    public Object get() {
        // Nothing is cached: every call reads all four providers again and returns a new instance,
        // so any sharing of dependencies comes from the providers themselves.
        switch (id) {
            case 3:
                return new DownloadFileTask((TaskExecutor) firstProvider.get(), (MainThreadHandler) secondProvider.get(), (RequestState) thirdProvider.get(), (Context) fourthProvider.get());
            case 4:
                return new GetFileTask((TaskExecutor) firstProvider.get(), (MainThreadHandler) secondProvider.get(), (RequestState) thirdProvider.get(), (FilesRepository) fourthProvider.get());
            case 5:
                return new SendTerminalCommandTask((TaskExecutor) firstProvider.get(), (MainThreadHandler) secondProvider.get(), (RequestState) thirdProvider.get(), (TerminalHistoryRepository) fourthProvider.get());
            case 6:
                return new ControlsPresenter((SessionListLoader) firstProvider.get(), (ControlsListLoader) secondProvider.get(), (CustomControlsLoader) thirdProvider.get(), (ResponseHolder) fourthProvider.get());
            case 7:
                // TerminalPresenter takes a SendTerminalCommandTask, the product of case 5, so a
                // CombineModule with id 5 fits as its third provider.
                return new TerminalPresenter((StatusPollTask) firstProvider.get(), (LogLinesTask) secondProvider.get(), (SendTerminalCommandTask) thirdProvider.get(), (ReceiveTerminalLinesTask) fourthProvider.get());
            // Also reached for 8 and for any unlisted id such as 0 or 9, which then builds a
            // WebcamPresenter instead of throwing.
            default:
                return new WebcamPresenter((GetMjpegStream) firstProvider.get(), (DrawMjpegStream) secondProvider.get(), (SessionListLoader) thirdProvider.get(), (SessionSaveTask) fourthProvider.get());
        }
    }
}
