/*
 * Fetches the timelapse configuration from the server and keeps it as a ModeSetting built by the
 * mapper. A run starts only when an api is set and no other run is loading. The result is applied
 * only if loading is still set after the blocking call, and observers get TIMELAPSES_UPDATED on
 * success.
 */
package app.repository2;

import android.util.Log;

import app.mapper.TimelapseMapper;
import app.net.RequestState;
import com.dorberix.octoremote.entity.timelapse.TimelapseEntity;

import timelapse.ModeSetting;
import retrofit2.Response;
import app.repository.Repository;
import app.repository.RepositoryEvent;

import java.io.IOException;

public class TimelapseRepository extends Repository {
    public TimelapseMapper mapper;

    public TimelapseRepository(RequestState requestState, TimelapseMapper mapper) {
        super(requestState);
        this.mapper = mapper;
        data = new ModeSetting();
    }

    @Override
    public Object copyState() {
        // Returns a new ModeSetting built from the current one rather than handing out data
        // itself.
        return new ModeSetting((ModeSetting) data);
    }

    @Override
    public void update() {
        if (api != null && !loading) {
            loading = true;

            try {
                Log.d("TimelapseRepository", "Timelapse updateProfiles starting");
                call = api.getTimelapses();
                Response<TimelapseEntity> response = call.execute();

                if (loading) {
                    // data is reset before the response is checked, so a failed response leaves a
                    // default ModeSetting, not the previous configuration.
                    data = new ModeSetting();
                    if (isSuccessful(response)) {
                        data = mapper.toViewModel(response.body());
                        Log.d("TimelapseRepository", String.format("Timelapses updated, current config: %s", ((ModeSetting) data).mode));
                        notifyObservers(RepositoryEvent.TIMELAPSES_UPDATED);
                    } else {
                        notifyError();
                    }
                }
            } catch (IOException e) {
                // The exception is kept in error before observers are told of the failure.
                error = e;
                notifyError();
            }

            loading = false;
        }
    }
}
