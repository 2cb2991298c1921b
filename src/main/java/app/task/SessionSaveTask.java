/*
 * Writes the Printer input back to the repository and publishes no result.
 */
package app.task;

import task.BaseTask;
import model.Printer;
import executor.MainThreadHandler;
import executor.TaskExecutor;
import app.repository3.PrinterRepository;

public class SessionSaveTask extends BaseTask<Void, Printer> {
    public PrinterRepository repository;

    public SessionSaveTask(TaskExecutor executor, MainThreadHandler mainThreadHandler, PrinterRepository printerRepository) {
        super(executor, mainThreadHandler);
        this.repository = printerRepository;
    }

    @Override
    public void run() {
        super.run();
        // Skips the update when the task was stopped or no printer was given.
        if (running && input != null) {
            this.repository.update(input);
        }
    }
}
