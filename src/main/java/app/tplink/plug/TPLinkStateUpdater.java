/*
 * Applies a TP-Link response to the matching plug in the repository and notifies repository
 * observers of the change.
 */
package app.tplink.plug;

import app.model.ToggleState;
import app.repository.TpLinkRepository;

import com.dorberix.octoremote.entity.plugin.tplink.TPLinkResponse;

import task.ResultTask;

import executor.MainThreadHandler;
import executor.TaskExecutor;

import java.util.Collection;
import java.util.Objects;

import app.repository.RepositoryEvent;

public class TPLinkStateUpdater extends ResultTask<Collection<ToggleState>>
{
    public TPLinkStateUpdater(TaskExecutor executor, MainThreadHandler handler, TpLinkRepository repository) {
        super(executor, handler, repository);
    }

    public void updateState(TPLinkResponse response, boolean selectPlug) {
        TpLinkRepository repository = (TpLinkRepository)this.repository;
        // This throws NullPointerException when the base class holds no repository.
        Objects.requireNonNull(repository);

        // A null response, or an ip that matches no plug, leaves the repository unchanged and
        // notifies no one.
        if(response != null) {
            ToggleState plug = repository.findPlugById(response.ip);

            if(plug != null) {
                // The old state is kept so STATE_UPDATED fires only on a real change: 0 to 1
                // fires, but 1 to 1 stays silent.
                byte previousState = plug.state;
                plug.setState(response.currentState);

                if(plug.state != previousState)
                    repository.notifyObservers(RepositoryEvent.TP_LINK_PLUG_STATE_UPDATED);

                // When selectPlug is true, the plug becomes the repository's current toggle and
                // STATE_CHANGED fires even if the state did not change.
                if(selectPlug) {
                    repository.toggleState = plug;
                    repository.notifyObservers(RepositoryEvent.TP_LINK_PLUG_STATE_CHANGED);
                }
            }
        }
    }
}
