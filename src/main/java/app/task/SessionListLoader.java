/*
 * DataLoader for a list of printers, backed by PrinterRepository.
 */
package app.task;

import java.util.List;

import task.DataLoader;
import model.Printer;
import app.repository3.PrinterRepository;
import executor.MainThreadHandler;
import executor.TaskExecutor;

public class SessionListLoader extends DataLoader<List<Printer>> {
    public SessionListLoader(TaskExecutor executor, MainThreadHandler mainThreadHandler, PrinterRepository printerRepository) {
        super(executor, mainThreadHandler, printerRepository);
    }

    public Printer getSession() {
        // Casts the inherited repository back to the PrinterRepository that the constructor passed
        // in, and returns its selected printer.
        return ((PrinterRepository) repository).getSelected();
    }
}
