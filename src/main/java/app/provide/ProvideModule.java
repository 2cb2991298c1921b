/*
 * Builds one task, loader, store or service object each time get is called, chosen by the id fixed
 * at construction. Every product takes the same first two arguments, a TaskExecutor and a
 * MainThreadHandler, which get reads from the first two providers before it chooses a case. The
 * third provider supplies the one argument that varies by id. No instance is kept, so each call
 * returns a new object.
 */
package app.provide;

import android.content.Context;

import javax.inject.Provider;

import app.control.loader.ArbitraryCommandSender;
import app.control.loader.ControlsListLoader;
import app.control.loader.CustomControlsLoader;
import app.control.loader.ListLoader;
import app.control.loader.PrintHeadCommandSender;
import app.gcode.tasks.FileModelObserver;
import app.gcode.tasks.GCodeLoader;
import app.gcode.tasks.ListFilesTask;
import app.gcode.tasks.VisualizeFileTask;
import app.net.RequestState;
import app.repository.PsuStateRepository;
import app.repository.ThumbnailRepository;
import app.repository.TpLinkRepository;
import app.repository2.ConnectionRepository;
import app.repository2.FilesRepository;
import app.repository2.SelectedFileRepository;
import app.repository3.CustomCommandRepository;
import app.repository3.LocalFileRepository;
import app.repository3.PrinterRepository;
import app.task.SessionListLoader;
import app.tasks.CreateFolderTask;
import app.tasks.DeleteFileTask;
import app.tasks.FileLookupTask;
import app.tasks.GetFileListTask;
import app.tasks.RefreshFileListTask;
import app.tasks.SendFileCommandTask;
import app.tasks.SortFilesTask;
import app.tasks.UploadFileTask;
import app.tplink.plug.PlugListLoader;
import app.tplink.plug.SendTPLinkCommandTask;
import app.tplink.plug.TPLinkStateUpdater;
import connection.ConnectionRequest;
import connection.ConnectionService;
import connection.ConnectionStore;
import executor.MainThreadHandler;
import executor.TaskExecutor;
import plugin.PluginHandler;
import psu.PsuCommandLoader;
import psu.PsuStateLoader;
import psu.PsuToggleLoader;

/**
 * Provider of the tasks built from the executor, the main-thread handler and one more binding.
 * The id picks the task, so each id must stay paired with a third provider of the type its case
 * reads. TaskFactory covers the other tasks of the same shape.
 */
public final class ProvideModule implements Provider {
    /**
     * Supplies the TaskExecutor, which is the first constructor argument for every id.
     */
    public final Provider firstProvider;
    /**
     * Supplies the MainThreadHandler, which is the second constructor argument for every id.
     */
    public final Provider secondProvider;
    /**
     * Supplies the only argument that depends on the id; its type must match the cast in the
     * chosen case.
     */
    public final Provider thirdProvider;
    public final int id;

    /**
     * The providers are only stored here, and nothing is called until get.
     */
    public ProvideModule(Provider firstProvider, Provider secondProvider, Provider thirdProvider, int id) {
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
        this.thirdProvider = thirdProvider;
        this.id = id;
    }

    @Override
    public Object get() {
        // These two are read before the switch, so every id calls the first two providers once per
        // get. A wrong type in either of them fails for every id alike.
        TaskExecutor executor = (TaskExecutor) firstProvider.get();
        MainThreadHandler handler = (MainThreadHandler) secondProvider.get();
        // There is no case 1, so id 1 lands in the default branch along with 0, negative numbers
        // and anything above 28, and yields a SessionListLoader.
        switch (id) {
            case 2:
                // Cases 2 and 4 both read a ConnectionRepository from the third provider. Any
                // other type makes this cast throw ClassCastException on the first get.
                return new ConnectionStore(executor, handler, (ConnectionRepository) thirdProvider.get());
            case 3:
                return new ConnectionService(executor, handler, (RequestState) thirdProvider.get());
            case 4:
                return new ConnectionRequest(executor, handler, (ConnectionRepository) thirdProvider.get());
            case 5:
                return new ControlsListLoader(executor, handler, (CustomCommandRepository) thirdProvider.get());
            case 6:
                return new CustomControlsLoader(executor, handler, (RequestState) thirdProvider.get());
            case 7:
                return new ArbitraryCommandSender(executor, handler, (RequestState) thirdProvider.get());
            case 8:
                return new PrintHeadCommandSender(executor, handler, (RequestState) thirdProvider.get());
            case 9:
                return new ListLoader(executor, handler, (RequestState) thirdProvider.get());
            case 10:
                return new CreateFolderTask(executor, handler, (RequestState) thirdProvider.get());
            case 11:
                return new DeleteFileTask(executor, handler, (RequestState) thirdProvider.get());
            case 12:
                // Some cases share a third-argument type: 12, 15 and 16 take a FilesRepository, 18
                // and 21 a SelectedFileRepository, 23 and 25 a PsuStateRepository, and 26 and 28 a
                // TpLinkRepository.
                return new GetFileListTask(executor, handler, (FilesRepository) thirdProvider.get());
            case 13:
                return new FileLookupTask(executor, handler, (ThumbnailRepository) thirdProvider.get());
            case 14:
                return new SendFileCommandTask(executor, handler, (RequestState) thirdProvider.get());
            case 15:
                return new SortFilesTask(executor, handler, (FilesRepository) thirdProvider.get());
            case 16:
                return new RefreshFileListTask(executor, handler, (FilesRepository) thirdProvider.get());
            case 17:
                return new UploadFileTask(executor, handler, (RequestState) thirdProvider.get());
            case 18:
                return new FileModelObserver(executor, handler, (SelectedFileRepository) thirdProvider.get());
            case 19:
                return new ListFilesTask(executor, handler, (LocalFileRepository) thirdProvider.get());
            case 20:
                // This is the only case whose third argument is a Context rather than a
                // RequestState or a repository.
                return new GCodeLoader(executor, handler, (Context) thirdProvider.get());
            case 21:
                return new VisualizeFileTask(executor, handler, (SelectedFileRepository) thirdProvider.get());
            case 22:
                return new PluginHandler(executor, handler, (RequestState) thirdProvider.get());
            case 23:
                return new PsuStateLoader(executor, handler, (PsuStateRepository) thirdProvider.get());
            case 24:
                return new PsuToggleLoader(executor, handler, (RequestState) thirdProvider.get());
            case 25:
                return new PsuCommandLoader(executor, handler, (PsuStateRepository) thirdProvider.get());
            case 26:
                return new PlugListLoader(executor, handler, (TpLinkRepository) thirdProvider.get());
            case 27:
                return new SendTPLinkCommandTask(executor, handler, (RequestState) thirdProvider.get());
            case 28:
                return new TPLinkStateUpdater(executor, handler, (TpLinkRepository) thirdProvider.get());
            default:
                // A PrinterRepository is read here, and this branch also serves every id without
                // its own case.
                return new SessionListLoader(executor, handler, (PrinterRepository) thirdProvider.get());
        }
    }
}
