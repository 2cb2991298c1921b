package app.slicer;

import java.util.List;

import app.repository2.SlicerRepository;
import executor.MainThreadHandler;
import executor.TaskExecutor;
import task.ResultTask;

/**
 * Asks the server for its slicers again; the slicer repository's observers hear of the new list.
 */
public class SlicerQueryTask extends ResultTask<List<SlicerGroup>> {

    public SlicerQueryTask(TaskExecutor executor, MainThreadHandler mainHandler, SlicerRepository repository) {
        super(executor, mainHandler, repository);
    }
}
