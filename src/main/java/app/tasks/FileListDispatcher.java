/*
 * Delivers a loaded file list to the owning GetFileListTask's callback, cast to FileListListener;
 * that task posts it to its main handler.
 */
package app.tasks;

import java.util.List;

public class FileListDispatcher implements Runnable {
    public final GetFileListTask owner;
    public final List files;

    public FileListDispatcher(GetFileListTask owner, List files) {
        this.owner = owner;
        this.files = files;
    }

    @Override
    public void run() {
        ((GetFileListTask.FileListListener) this.owner.callback).onFilesLoaded(this.files);
    }
}
