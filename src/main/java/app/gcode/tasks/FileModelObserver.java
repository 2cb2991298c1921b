/*
 * Observes a SelectedFileRepository and forwards its notifications to a FileModelObserver.Listener
 * on the main thread. update() reports ERROR through onError with the repository's stored error.
 * Other RepositoryEvent values become MainThreadTask or ModelEventTask runnables, each carrying
 * the repository field that goes with that event. The getters read the same repository directly.
 */
package app.gcode.tasks;

import gcode.GCodeModel;
import app.repository2.SelectedFileRepository;
import task.DataLoader;
import tasks.ModelEventTask;
import executor.MainThreadHandler;
import executor.TaskExecutor;
import java.util.Observable;
import app.repository.RepositoryEvent;
import app.files.FileEntry2;
import files.FileRecord;

public class FileModelObserver extends DataLoader<GCodeModel> {

    public FileModelObserver(TaskExecutor executor, MainThreadHandler ui, SelectedFileRepository repository) {
        super(executor, ui, repository);
    }

    public FileEntry2 getPrinter() {
        return ((SelectedFileRepository) this.repository).pendingFile;
    }

    public GCodeModel getModel() {
        return this.repository.data;
    }

    public int getLayerCount() {
        // Returns 0 while no model is loaded.
        if (this.repository.data == null) {
            return 0;
        } else {
            return this.repository.data.layerCount();
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Notifications are dropped unless the callback implements Listener, because the posted
        // tasks cast it to that type.
        if (!(this.callback instanceof Listener)) {
            return;
        }
        if (RepositoryEvent.ERROR.equals(data)) {
            onError(this.repository.error);
        } else {
            RepositoryEvent event;
            if (data instanceof RepositoryEvent) {
                event = (RepositoryEvent) data;
            } else {
                event = null;
            }
            // Data that is not a RepositoryEvent is ignored.
            if (event != null) {
                // Branches on ordinal, so reordering the RepositoryEvent constants changes which
                // events reach onFileEvent (29, 31), onPrinterEvent (26) or the model path.
                switch (event.ordinal()) {
                    case 29:
                    case 31:
                        FileRecord record = ((SelectedFileRepository) this.repository).downloadedFile;
                        this.mainHandler.mainHandler
                            .post(new MainThreadTask(this, record, event));
                        break;
                    case 26:
                        FileEntry2 entry = ((SelectedFileRepository) this.repository).pendingFile;
                        this.mainHandler.mainHandler
                            .post(new MainThreadTask(this, entry, event));
                        break;
                    default:
                        this.mainHandler.mainHandler
                            .post(new ModelEventTask(this, this.repository.data, event));
                }
            }
        }
    }

    public interface Listener extends DataLoader.EventListener<GCodeModel> {
        void onPrinterEvent(FileEntry2 printer, RepositoryEvent event);

        void onFileEvent(FileRecord file, RepositoryEvent event);
    }
}
