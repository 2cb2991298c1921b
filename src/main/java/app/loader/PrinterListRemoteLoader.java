/*
 * Declares a ResultTask whose result is a list of PrinterProfile values. Its constructor passes
 * the task executor, main-thread handler and profiles repository straight to the ResultTask
 * superclass.
 */
package app.loader;

import app.model.PrinterProfile;

import task.ResultTask;

import executor.MainThreadHandler;
import executor.TaskExecutor;

import java.util.List;

import app.repository2.ProfilesRepository;

public class PrinterListRemoteLoader extends ResultTask<List<PrinterProfile>> {

    public PrinterListRemoteLoader(TaskExecutor taskExecutor, MainThreadHandler mainThreadHandler, ProfilesRepository profilesRepository) {
        super(taskExecutor, mainThreadHandler, profilesRepository);
    }
}
