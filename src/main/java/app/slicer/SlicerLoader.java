package app.slicer;

import java.util.List;

import app.repository2.SlicerRepository;
import executor.MainThreadHandler;
import executor.TaskExecutor;
import task.DataLoader;

/**
 * Hands the server's slicers, with their profiles, to the slicer page, and every later change of
 * them (GET api/slicing through the slicer repository).
 */
public class SlicerLoader extends DataLoader<List<SlicerGroup>> {

    public SlicerLoader(TaskExecutor executor, MainThreadHandler mainHandler, SlicerRepository repository) {
        super(executor, mainHandler, repository);
    }
}
