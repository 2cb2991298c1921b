/*
 * Loader for the list of custom commands that adds nothing to DataLoader. Its constructor passes
 * the executor, main-thread handler and repository on unchanged.
 */
package app.control.loader;

import app.repository3.CustomCommandRepository;
import task.DataLoader;

import entity.CustomCommand;

import executor.MainThreadHandler;
import executor.TaskExecutor;

import java.util.List;

public class ControlsListLoader extends DataLoader<List<CustomCommand>> {

    public ControlsListLoader(TaskExecutor executor, MainThreadHandler handler, CustomCommandRepository responseHolder) {
        super(executor, handler, responseHolder);
    }

}
