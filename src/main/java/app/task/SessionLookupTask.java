/*
 * Selects a printer by the Long id in the task input and publishes that printer.
 */
package app.task;

import task.BaseTask;
import model.Printer;
import executor.MainThreadHandler;
import executor.TaskExecutor;
import app.repository3.PrinterRepository;

public class SessionLookupTask extends BaseTask<Printer, Long> {
    public PrinterRepository repository;

    public SessionLookupTask(TaskExecutor executor, MainThreadHandler mainThreadHandler, PrinterRepository printerRepository) {
        super(executor, mainThreadHandler);
        this.repository = printerRepository;
    }

    @Override
    public void run() {
        super.run();
        // select must run first because getSelected reads what it chose; an unknown id publishes
        // null, and a null input throws on unboxing.
        publishResult(this.repository.select(input.longValue()) ? this.repository.getSelected() : null);
    }
}
