/*
 * DataLoader of a Boolean over the SD repository; the constructor only forwards the executor,
 * handler and repository to the base class.
 */
package app.task;

import task.DataLoader;
import app.repository2.SdRepository;
import executor.MainThreadHandler;
import executor.TaskExecutor;

public class BooleanQueryTask extends DataLoader<Boolean> {
    public BooleanQueryTask(TaskExecutor executor, MainThreadHandler mainThreadHandler, SdRepository sdRepository) {
        super(executor, mainThreadHandler, sdRepository);
    }
}
