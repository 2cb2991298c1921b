/*
 * Holds the server's file listing and works on FileEntry2 trees. refresh fetches the listing
 * synchronously, maps it with FilesMapper and fires FILES_UPDATED, or notifies an error.
 * findFileByPath and collectSearchResults walk nested folders depth first. sortFiles orders a
 * single level by sortMode, moves folders to the front and can prepend a "Back" entry.
 */
package app.repository2;

import android.util.Log;

import app.mapper.FilesMapper;
import app.net.RequestState;

import com.dorberix.octoremote.entity.status.FilesEntity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Response;

import app.repository.Repository;
import app.repository.RepositoryEvent;

import app.files.FileEntry2;
import app.model.FileListing;

public class FilesRepository extends Repository<FileListing> {

	public FilesMapper filesConverter;

	public FilesRepository(RequestState api) {
		super(api);
		data = new FileListing();
		filesConverter = new FilesMapper();
	}

	@Override public void refresh() {
		// A refresh already running makes a second call return at once.
		if (api == null || loading) {
			return;
		}

		loading = true;
		try {
			call = api.getFiles();
			Response response = call.execute();

			if (!loading) {
				return;
			}

			// Reset before the status check, so a failed status leaves an empty listing.
			data = new FileListing();
			if (isSuccessful(response)) {
				data = filesConverter.mapFiles((FilesEntity) response.body());
				Log.d("FilesRepository", String.format("Files updated, retrieved %d files",
						((FileListing) data).files.size()));
				notifyObservers(RepositoryEvent.FILES_UPDATED);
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
	 * Checks each entry before its children and returns the first match in list order, or null
	 * when nothing matches.
	 */
	public final FileEntry2 findFileByPath(String path, List<FileEntry2> files) {
		for (FileEntry2 file : files) {
			if (path.equals(file.getPath())) {
				return file;
			}
			if (file.getChildren() != null) {
				FileEntry2 subFile = findFileByPath(path, file.getChildren());
				if (subFile != null) {
					return subFile;
				}
			}
		}
		return null;
	}

	public final void collectSearchResults(String[] keywords, List<FileEntry2> results,
			List<FileEntry2> files) {
		for (FileEntry2 file : files) {
			// Folders are descended into but never added to results themselves.
			if (file.getType().equals("folder")) {
				collectSearchResults(keywords, results, file.getChildren());
			} else {
				boolean keywordsMatched = true;
				for (String keyword : keywords) {
					// Every keyword must occur in the lower-cased name, and keywords are used as
					// given: ["cube","v2"] matches "Cube_v2.gcode". An empty keyword array matches
					// every file.
					if (!file.getName().toLowerCase().contains(keyword)) {
						keywordsMatched = false;
						break;
					}
				}
				if (keywordsMatched) {
					results.add(file);
				}
			}
		}
	}

	/**
	 * 0 sorts by name, 1 by size and 2 by date; any other value leaves the order as it is.
	 */
	public int sortMode = 0;

	public final void sortFiles(List<FileEntry2> files, boolean users) {
		if (sortMode == 0) {
			Collections.sort(files, new FileNameComparator(this));
		} else if (sortMode == 2) {
			Collections.sort(files, new DateComparator(this));
		} else if (sortMode == 1) {
			Collections.sort(files, new SizeComparator(this));
		}
		List<FileEntry2> folders = new ArrayList<FileEntry2>();
		// After a removal, i is stepped back so the element that moved into slot i is not skipped.
		// Old "Back" entries are dropped so at most one is added again below.
		for (int i = 0; i < files.size(); i++) {
			if (files.get(i).getType().equals("folder")) {
				folders.add(files.get(i));
				files.remove(i);
				i--;
			} else if (files.get(i).getType().equals("Back")) {
				files.remove(i);
				i--;
			}
		}
		// Inserting at index 0 in reverse keeps the folders in sorted order: [A, B] is inserted as
		// B, then A, giving A, B.
		for (int i = folders.size() - 1; i >= 0; i--) {
			files.add(0, folders.get(i));
		}
		// The Back entry goes in last at index 0, so it comes before the folders.
		if (users) {
			files.add(0, new FileEntry2("Back", "", "", "", 0, "Back", 0, null, null, null, null, null,
					null));
		}
	}
}
