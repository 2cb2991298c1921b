/*
 * Specialises DataLoader to a collection of ToggleState values, passing the executor, main-thread
 * handler and TP-Link repository straight to the base class.
 */
package app.tplink.plug;

import app.model.ToggleState;
import app.repository.TpLinkRepository;
import task.DataLoader;
import executor.MainThreadHandler;
import executor.TaskExecutor;

import java.util.Collection;

public class PlugListLoader extends DataLoader<Collection<ToggleState>>
{
    public PlugListLoader(TaskExecutor executor, MainThreadHandler handler, TpLinkRepository repository) {
        super(executor, handler, repository);
    }
}
