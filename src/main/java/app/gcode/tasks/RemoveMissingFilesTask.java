/*
 * Drops repository entries whose file can no longer be resolved, removing them from the in-memory
 * list and the DAO. It then publishes the total size of the entries that were found.
 */
package app.gcode.tasks;

import android.util.Log;
import app.repository3.LocalFileRepository;
import task.BaseTask;
import executor.MainThreadHandler;
import executor.TaskExecutor;
import java.util.ArrayList;
import java.util.Collection;
import files.FileRecord;

public class RemoveMissingFilesTask extends BaseTask<Long, Void> {

    public LocalFileRepository files;

    public RemoveMissingFilesTask(TaskExecutor executor, MainThreadHandler mainHandler, LocalFileRepository repository) {
        super(executor, mainHandler);
        this.files = repository;
    }

    @Override
    public void execute() {
        super.execute();
        LocalFileRepository repository = this.files;
        ArrayList<FileRecord> missing = new ArrayList<>();
        long result = 0L;
        for (FileRecord file : (Collection<FileRecord>) (Collection) repository.items) {
            FileRecord found = repository.resolveFile(file);
            if (found != null) {
                // Sizes come from the resolved record, not the stored one; for example, two found
                // files of 10 and 40 bytes publish 50.
                result += found.size;
                continue;
            }
            missing.add(file);
        }
        // Removal waits for the scan to finish so repository.items is not changed while it is
        // iterated.
        for (FileRecord file : missing) {
            Log.d(repository.tag, file.path + " removed from database");
            repository.items.remove(file);
            repository.localFileDao.delete(file);
        }
        Long result2 = result;
        publish(result2);
    }
}
