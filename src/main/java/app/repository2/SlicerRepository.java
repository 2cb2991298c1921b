/*
 * Builds the list of available slicers from the server's slicing response. A group is added for
 * each of cura, curalegacy and slic3r that is present, in that order, and SLICERS_UPDATED follows.
 * On failure an error is notified and data keeps its previous value.
 */
package app.repository2;

import android.util.Log;

import app.mapper.SlicerMapper;
import app.net.RequestState;

import com.dorberix.octoremote.entity.slicer.SlicingEntity;

import app.slicer.SlicerGroup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

import app.repository.Repository;
import app.repository.RepositoryEvent;

public class SlicerRepository extends Repository<List<SlicerGroup>> {

	public SlicerMapper slicerConverter;

	public SlicerRepository(RequestState api) {
		super(api);
		slicerConverter = new SlicerMapper();
	}

	@Override public void refresh() {
		if (api == null || loading) {
			return;
		}

		loading = true;
		try {
			call = api.getSlicing();
			Response response = call.execute();
			// If loading was cleared during the call, the result is discarded.
			if (!loading) {
				return;
			}

			if (isSuccessful(response)) {
				SlicingEntity entity = (SlicingEntity) response.body();
				// A response without a body still stores an empty list and fires SLICERS_UPDATED.
				List<SlicerGroup> slicers = new ArrayList<>();
				if (entity != null) {
					SlicingEntity.Slicer cura = entity.cura;
					if (cura != null) {
						slicerConverter.addSlicer(slicers, cura);
					}
					SlicingEntity.Slicer curalegacy = entity.curalegacy;
					if (curalegacy != null) {
						slicerConverter.addSlicer(slicers, curalegacy);
					}
					SlicingEntity.Slicer slic3r = entity.slic3r;
					if (slic3r != null) {
						slicerConverter.addSlicer(slicers, slic3r);
					}
				}
				data = slicers;
				Log.d("SlicerRepository", "Slicers updated");
				notifyObservers(RepositoryEvent.SLICERS_UPDATED);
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
