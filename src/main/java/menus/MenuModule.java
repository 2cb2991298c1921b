/*
 * Collects the file browser's tasks from eleven providers and combines them into a
 * FileBrowserPresenter on each request. The fields hold the providers unchanged, and get() is the
 * only place that reads them, casting each result to the task type that the presenter's
 * constructor takes at that position.
 */
package menus;

import javax.inject.Provider;

import app.task.BooleanCommandTask;
import app.task.BooleanQueryTask;
import app.task.SendSdCommandTask;
import app.tasks.CreateFolderTask;
import app.tasks.DeleteFileTask;
import app.tasks.DownloadFileTask;
import app.tasks.GetFileListTask;
import app.tasks.RefreshFileListTask;
import app.tasks.SendFileCommandTask;
import app.tasks.SortFilesTask;
import app.tasks.UploadFileTask;
import presenter.FileBrowserPresenter;

/**
 * Provider of the file browser's presenter. Every get() builds a new presenter from the eleven
 * task providers, read in constructor order.
 */
public final class MenuModule implements Provider {
    /**
     * Each provider must yield the task type get() casts it to, or get() throws a
     * ClassCastException.
     */
    public final Provider fileListProvider;
    public final Provider sortProvider;
    public final Provider refreshProvider;
    public final Provider downloadProvider;
    public final Provider uploadProvider;
    public final Provider fileCommandProvider;
    public final Provider deleteProvider;
    public final Provider folderProvider;
    /**
     * The last three providers feed the SD-card command, the boolean state query and the boolean
     * command task, in that order.
     */
    public final Provider sdCommandProvider;
    public final Provider sdStateProvider;
    public final Provider sdRefreshProvider;

    public MenuModule(Provider fileListProvider, Provider sortProvider, Provider refreshProvider, Provider downloadProvider,
            Provider uploadProvider, Provider fileCommandProvider, Provider deleteProvider, Provider folderProvider,
            Provider sdCommandProvider, Provider sdStateProvider, Provider sdRefreshProvider) {
        this.fileListProvider = fileListProvider;
        this.sortProvider = sortProvider;
        this.refreshProvider = refreshProvider;
        this.downloadProvider = downloadProvider;
        this.uploadProvider = uploadProvider;
        this.fileCommandProvider = fileCommandProvider;
        this.deleteProvider = deleteProvider;
        this.folderProvider = folderProvider;
        this.sdCommandProvider = sdCommandProvider;
        this.sdStateProvider = sdStateProvider;
        this.sdRefreshProvider = sdRefreshProvider;
    }

    @Override
    public Object get() {
        // Arguments are evaluated left to right, so the providers are asked in field order, and a
        // new presenter with new task lookups is made on every call.
        return new FileBrowserPresenter((GetFileListTask) fileListProvider.get(), (SortFilesTask) sortProvider.get(),
                (RefreshFileListTask) refreshProvider.get(), (DownloadFileTask) downloadProvider.get(),
                (UploadFileTask) uploadProvider.get(), (SendFileCommandTask) fileCommandProvider.get(),
                (DeleteFileTask) deleteProvider.get(), (CreateFolderTask) folderProvider.get(),
                (SendSdCommandTask) sdCommandProvider.get(), (BooleanQueryTask) sdStateProvider.get(),
                (BooleanCommandTask) sdRefreshProvider.get());
    }
}
