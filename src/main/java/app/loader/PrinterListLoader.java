/*
 * Declares a DataLoader whose result is a list of PrinterProfile values. Its constructor passes
 * the task executor, main-thread handler and profiles repository straight to the DataLoader
 * superclass.
 */
package app.loader;

import app.model.PrinterProfile;

import task.DataLoader;

import executor.MainThreadHandler;
import executor.TaskExecutor;

import java.util.List;

import app.repository2.ProfilesRepository;

public class PrinterListLoader extends DataLoader<List<PrinterProfile>> {
    public PrinterListLoader(TaskExecutor taskExecutor, MainThreadHandler mainThreadHandler, ProfilesRepository profilesRepository) {
        super(taskExecutor, mainThreadHandler, profilesRepository);
    }
}
