package connection;

import app.repository2.ConnectionRepository;
import app.status.ConnectionState;
import executor.MainThreadHandler;
import executor.TaskExecutor;
import task.ResultTask;

/**
 * Loads the connection options and current connection again; the repository's observers, such as
 * ConnectionStore, hear of the new state.
 */
public class ConnectionRequest extends ResultTask<ConnectionState> {

    public ConnectionRequest(TaskExecutor executor, MainThreadHandler mainHandler, ConnectionRepository repository) {
        super(executor, mainHandler, repository);
    }
}
