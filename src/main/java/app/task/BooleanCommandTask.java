/*
 * ResultTask producing a Boolean, built from an executor, a main-thread handler and an SD
 * repository; it adds no behaviour of its own.
 */
package app.task;

import task.ResultTask;
import app.repository2.SdRepository;
import executor.MainThreadHandler;
import executor.TaskExecutor;

public class BooleanCommandTask extends ResultTask<Boolean> {
    public BooleanCommandTask(TaskExecutor executor, MainThreadHandler mainThreadHandler, SdRepository sdRepository) {
        super(executor, mainThreadHandler, sdRepository);
    }
}
