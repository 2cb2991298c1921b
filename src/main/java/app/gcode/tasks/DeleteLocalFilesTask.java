/*
 * Deletes every file listed in a LocalFileRepository from storage. It then drops the files that
 * were actually deleted from the in-memory list and the DAO, and publishes their total size in
 * bytes.
 */
package app.gcode.tasks;

import android.app.Activity;
import android.content.ContentResolver;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import app.repository3.LocalFileRepository;
import task.BaseTask;
import executor.MainThreadHandler;
import executor.TaskExecutor;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import files.FileRecord;

public class DeleteLocalFilesTask extends BaseTask<Long, Activity> {

    public String tag = "DeleteLocalFiles";
    public LocalFileRepository model;

    public DeleteLocalFilesTask(TaskExecutor executor, MainThreadHandler mainHandler, LocalFileRepository model) {
        super(executor, mainHandler);
        this.model = model;
    }

    @Override
    public void execute() {
        super.execute();
        LocalFileRepository model = this.model;
        Activity activity = this.input;
        ArrayList<FileRecord> deleted = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= 29) {
            // Paths are content URIs on Android 10 and later
            ContentResolver contentResolver = model.context.getContentResolver();
            for (FileRecord file : (Collection<FileRecord>) (Collection) model.items) {
                // A file counts as deleted only when the resolver reports at least one removed
                // row; files that fail stay in the repository.
                if (contentResolver.delete(Uri.parse(file.path), null, null) > 0) {
                    Log.d(model.tag, file.path + " was deleted");
                    deleted.add(file);
                }
            }
        } else {
            // Before API 29 the path is used as a plain filesystem path.
            for (FileRecord file : (Collection<FileRecord>) (Collection) model.items) {
                if (new File(file.path).delete()) {
                    Log.d(model.tag, file.path + " was deleted");
                    deleted.add(file);
                }
            }
        }
        long result = 0L;
        // Removal runs in this second loop so model.items is not changed while the loops above
        // iterate it. For example, deleting files of 100 and 250 bytes while one other file fails
        // gives 350, and the failing file stays listed.
        for (FileRecord file : deleted) {
            result += file.size;
            model.items.remove(file);
            model.localFileDao.delete(file);
        }
        Long result2 = result;
        Log.d(this.tag, result2 + " bytes deleted");
        publish(result2);
    }
}
