package connection;

import app.repository2.ConnectionRepository;
import app.status.ConnectionState;
import executor.MainThreadHandler;
import executor.TaskExecutor;
import task.DataLoader;

/**
 * Hands the printer's connection options and current connection (GET api/connection) to the
 * status page's connection card, and every later change of them.
 */
public class ConnectionStore extends DataLoader<ConnectionState> {

    public ConnectionStore(TaskExecutor executor, MainThreadHandler mainHandler, ConnectionRepository repository) {
        super(executor, mainHandler, repository);
    }
}
