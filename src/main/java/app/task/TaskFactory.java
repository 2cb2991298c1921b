/*
 * Acts as many factories in one Provider class, chosen by the id fixed at construction. Three
 * other providers supply the constructor arguments, and get builds a new object on every call: it
 * fetches a value from each provider in order, casts it to the type the chosen class needs and
 * passes it on. For ids 0 to 26 the arguments are a task executor, a main-thread handler and a
 * repository or RequestState. Any other id builds a navigation drawer controller from a context, a
 * presenter and a dialog.
 */
package app.task;

import javax.inject.Provider;

import android.content.Context;

import app.command.TemperatureCommandTask;
import app.command.TemperatureQueryTask;
import app.command.TemperatureSendTask;
import app.dialogs.FeedbackDialog;
import app.job.JobRepository;
import app.job.SendJobCommand;
import app.loader.PrinterListLoader;
import app.loader.PrinterListRemoteLoader;
import app.loader2.ListLoader;
import app.loader2.SystemCommandSender;
import app.net.RequestState;
import app.repository2.ProfilesRepository;
import app.repository2.SdRepository;
import app.repository2.SlicerRepository;
import app.repository2.StateRepository;
import app.repository2.SystemRepository;
import app.repository2.TemperatureRepository;
import app.repository2.TerminalRepository;
import app.repository2.TimelapseRepository;
import app.repository2.UserRepository;
import app.repository3.PrinterRepository;
import app.repository3.TerminalHistoryRepository;
import app.slicer.SlicerCommandTask;
import app.slicer.SlicerLoader;
import app.slicer.SlicerQueryTask;
import app.timelapse.DeleteTimelapseCommand;
import app.timelapse.SetTimelapseConfigCommand;
import app.timelapse.TimelapseCommandBase;
import app.timelapse.TimelapseRequestCommand;
import executor.MainThreadHandler;
import executor.TaskExecutor;
import mjpeg.GetMjpegStream;
import presenter.NavDrawerPresenter;
import terminal.LogLinesTask;
import terminal.ReceiveTerminalLinesTask;
import terminal.StatusPollTask;
import ui.control.NavDrawerController;

/**
 * Implements the raw Provider type, so get returns Object and callers must cast the result to the
 * class their id builds.
 */
public final class TaskFactory implements Provider {
    /**
     * Selects which object get builds; ids 0 to 26 each have their own case, and every other value
     * falls through to the navigation drawer controller.
     */
    public final int id;
    /**
     * Supplies the first argument: a TaskExecutor for ids 0 to 26, a Context otherwise. Values are
     * cast only in get, so a provider of the wrong type fails with ClassCastException when get
     * runs, not at construction.
     */
    public final Provider firstProvider;
    /**
     * Supplies a MainThreadHandler for ids 0 to 26, or a NavDrawerPresenter for any other id.
     */
    public final Provider secondProvider;
    /**
     * Supplies the repository or RequestState that the id's case expects, or a FeedbackDialog for
     * any other id.
     */
    public final Provider thirdProvider;

    /**
     * The id is set once here and never changes, so a given factory always builds the same class.
     */
    public TaskFactory(Provider firstProvider, Provider secondProvider, Provider thirdProvider, int id) {
        this.id = id;
        // Every branch, default included, stores the same three providers, so the id affects only
        // what get builds; ids 0 and 27 reach default here with the same result.
        switch (id) {
            case 1:
                this.firstProvider = firstProvider;
                this.secondProvider = secondProvider;
                this.thirdProvider = thirdProvider;
                break;
            case 2:
                this.firstProvider = firstProvider;
                this.secondProvider = secondProvider;
                this.thirdProvider = thirdProvider;
                break;
            case 3:
                this.firstProvider = firstProvider;
                this.secondProvider = secondProvider;
                this.thirdProvider = thirdProvider;
                break;
            case 4:
                this.firstProvider = firstProvider;
                this.secondProvider = secondProvider;
                this.thirdProvider = thirdProvider;
                break;
            case 5:
                this.firstProvider = firstProvider;
                this.secondProvider = secondProvider;
                this.thirdProvider = thirdProvider;
                break;
            case 6:
                this.firstProvider = firstProvider;
                this.secondProvider = secondProvider;
                this.thirdProvider = thirdProvider;
                break;
            case 7:
                this.firstProvider = firstProvider;
                this.secondProvider = secondProvider;
                this.thirdProvider = thirdProvider;
                break;
            case 8:
                this.firstProvider = firstProvider;
                this.secondProvider = secondProvider;
                this.thirdProvider = thirdProvider;
                break;
            case 9:
                this.firstProvider = firstProvider;
                this.secondProvider = secondProvider;
                this.thirdProvider = thirdProvider;
                break;
            case 10:
                this.firstProvider = firstProvider;
                this.secondProvider = secondProvider;
                this.thirdProvider = thirdProvider;
                break;
            case 11:
                this.firstProvider = firstProvider;
                this.secondProvider = secondProvider;
                this.thirdProvider = thirdProvider;
                break;
            case 12:
                this.firstProvider = firstProvider;
                this.secondProvider = secondProvider;
                this.thirdProvider = thirdProvider;
                break;
            case 13:
                this.firstProvider = firstProvider;
                this.secondProvider = secondProvider;
                this.thirdProvider = thirdProvider;
                break;
            case 14:
                this.firstProvider = firstProvider;
                this.secondProvider = secondProvider;
                this.thirdProvider = thirdProvider;
                break;
            case 15:
                this.firstProvider = firstProvider;
                this.secondProvider = secondProvider;
                this.thirdProvider = thirdProvider;
                break;
            case 16:
                this.firstProvider = firstProvider;
                this.secondProvider = secondProvider;
                this.thirdProvider = thirdProvider;
                break;
            case 17:
                this.firstProvider = firstProvider;
                this.secondProvider = secondProvider;
                this.thirdProvider = thirdProvider;
                break;
            case 18:
                this.firstProvider = firstProvider;
                this.secondProvider = secondProvider;
                this.thirdProvider = thirdProvider;
                break;
            case 19:
                this.firstProvider = firstProvider;
                this.secondProvider = secondProvider;
                this.thirdProvider = thirdProvider;
                break;
            case 20:
                this.firstProvider = firstProvider;
                this.secondProvider = secondProvider;
                this.thirdProvider = thirdProvider;
                break;
            case 21:
                this.firstProvider = firstProvider;
                this.secondProvider = secondProvider;
                this.thirdProvider = thirdProvider;
                break;
            case 22:
                this.firstProvider = firstProvider;
                this.secondProvider = secondProvider;
                this.thirdProvider = thirdProvider;
                break;
            case 23:
                this.firstProvider = firstProvider;
                this.secondProvider = secondProvider;
                this.thirdProvider = thirdProvider;
                break;
            case 24:
                this.firstProvider = firstProvider;
                this.secondProvider = secondProvider;
                this.thirdProvider = thirdProvider;
                break;
            case 25:
                this.firstProvider = firstProvider;
                this.secondProvider = secondProvider;
                this.thirdProvider = thirdProvider;
                break;
            case 26:
                this.firstProvider = firstProvider;
                this.secondProvider = secondProvider;
                this.thirdProvider = thirdProvider;
                break;
            case 27:
                this.firstProvider = firstProvider;
                this.secondProvider = secondProvider;
                this.thirdProvider = thirdProvider;
                break;
            default:
                this.firstProvider = firstProvider;
                this.secondProvider = secondProvider;
                this.thirdProvider = thirdProvider;
                break;
        }
    }

    @Override
    public Object get() {
        // Each call asks all three providers again and builds a new object; Java evaluates
        // arguments left to right, so the first, second and third providers are asked in that
        // order.
        switch (id) {
            // Ids 0 and 4 both take an SD repository, giving BooleanQueryTask and
            // BooleanCommandTask.
            case 0:
                return new BooleanQueryTask((TaskExecutor) firstProvider.get(), (MainThreadHandler) secondProvider.get(), (SdRepository) thirdProvider.get());
            // Ids 1, 8, 11, 14, 16, 21 and 23 need their third provider to return a RequestState
            // rather than a repository.
            case 1:
                return new SendSdCommandTask((TaskExecutor) firstProvider.get(), (MainThreadHandler) secondProvider.get(), (RequestState) thirdProvider.get());
            // Ids 2 and 3 both take PrinterRepository: 2 selects a printer by id and publishes it,
            // and 3 saves the input printer.
            case 2:
                return new SessionLookupTask((TaskExecutor) firstProvider.get(), (MainThreadHandler) secondProvider.get(), (PrinterRepository) thirdProvider.get());
            // Example: a factory built with id 3 returns a new SessionSaveTask on each get, with
            // thirdProvider.get() cast to PrinterRepository.
            case 3:
                return new SessionSaveTask((TaskExecutor) firstProvider.get(), (MainThreadHandler) secondProvider.get(), (PrinterRepository) thirdProvider.get());
            case 4:
                return new BooleanCommandTask((TaskExecutor) firstProvider.get(), (MainThreadHandler) secondProvider.get(), (SdRepository) thirdProvider.get());
            // Ids 5 and 6 both expect a ProfilesRepository from the third provider.
            case 5:
                return new PrinterListLoader((TaskExecutor) firstProvider.get(), (MainThreadHandler) secondProvider.get(), (ProfilesRepository) thirdProvider.get());
            case 6:
                return new PrinterListRemoteLoader((TaskExecutor) firstProvider.get(), (MainThreadHandler) secondProvider.get(), (ProfilesRepository) thirdProvider.get());
            // Ids 7 and 9 expect a SlicerRepository, while 8 between them expects a RequestState.
            case 7:
                return new SlicerLoader((TaskExecutor) firstProvider.get(), (MainThreadHandler) secondProvider.get(), (SlicerRepository) thirdProvider.get());
            case 8:
                return new SlicerCommandTask((TaskExecutor) firstProvider.get(), (MainThreadHandler) secondProvider.get(), (RequestState) thirdProvider.get());
            case 9:
                return new SlicerQueryTask((TaskExecutor) firstProvider.get(), (MainThreadHandler) secondProvider.get(), (SlicerRepository) thirdProvider.get());
            // Ids 10 and 12 both expect a StateRepository.
            case 10:
                return new JobRepository((TaskExecutor) firstProvider.get(), (MainThreadHandler) secondProvider.get(), (StateRepository) thirdProvider.get());
            case 11:
                return new SendJobCommand((TaskExecutor) firstProvider.get(), (MainThreadHandler) secondProvider.get(), (RequestState) thirdProvider.get());
            case 12:
                // Written in full because the imported TimelapseRepository names a different
                // class, the one that cases 22 and 24 take as their argument.
                return new app.job.TimelapseRepository((TaskExecutor) firstProvider.get(), (MainThreadHandler) secondProvider.get(), (StateRepository) thirdProvider.get());
            case 13:
                // Id 13 builds the ListLoader imported from app.loader2; id 25 names another
                // ListLoader in full, for the same reason as case 12.
                return new ListLoader((TaskExecutor) firstProvider.get(), (MainThreadHandler) secondProvider.get(), (SystemRepository) thirdProvider.get());
            case 14:
                return new SystemCommandSender((TaskExecutor) firstProvider.get(), (MainThreadHandler) secondProvider.get(), (RequestState) thirdProvider.get());
            // Ids 15 and 17 expect a TemperatureRepository, and 16 between them a RequestState.
            case 15:
                return new TemperatureCommandTask((TaskExecutor) firstProvider.get(), (MainThreadHandler) secondProvider.get(), (TemperatureRepository) thirdProvider.get());
            case 16:
                return new TemperatureSendTask((TaskExecutor) firstProvider.get(), (MainThreadHandler) secondProvider.get(), (RequestState) thirdProvider.get());
            case 17:
                return new TemperatureQueryTask((TaskExecutor) firstProvider.get(), (MainThreadHandler) secondProvider.get(), (TemperatureRepository) thirdProvider.get());
            // Id 18 takes TerminalHistoryRepository while ids 19 and 20 take TerminalRepository;
            // these are distinct types, so their providers cannot be swapped without a
            // ClassCastException.
            case 18:
                return new LogLinesTask((TaskExecutor) firstProvider.get(), (MainThreadHandler) secondProvider.get(), (TerminalHistoryRepository) thirdProvider.get());
            case 19:
                return new StatusPollTask((TaskExecutor) firstProvider.get(), (MainThreadHandler) secondProvider.get(), (TerminalRepository) thirdProvider.get());
            case 20:
                return new ReceiveTerminalLinesTask((TaskExecutor) firstProvider.get(), (MainThreadHandler) secondProvider.get(), (TerminalRepository) thirdProvider.get());
            // Ids 21 and 23 take a RequestState, while 22 and 24 take the app.repository2
            // TimelapseRepository.
            case 21:
                return new DeleteTimelapseCommand((TaskExecutor) firstProvider.get(), (MainThreadHandler) secondProvider.get(), (RequestState) thirdProvider.get());
            case 22:
                return new TimelapseRequestCommand((TaskExecutor) firstProvider.get(), (MainThreadHandler) secondProvider.get(), (TimelapseRepository) thirdProvider.get());
            case 23:
                return new SetTimelapseConfigCommand((TaskExecutor) firstProvider.get(), (MainThreadHandler) secondProvider.get(), (RequestState) thirdProvider.get());
            case 24:
                return new TimelapseCommandBase((TaskExecutor) firstProvider.get(), (MainThreadHandler) secondProvider.get(), (TimelapseRepository) thirdProvider.get());
            case 25:
                return new app.ui.loader.ListLoader((TaskExecutor) firstProvider.get(), (MainThreadHandler) secondProvider.get(), (UserRepository) thirdProvider.get());
            // Id 26 builds GetMjpegStream from PrinterRepository, the same repository type as ids
            // 2 and 3.
            case 26:
                return new GetMjpegStream((TaskExecutor) firstProvider.get(), (MainThreadHandler) secondProvider.get(), (PrinterRepository) thirdProvider.get());
            // Any id outside 0 to 26, including 27 and negatives, lands here and builds a
            // controller instead of a task, so the three providers must then supply a Context, a
            // NavDrawerPresenter and a FeedbackDialog.
            default:
                return new NavDrawerController((Context) firstProvider.get(), (NavDrawerPresenter) secondProvider.get(), (FeedbackDialog) thirdProvider.get());
        }
    }
}
