/*
 * Subclass of TemperatureSendTask with no added behaviour. Its constructor forwards the executor,
 * main-thread handler and request state unchanged.
 */
package app.control.loader;

import app.command.TemperatureSendTask;
import app.net.RequestState;

import executor.MainThreadHandler;
import executor.TaskExecutor;

public class ListLoader extends TemperatureSendTask {

    public ListLoader(TaskExecutor executor, MainThreadHandler handler, RequestState requestState) {
        super(executor, handler, requestState);
    }

}
