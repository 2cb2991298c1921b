/*
 * Tracks whether the printer's SD card is ready. refresh requests the SD state, turns its ready
 * field into a boolean and fires SD_UPDATED, or notifies an error. The value starts as false.
 */
package app.repository2;

import android.util.Log;

import app.convert.Converter;
import app.net.RequestState;

import com.dorberix.octoremote.entity.printer.SdEntity;

import app.util.ValueConverters;

import java.io.IOException;

import retrofit2.Response;

import app.repository.Repository;
import app.repository.RepositoryEvent;

public class SdRepository extends Repository<Boolean> {

	public Converter sdConverter;

	public SdRepository(RequestState api) {
		super(api);
		sdConverter = new Converter(7);
		data = false;
	}

	@Override public void refresh() {
		if (api == null || loading) {
			return;
		}

		loading = true;
		try {
			call = api.getSdFiles();
			Response response = call.execute();
			if (!loading) {
				return;
			}

			// Reset before the status check, so a failed status leaves the card marked not ready.
			data = false;
			if (isSuccessful(response)) {
				SdEntity sd = (SdEntity) response.body();
				// A response with no body also counts as not ready.
				data = sd == null ? false : ValueConverters.toBoolean(sd.ready);
				Log.d("SdRepository",
						"SD state updated, SD card is " + (data ? "" : "not ") + "ready");
				notifyObservers(RepositoryEvent.SD_UPDATED);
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
