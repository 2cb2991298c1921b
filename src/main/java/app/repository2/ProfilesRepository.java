/*
 * Holds the printer profile list. refresh fetches it synchronously, maps it with
 * PrinterProfileMapper and fires PROFILES_UPDATED, or notifies an error. getCurrentProfile picks
 * the profile flagged as current.
 */
package app.repository2;

import android.util.Log;

import app.mapper.PrinterProfileMapper;
import app.net.RequestState;

import com.dorberix.octoremote.entity.printer.PrinterProfilesEntity;

import app.model.PrinterProfile;

import java.io.IOException;
import java.util.List;

import retrofit2.Response;

import app.repository.Repository;
import app.repository.RepositoryEvent;

public class ProfilesRepository extends Repository<List<PrinterProfile>> {

	public PrinterProfileMapper profilesConverter;

	public ProfilesRepository(RequestState api) {
		super(api);
		profilesConverter = new PrinterProfileMapper();
	}

	@Override public void refresh() {
		if (api == null || loading) {
			return;
		}

		loading = true;
		try {
			call = api.getPrinterProfiles();

			Response response = call.execute();
			if (!loading) {
				return;
			}

			// Cleared before the status check, so after a failure there are no profiles and
			// getCurrentProfile returns null.
			data = null;
			if (isSuccessful(response)) {
				data = profilesConverter.toProfiles((PrinterProfilesEntity) response.body());
				Log.d("ProfilesRepository",
						"Printer profiles updated, current profile: " + (getCurrentProfile() == null
								? " N/A"
								: getCurrentProfile().name));
				notifyObservers(RepositoryEvent.PROFILES_UPDATED);
			} else {
				notifyError();
			}

		} catch (IOException e) {
			error = e;
			notifyError();
		}
		loading = false;
	}

	/**
	 * Returns the first profile whose current flag is set. Returns null when no profile has it or
	 * there is no data.
	 */
	public PrinterProfile getCurrentProfile() {
		if (data == null) {
			return null;
		}

		for (PrinterProfile profile : data) {
			if (profile.current) {
				return profile;
			}
		}
		return null;
	}
}
