/*
 * Adds one item to a repository on the task executor: a local FileRecord to a LocalFileRepository
 * or a Printer to a PrinterRepository, depending on which constructor built the task. execute()
 * appends the item to the repository's in-memory list and inserts it through that repository's
 * DAO. The printer path also selects the new entry, notifies observers, refreshes shortcuts and
 * publishes the printer.
 */
package app.gcode.tasks;

import app.repository3.LocalFileRepository;
import app.repository3.PrinterRepository;
import app.util2.ViewShortcutUtils;
import model.Printer;
import task.BaseTask;
import executor.MainThreadHandler;
import executor.TaskExecutor;
import java.util.Collection;
import app.repository.RepositoryEvent;
import files.FileRecord;

public class AddItemTask extends BaseTask<Void, FileRecord> {
    // 0 adds a local file, 1 adds a printer
    public final int kind;
    /**
     * Holds the repository passed to the constructor; execute casts it by kind, so the two must
     * match.
     */
    public Object target;

    public AddItemTask(TaskExecutor executor, MainThreadHandler mainHandler, LocalFileRepository target) {
        super(executor, mainHandler);
        this.kind = 0;
        this.target = target;
    }

    public AddItemTask(TaskExecutor executor, MainThreadHandler mainHandler, PrinterRepository target) {
        super(executor, mainHandler);
        this.kind = 1;
        this.target = target;
    }

    /**
     * Runs kind 1: the input slot carries the printer to save, and the callback gets it back once
     * it is stored and selected.
     */
    public void addPrinter(BaseTask.Callback callback, Printer printer) {
        ((BaseTask) this).execute(callback, printer);
    }

    @Override
    public void execute() {
        super.execute();
        LocalFileRepository localFileRepository;
        PrinterRepository printerRepository;
        Printer printer;

        switch (this.kind) {
            case 0:
                if (this.input != null) {
                    localFileRepository = (LocalFileRepository) this.target;
                    FileRecord item = this.input;
                    localFileRepository.items.add(item);
                    localFileRepository.localFileDao.insert(item);
                    // Clearing the input means a repeat run without new input adds nothing.
                    this.input = null;
                    break;
                }
                break;
            default:
                printerRepository = (PrinterRepository) this.target;
                // The input slot is typed FileRecord, so the printer has to go through an Object
                // cast.
                printer = (Printer) (Object) this.input;
                printerRepository.items.add(printer);
                // Selects the printer just appended: with three printers after the add, the index
                // becomes 2.
                printerRepository.selectedIndex = printerRepository.items.size() - 1;
                printerRepository.printerDao.insert(printer);
                printerRepository.notifyObservers(RepositoryEvent.PRINTER_ADDED);
                ViewShortcutUtils.updateShortcuts(printerRepository.context, printerRepository.items);
                ((BaseTask) this).publish((Printer) (Object) this.input);
                break;
        }
    }
}
