/*
 * Connects a file-list adapter, held in browser, to background tasks for listing, downloading,
 * uploading, file and folder commands and SD card state. The constructor builds one callback
 * object per kind of task but subscribes only the file-list and SD-state ones. The others go in
 * when a task is executed, as startDownload and sendFileCommand do with theirs. Most handlers read
 * browser.fragment directly, so browser and its fragment must be set before any result comes back.
 * Several successful changes end in reloadLists, and pathSegments holds the folder path that
 * currentPath joins.
 */
package presenter;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.net.Uri;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dorberix.octoremote.R;
import com.dorberix.octoremote.entity.printer.SdCommandEntity;
import com.dorberix.octoremote.entity.status.FileCommandEntity;
import com.dorberix.octoremote.view.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import app.files.FilesAdapter;
import app.files.PositionUpdater;
import app.repository.RepositoryEvent;
import exception.BadRequestException;
import app.error.RecoverableError;
import exception.UnsupportedFileException;
import app.files.FileEntry2;
import app.model.FileListing;
import files.FileRecord;
import app.model.UploadRequest;
import app.tasks.CreateFolderTask;
import app.tasks.DeleteFileTask;
import app.tasks.DownloadFileTask;
import app.tasks.GetFileListTask;
import app.tasks.RefreshFileListTask;
import app.tasks.SendFileCommandTask;
import app.tasks.SortFilesTask;
import app.tasks.UploadFileTask;
import app.ui.util.FormatUtils;
import app.ui.FreeSpaceViewHolder;
import app.ui.SearchHeaderViewHolder;
import app.task.BooleanCommandTask;
import app.task.BooleanQueryTask;
import app.task.SendSdCommandTask;
import app.db.GCodeFile;
import app.util2.StoragePermissions;
import task.CommandTask;
import task.DataLoader;
import app.control.RefreshFragment;
import app.control.StatusFragment;

public class FileBrowserPresenter {


    /**
     * Not assigned in this class. Callbacks reach the fragment and the header and footer holders
     * through it, so it must be set before tasks report.
     */
    public FilesAdapter browser;

    public GetFileListTask fileListLoader;
    public SortFilesTask folderUploader;
    public RefreshFileListTask sdStatusLoader;
    public DownloadFileTask downloader;
    public UploadFileTask uploader;
    public SendFileCommandTask fileCommandRunner;
    public DeleteFileTask folderCreator;
    public CreateFolderTask sdCommandRunner;
    public SendSdCommandTask sdCardStore;
    public BooleanQueryTask sdStateSource;
    public BooleanCommandTask sdRefresher;


    public FileListListener fileListListener;
    public DownloadListener downloadListener;
    public UploadListener uploadListener;
    public FileCommandCallback fileCommandListener;
    public FolderCreateCallback folderListener;
    public SdCommandCallback sdCommandListener;
    public SdStateListener sdStateListener;


    /**
     * Set from outside; updateSdMenu does nothing while it is null.
     */
    public SearchHeaderViewHolder sdCardView;
    public boolean initialized = false;
    /**
     * Chooses the next query FileListListener.onResult starts: search when true, path otherwise.
     */
    public boolean autoRefresh = false;
    public boolean uploading = false;
    public int pendingOp;
    public Uri uri;
    /**
     * Folder names in order, joined by currentPath with "/". It starts empty, which currentPath
     * reports as null.
     */
    public ArrayList<String> pathSegments;

    public FileBrowserPresenter(GetFileListTask fileListLoader, SortFilesTask folderUploader, RefreshFileListTask sdStatusLoader, DownloadFileTask downloader, UploadFileTask uploader, SendFileCommandTask fileCommandRunner, DeleteFileTask folderCreator, CreateFolderTask sdCommandRunner, SendSdCommandTask sdCardStore, BooleanQueryTask sdStateSource, BooleanCommandTask sdRefresher) {
        this.fileListLoader = fileListLoader;
        this.folderUploader = folderUploader;
        this.sdStatusLoader = sdStatusLoader;
        this.downloader = downloader;
        this.uploader = uploader;
        this.fileCommandRunner = fileCommandRunner;
        this.folderCreator = folderCreator;
        this.sdCommandRunner = sdCommandRunner;
        this.sdCardStore = sdCardStore;
        this.sdStateSource = sdStateSource;
        this.sdRefresher = sdRefresher;

        fileListListener = new FileListListener();
        downloadListener = new DownloadListener();
        uploadListener = new UploadListener();
        fileCommandListener = new FileCommandCallback();
        folderListener = new FolderCreateCallback();
        sdCommandListener = new SdCommandCallback();
        sdStateListener = new SdStateListener();


        fileListLoader.addListener(fileListListener);
        sdStateSource.addListener(sdStateListener);

        pathSegments = new ArrayList<>();
    }

    /**
     * Has three outcomes. With no download URL an error is shown. Without write permission the
     * system is asked for it and the method returns without downloading, and nothing here resumes
     * the download once permission is granted. Otherwise the download task runs with
     * downloadListener.
     */
    public void startDownload(FileEntry2 entry) {
        if (entry.getDownloadUrl() == null) {
            browser.fragment.showSnackbar(R.string.error, 0);
            return;
        }

        if (!StoragePermissions.hasWriteStoragePermission(browser.fragment.getActivity())) {
            String[] permissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };

            // The activity gets 10 back as the request code with the permission result.
            ActivityCompat.requestPermissions(browser.fragment.getActivity(), permissions, 10);
            return;
        }
        downloader.execute(downloadListener, entry);
    }

    /**
     * Joins the segments with "/" and drops the trailing slash, so ["models", "parts"] gives
     * "models/parts". Null or empty segments return null.
     */
    public final String currentPath() {
        if (pathSegments != null && pathSegments.size() != 0) {
            StringBuilder builder = new StringBuilder();
            for (String s : pathSegments) {
                builder.append(s).append("/");
            }
            // The list is non-empty here, so there is always one trailing separator to remove.
            builder.deleteCharAt(builder.length() - 1);
            return builder.toString();
        }
        return null;
    }

    /**
     * print picks load-and-print over plain load. When the entry has no path, its name is sent as
     * the path.
     */
    public void sendFileCommand(FileEntry2 entry, boolean print) {
        FileCommandEntity cmd = print ? FileCommandEntity.loadAndPrint() : FileCommandEntity.load();
        cmd.setPath(entry.getOrigin(), entry.getPath() == null ? entry.getName() : entry.getPath());
        fileCommandRunner.execute(fileCommandListener, cmd);
    }

    /**
     * Re-runs the status and refresh tasks with null for both arguments. It is called after
     * uploads, deletes, moves, folder creation and SD init or refresh succeed.
     */
    public void reloadLists() {
        sdStatusLoader.execute(null, null);
        sdRefresher.execute(null, null);
    }

    /**
     * Registered with fileListLoader in the constructor.
     */
    public final class FileListListener implements GetFileListTask.FileListListener {
        @Override
        public void onError(Exception error) {
            browser.fragment.showSnackbar(R.string.could_not_get_files, 0);
        }

        @Override
        public void onFilesLoaded(List<FileEntry2> files) {
            // Replaces the adapter's list and stops the refresh indicator before redrawing rows.
            FilesAdapter adapter = browser;
            adapter.files = files;
            adapter.fragment.setRefreshing(false);
            // Rows start at position 3 because the first three positions are skipped. With 10
            // items, positions 3 to 9, seven rows, are redrawn.
            adapter.notifyItemRangeChanged(3, adapter.getItemCount() - 3);
        }

        @Override
        public void onChanged(FileListing data, RepositoryEvent event) {
            // Any repository event is handled the same way as a full result.
            onResult(data);
        }

        @Override
        public void onResult(FileListing data) {
            FilesAdapter adapter = browser;
            // A null listing is replaced by a new FileListing before its fields are read.
            if (data == null) {
                data = new FileListing();
            }
            SearchHeaderViewHolder header = adapter.headerHolder;
            if (header != null) {
                header.setFilesVisible(data.files.size() > 0);
            }
            FreeSpaceViewHolder freeSpace = adapter.footerHolder;
            if (freeSpace != null) {
                String text = FormatUtils.formatBytesRatio(data.free, data.total);
                freeSpace.binding.freeSpaceValue.setText(text);
            }
            adapter.notifyItemRangeChanged(3, adapter.getItemCount() - 3);
            // Each result starts another list query with this same listener, by search or by path
            // depending on autoRefresh.
            if (autoRefresh) {
                fileListLoader.executeWithSearch(fileListListener, null);
            } else {
                fileListLoader.executeWithPath(fileListListener, null);
            }
        }
    }

    /**
     * Passed to the download task by startDownload. Entries that are not FileEntry2 are ignored in
     * every callback.
     */
    public final class DownloadListener implements DownloadFileTask.DownloadListener {

        @Override
        public void onDownloadProgress(GCodeFile entry, int state) {
            // Clears the entry's progress, then reports how the download ended. State 0 shows a
            // cancelled message; other states show a failure message whose suffix comes from the
            // 401 or 1006 text, or is empty. Nothing is shown once the fragment is null or
            // detached.
            if (entry instanceof FileEntry2) {
                browser.clearFileProgress((FileEntry2) entry);

                RefreshFragment fragment = browser.fragment;
                if (fragment != null && !fragment.isDetached()) {
                    if (state != 0) {
                        String errTxt;
                        switch (state) {
                            case 401:
                                errTxt = browser.fragment.getString(R.string.error_401);
                                break;
                            case 1006:
                                errTxt = browser.fragment.getString(R.string.error_1006);
                                break;
                            default:
                                errTxt = "";

                        }
                        browser.fragment.showSnackbar(R.string.download_failed, 0, errTxt);
                    } else {
                        browser.fragment.showSnackbar(R.string.download_cancelled, 0);
                    }
                }
            }
        }

        @Override
        public void onDownloadFraction(GCodeFile entry, float fraction) {
            if (entry instanceof FileEntry2) {
                FilesAdapter adapter = browser;
                FileEntry2 fileEntry = (FileEntry2) entry;
                // The fraction is stored per entry. The row update then runs on the UI thread
                // through PositionUpdater, but only if an activity exists; otherwise the value is
                // kept without a redraw.
                adapter.progressByFile.put(fileEntry, fraction);
                if (adapter.fragment.getActivity() != null) {
                    adapter.fragment.getActivity().runOnUiThread(new PositionUpdater(adapter, fileEntry, 0));
                }
            }
        }

        @Override
        public void onDownloadComplete(GCodeFile entry, FileRecord fileRecord) {
            if (entry instanceof FileEntry2) {
                // Progress is cleared before the fragment check, so the row resets even when no
                // message can be shown.
                browser.clearFileProgress((FileEntry2) entry);
                RefreshFragment fragment = browser.fragment;
                if (fragment == null) return;
                fragment.showSnackbar(R.string.file_downloaded_suffix, 0, entry.getName());
            }
        }

        @Override
        public void onResult(Void data) {
        }
    }

    public final class UploadListener implements UploadFileTask.UploadListener {

        @Override
        public void onUploadProgress(float progress) {
            StatusFragment fragment = browser.fragment;
            if (fragment != null) {
                // Requires fragment.listener to be set while an upload runs.
                fragment.listener.onProgress(progress);
            }
        }

        @Override
        public void onResult(UploadRequest uploadedFile) {
            // Uses browser.fragment before the null check below. The lists are reloaded first, and
            // then the listener gets onDisconnected.
            browser.fragment.showSnackbar(R.string.file_uploaded, 0, uploadedFile.getFileName());
            reloadLists();

            StatusFragment fragment = browser.fragment;
            if (fragment != null && fragment.listener != null) {
                fragment.listener.onDisconnected();
            }
        }

        @Override
        public void onFailure(Exception error, UploadRequest uploadedFile) {
            // Picks one message. A missing request gives a generic error, and RecoverableError
            // gives the SD-card-disabled text. BadRequest or UnsupportedFile gives an invalid-type
            // text, and anything else a generic error.
            if (uploadedFile == null) {
                browser.fragment.showSnackbar(R.string.error, 0);
            } else if (error instanceof RecoverableError) {
                browser.fragment.showSnackbar(R.string.sd_card_disabled, 0);
            } else if (error instanceof BadRequestException || error instanceof UnsupportedFileException) {
                String name = uploadedFile.getFileName();
                String ext = null;

                if (name != null) {
                    // The extension keeps its dot: "part.STL" gives ".STL", which matches ".stl"
                    // ignoring case. A name with no dot gives an empty extension, and a null name
                    // leaves ext null, which never matches.
                    int extStart = name.lastIndexOf(".");
                    ext = extStart >= 0 ? name.substring(extStart) : "";
                }

                if (".stl".equalsIgnoreCase(ext)) {
                    Fragment host = browser.fragment;
                    Object[] args = new Object[0];
                    // The STL hint goes through MainActivity with 5000 and an empty argument
                    // array, so the host activity must be a MainActivity.
                    if (host.getActivity() != null) {
                        ((MainActivity) host.getActivity()).showSnackbar(R.string.invalid_file_type_stl, 5000, args);
                    }
                } else {
                    browser.fragment.showSnackbar(R.string.invalid_file_type, 0);
                }
            } else {
                browser.fragment.showSnackbar(R.string.error, 0);
            }

            // Every failure path ends with onDisconnected on the listener, just as the success
            // path does.
            StatusFragment fragment = browser.fragment;
            if (fragment != null && fragment.listener != null) {
                fragment.listener.onDisconnected();
            }
        }
    }

    public final class FileCommandCallback implements CommandTask.TaskCallback {

        @Override
        public void onResult(Object o) {
            // Only delete and move show a message and reload the lists. Any other command, such as
            // load or print, only reloads the job state.
            FileCommandEntity command = (FileCommandEntity) o;

            if (command.getCommand().equals("delete")) {
                browser.fragment.showSnackbar(R.string.file_deleted, 0);
                reloadLists();
            } else if (command.getCommand().equals("move")) {
                // isFolder chooses between the folder and file wording.
                int snackId = command.isFolder() ? R.string.folder_moved : R.string.file_moved;
                browser.fragment.showSnackbar(snackId, 0);
                reloadLists();
            } else {
                browser.stateBinder.refresh();
            }
        }

        @Override
        public void onFailure(Exception error, Object o) {
            FileCommandEntity command = (FileCommandEntity) o;

            // Only delete and move failures produce a message; others pass silently. A failed
            // delete puts the command name into its message.
            if (command.getCommand().equals("delete")) {
                browser.fragment.showSnackbar(R.string.error_file_command, 0, command.getCommand());
            } else if (command.getCommand().equals("move")) {
                if (error instanceof RecoverableError) {
                    browser.fragment.showSnackbar(R.string.error_file_move_conflict, 0);
                } else if (error instanceof BadRequestException) {
                    browser.fragment.showSnackbar(R.string.error_file_move_bad_request, 0);
                } else {
                    browser.fragment.showSnackbar(R.string.error_file_move, 0);
                }
            }
        }
    }

    public final class FolderCreateCallback implements CommandTask.TaskCallback {

        @Override
        public void onResult(Object o) {
            // Both the result and the failure tag are the folder name. Only success uses it in a
            // message and reloads the lists.
            String name = (String) o;
            browser.fragment.showSnackbar(R.string.folder_created, 0, name);
            reloadLists();
        }

        @Override
        public void onFailure(Exception error, Object o) {
            String name = (String) o;
            browser.fragment.showSnackbar(R.string.folder_not_created, 0);
        }
    }

    public final class SdCommandCallback implements CommandTask.TaskCallback {

        @Override
        public void onResult(Object o) {
            SdCommandEntity command = (SdCommandEntity) o;

            // Init and refresh reload the lists after their message, release only shows a message,
            // and other commands do nothing.
            if (command.getCommand().equals("init")) {
                browser.fragment.showSnackbar(R.string.sd_initialized, 0);
                reloadLists();
            } else if (command.getCommand().equals("refresh")) {
                browser.fragment.showSnackbar(R.string.sd_refreshed, 0);
                reloadLists();
            } else if (command.getCommand().equals("release")) {
                browser.fragment.showSnackbar(R.string.sd_released, 0);
            }
        }

        @Override
        public void onFailure(Exception error, Object o) {
            SdCommandEntity command = (SdCommandEntity) o;
            // Only a RecoverableError is reported; other failures show nothing.
            if (error instanceof RecoverableError) {
                browser.fragment.showSnackbar(R.string.sd_not_initialized, 0);
            }
        }
    }

    /**
     * Registered with sdStateSource; it swaps the SD card menu to match whether the card is ready.
     */
    public final class SdStateListener implements DataLoader.EventListener<Boolean> {

        public void updateSdMenu(Boolean b) {
            SearchHeaderViewHolder holder = sdCardView;
            if (holder == null) {
                return;
            }

            // Unboxing b throws if it is null, so callers must pass true or false.
            // browser.fragment must be set, though its activity may be null.
            boolean isReady = b;
            Activity activity = browser.fragment.getActivity();

            // swap the SD card menu and tint the button by card state
            holder.popupMenu.getMenu().clear();
            int menuRes = isReady ? R.menu.popup_menu_sd_options_ready : R.menu.popup_menu_sd_options_not_ready;
            holder.popupMenu.getMenuInflater().inflate(menuRes, holder.popupMenu.getMenu());
            // Ready gives full opacity and the accent tint; not ready gives half opacity and the
            // plain text color. With no activity, the tint is skipped while the menu and alpha
            // still change.
            holder.binding.sdOptionsButton.setAlpha(isReady ? 1.0F : 0.5F);
            if (activity != null) {
                int colorRes = isReady ? R.color.accent_text_color : R.color.text_color;
                holder.binding.sdOptionsButton.setImageTintList(ContextCompat.getColorStateList(activity, colorRes));
            }
        }

        @Override
        public void onChanged(Boolean data, RepositoryEvent event) {
            // Only SD_UPDATED redraws the menu; other events are ignored.
            if (RepositoryEvent.SD_UPDATED.equals(event)) {
                updateSdMenu(data);
            }
        }

        @Override
        public void onResult(Boolean data) {
            updateSdMenu(data);
        }

        @Override
        public void onError(Exception error) {

        }
    }
}
