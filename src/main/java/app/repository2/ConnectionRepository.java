/*
 * Keeps the printer's connection settings. refresh fetches them synchronously, maps the body with
 * ConnectionMapper and fires CONNECTION_UPDATED. A failed status or an IOException notifies an
 * error instead, and an IOException is also stored in error.
 */
package app.repository2;

import android.util.Log;

import app.mapper.ConnectionMapper;
import app.net.RequestState;

import com.dorberix.octoremote.entity.status.ConnectionEntity;

import app.status.ConnectionState;

import java.io.IOException;

import retrofit2.Response;

import app.repository.Repository;
import app.repository.RepositoryEvent;

public class ConnectionRepository extends Repository<ConnectionState> {

	public ConnectionMapper converter;

	public ConnectionRepository(RequestState api) {
		super(api);
		data = new ConnectionState();
		converter = new ConnectionMapper();
	}

	@Override public void refresh() {
		if (api == null) {
			return;
		}

		loading = true;
		try {
			call = api.getConnection();
			Response response = call.execute();
			// If loading was cleared while the call ran, the result is thrown away and data keeps
			// its old value.
			if (!loading) {
				return;
			}

			// data is reset before the status check, so a failed status leaves empty settings
			// rather than the previous ones.
			data = new ConnectionState();
			if (isSuccessful(response)) {
				data = converter.mapConnection((ConnectionEntity) response.body());
				Log.d("ConnectionRepository", "Connection settings updated");
				notifyObservers(RepositoryEvent.CONNECTION_UPDATED);
			} else {
				notifyError();
			}
		} catch (IOException e) {
			error = e;
			notifyError();
		}
		loading = false;
	}
}
