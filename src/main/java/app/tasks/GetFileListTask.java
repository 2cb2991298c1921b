/*
 * Produces a file list from the tree already held by FilesRepository, without a network request,
 * in one of two modes: walking a folder path or searching by words. executeWithPath and
 * executeWithSearch each set one mode, clear the other and call load, which runs execute. A
 * resulting list is posted to the main thread through FileListDispatcher and arrives at
 * onFilesLoaded. With neither mode set, the whole repository data goes to onSuccess instead.
 */
package app.tasks;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.List;

import task.DataLoader;
import app.files.FileEntry2;
import app.model.FileListing;
import app.repository2.FilesRepository;
import executor.MainThreadHandler;
import executor.TaskExecutor;

public class GetFileListTask extends DataLoader<FileListing> {

    public List<String> folderPath;
    public String searchQuery;

    public GetFileListTask(TaskExecutor executor, MainThreadHandler handler, FilesRepository filesRepository) {
        super(executor, handler, filesRepository);
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void execute() {
        List<FileEntry2> files = null;
        if (folderPath != null) {
            FilesRepository fileManager = (FilesRepository) repository;
            if (fileManager.data.files != null) {
                List<FileEntry2> children = fileManager.data.files;
                List<String> currentPath = folderPath == null ? new ArrayList<String>() : folderPath;
                // Walk down the folder tree; the listing is only sorted when every path segment was found
                boolean changed = true;
                // For path ["a", "b"], the root is searched for folder a, then a's children are
                // searched for folder b. If b is missing, the loop stops and a's children become
                // the result.
                for (String fileName : currentPath) {
                    changed = false;
                    for (int j = 0; j < children.size(); j++) {
                        if (children.get(j).getName().equals(fileName) && children.get(j).getType().equals("folder")) {
                            children = children.get(j).getChildren();
                            // Setting j to the new list's size ends the inner scan, so only the
                            // first matching folder is followed.
                            j = children.size();
                            changed = true;
                        }
                    }
                    if (!changed) {
                        break;
                    }
                }
                files = children;
                if (changed) {
                    fileManager.sortFiles(files, !currentPath.isEmpty());
                }
            } else {
                files = new ArrayList<>();
            }
        } else if (searchQuery != null) {
            FilesRepository fileManager = (FilesRepository) repository;
            files = new ArrayList<>();
            // The query is lowercased and split on spaces, so "Benchy PLA" becomes ["benchy",
            // "pla"] before matching.
            fileManager.collectSearchResults(searchQuery.toLowerCase().split(" "), files, fileManager.data.files);
            fileManager.sortFiles(files, false);
        }
        if (!running) {
            return;
        }
        if (files != null) {
            mainHandler.mainHandler.post(new FileListDispatcher(this, files));
        } else {
            onSuccess(repository.data);
        }
    }

    public void executeWithPath(FileListListener listener, List<String> path) {
        // A null path keeps any earlier folderPath, yet the search query is still cleared.
        if (path != null) {
            this.folderPath = path;
        }
        this.searchQuery = null;
        load(listener, null);
    }

    public void executeWithSearch(FileListListener listener, String searchQuery) {
        if (searchQuery != null) {
            this.searchQuery = searchQuery;
        }
        this.folderPath = null;
        load(listener, null);
    }

    public interface FileListListener extends DataLoader.EventListener<FileListing> {
        void onFilesLoaded(List<FileEntry2> files);
    }

}
