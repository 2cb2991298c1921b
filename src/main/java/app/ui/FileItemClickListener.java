/*
 * Handles taps on a file row, with the action code chosen by whoever builds the listener. Every
 * code reads the holder's fileComponent as a FilesAdapter and works through its presenter
 * sortBinder, its fragment or the adapter itself. Code 0 starts a download, 1 deletes the file, 2
 * and 3 send a file command with false or true and scroll the list, 4 reports the file as
 * selected, 5 opens a folder, goes back a level or toggles selection, and any other code remembers
 * the file and shows its name as the title.
 */
package app.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.files.FilesAdapter;
import com.dorberix.octoremote.entity.status.FileCommandEntity;
import app.control.StatusFragment;
import app.files.FileEntry2;
import presenter.FileBrowserPresenter;

import java.util.ArrayList;

public final class FileItemClickListener implements View.OnClickListener {
    // selects which of the file item's actions this listener performs
    public final int action;
    public final FileViewHolder holder;

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: {
                FileViewHolder holder = this.holder;
                FileViewHolder.FileComponent fileComponent = holder.fileComponent;
                FileEntry2 file = holder.file;
                FilesAdapter filesAdapter = (FilesAdapter) fileComponent;
                // The progress map doubles as a guard: once a file has an entry, further taps do
                // not start a second download.
                if (!filesAdapter.progressByFile.containsKey(file)) {
                    filesAdapter.progressByFile.put(file, Float.valueOf(0.0f));
                    filesAdapter.pendingFile = file;
                    filesAdapter.sortBinder.startDownload(file);
                    // The row is rebound at the file's index plus 3; a file at index 2 is
                    // refreshed at adapter position 5.
                    filesAdapter.notifyItemChanged(filesAdapter.indexOfFile(file) + 3);
                }
                return;
            }
            case 1: {
                FileViewHolder holder = this.holder;
                FileViewHolder.FileComponent fileComponent = holder.fileComponent;
                FileEntry2 file = holder.file;
                FilesAdapter filesAdapter = (FilesAdapter) fileComponent;
                FileBrowserPresenter fileBrowserPresenter = filesAdapter.sortBinder;
                FileCommandEntity delete = FileCommandEntity.delete();
                // When the file has no path, its name is used in its place.
                delete.setPath(file.getOrigin(), file.getPath() == null ? file.getName() : file.getPath());
                // The delete command goes through folderCreator with fileCommandListener receiving
                // the result, and the selection is reset right away.
                fileBrowserPresenter.folderCreator.execute(fileBrowserPresenter.fileCommandListener, delete);
                filesAdapter.selectedPosition = -1;
                return;
            }
            case 2: {
                FileViewHolder holder = this.holder;
                FileViewHolder.FileComponent fileComponent = holder.fileComponent;
                FileEntry2 file = holder.file;
                FilesAdapter filesAdapter = (FilesAdapter) fileComponent;
                // Codes 2 and 3 differ only in this flag; both then scroll the list to position 1.
                filesAdapter.sortBinder.sendFileCommand(file, false);
                filesAdapter.fragment.binding.recycler.smoothScrollToPosition(1);
                return;
            }
            case 3: {
                FileViewHolder holder = this.holder;
                FileViewHolder.FileComponent fileComponent = holder.fileComponent;
                FileEntry2 file = holder.file;
                FilesAdapter filesAdapter = (FilesAdapter) fileComponent;
                filesAdapter.sortBinder.sendFileCommand(file, true);
                filesAdapter.fragment.binding.recycler.smoothScrollToPosition(1);
                return;
            }
            case 4: {
                FileViewHolder holder = this.holder;
                FileViewHolder.FileComponent fileComponent = holder.fileComponent;
                FileEntry2 file = holder.file;
                ((FilesAdapter) fileComponent).fragment.listener.onFileSelected(file);
                return;
            }
            case 5: {
                FileViewHolder holder = this.holder;
                // Types are compared exactly, so "Folder" or "back" fall through to the selection
                // toggle.
                if (holder.file.getType().equals("folder")) {
                    FileViewHolder.FileComponent fileComponent = holder.fileComponent;
                    String folderName = holder.file.getName();
                    FilesAdapter filesAdapter = (FilesAdapter) fileComponent;
                    filesAdapter.selectedPosition = -1;
                    FreeSpaceViewHolder freeSpaceViewHolder = filesAdapter.footerHolder;
                    if (freeSpaceViewHolder != null) {
                        freeSpaceViewHolder.applyCornerRadius(false);
                    }
                    FileBrowserPresenter fileBrowserPresenter = filesAdapter.sortBinder;
                    // Opening a folder appends its name to the path and reloads; with path [a],
                    // tapping folder b loads [a, b].
                    fileBrowserPresenter.pathSegments.add(folderName);
                    fileBrowserPresenter.fileListLoader.load(fileBrowserPresenter.fileListListener, fileBrowserPresenter.pathSegments);
                    // The adapter redraws right after load is called, without waiting for the new
                    // list.
                    filesAdapter.notifyDataSetChanged();
                    return;
                }
                if (holder.file.getType().equals("Back")) {
                    FilesAdapter filesAdapter2 = (FilesAdapter) holder.fileComponent;
                    filesAdapter2.selectedPosition = -1;
                    FreeSpaceViewHolder freeSpaceViewHolder2 = filesAdapter2.footerHolder;
                    if (freeSpaceViewHolder2 != null) {
                        freeSpaceViewHolder2.applyCornerRadius(false);
                    }
                    FileBrowserPresenter fileBrowserPresenter2 = filesAdapter2.sortBinder;
                    ArrayList<String> arrayList = fileBrowserPresenter2.pathSegments;
                    // Going back drops the last segment, so [a, b] becomes [a] before the reload.
                    arrayList.remove(arrayList.size() - 1);
                    fileBrowserPresenter2.fileListLoader.load(fileBrowserPresenter2.fileListListener, fileBrowserPresenter2.pathSegments);
                    filesAdapter2.notifyDataSetChanged();
                    return;
                }
                ((FilesAdapter) holder.fileComponent).toggleSelection(holder.getAdapterPosition());
                return;
            }
            default: {
                FileViewHolder holder = this.holder;
                FileViewHolder.FileComponent fileComponent = holder.fileComponent;
                FileEntry2 file = holder.file;
                FilesAdapter filesAdapter = (FilesAdapter) fileComponent;
                // lastFile is set even when no listener is present; only the title update depends
                // on the listener.
                filesAdapter.lastFile = file;
                StatusFragment.InteractionListener listener = filesAdapter.fragment.listener;
                if (listener != null) {
                    listener.setTitle(file.getName());
                }
                return;
            }
        }
    }

    public FileItemClickListener(FileViewHolder holder, int action) {
        this.action = action;
        this.holder = holder;
    }
}
