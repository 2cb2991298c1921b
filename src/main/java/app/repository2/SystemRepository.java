/*
 * Fetches the server's system commands synchronously and maps them with SystemCommandMapper into
 * data. It fires no observer events, so ListLoader reads data after refresh returns.
 */
package app.repository2;

import app.mapper.SystemCommandMapper;
import app.net.RequestState;
import app.control.command.SystemCommandBase;

import com.dorberix.octoremote.entity.system.SystemEntity;

import java.io.IOException;
import java.util.List;

import retrofit2.Response;

import app.repository.Repository;

public class SystemRepository extends Repository<List<SystemCommandBase>> {

	public SystemCommandMapper systemConverter;

	public SystemRepository(RequestState api) {
		super(api);
		systemConverter = new SystemCommandMapper();
	}

	@Override public void refresh() {
		if (api == null || loading) {
			return;
		}

		loading = true;
		try {
			call = api.getSystemCommands();
			Response response = call.execute();

			if (!loading) {
				return;
			}

			// Cleared before the status check, so a failed status or empty reply leaves null. An
			// IOException is only stored in error.
			data = null;
			if (isSuccessful(response)) {
				data = systemConverter.toCommands((SystemEntity) response.body());
			}
		} catch (IOException e) {
			error = e;
		}
		loading = false;
	}
}
