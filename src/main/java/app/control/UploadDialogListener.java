/*
 * Confirms the two dialogs StatusFragment builds: action 0 turns the picked document into an
 * upload request, and any other action creates a folder. Both branches read the name typed in the
 * dialog and take the target from the fragment's files presenter: the URI and pendingOp set by
 * onActivityResult, or the current path segments. Each branch dismisses its dialog at the end,
 * whatever happened before.
 */
package app.control;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;

import com.dorberix.octoremote.R;

import app.tasks.CreateFolderTask;
import app.util2.FileUtils;
import app.model.UploadRequest;
import okhttp3.MediaType;
import presenter.FileBrowserPresenter;
import presenter.FileBrowserPresenter.FolderCreateCallback;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Objects;

/**
 * Handles the confirm button of the upload dialog (action 0) and the create-folder dialog
 */

public final class UploadDialogListener implements DialogInterface.OnClickListener {

	public final StatusFragment fragment;
	/**
	 * Chooses the branch in onClick: 0 uploads, any other value creates a folder.
	 */
	public final int action;

	public UploadDialogListener(StatusFragment fragment, int action) {
		this.action = action;
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		switch (action) {
			case 0:
				final StatusFragment f = this.fragment;
				// Attempt to upload the selected file to the printer
				String text;
				// A missing name field sends the upload with an empty name.
				if (f.uploadDialog.findViewById(R.id.input_file_name) != null) {
					text = ((EditText) f.uploadDialog.findViewById(R.id.input_file_name)).getText().toString();
				} else {
					text = "";
				}
				FileBrowserPresenter files = f.presenter.sortBinder;
				// With no picked URI nothing is uploaded, but the dialog is still dismissed below.
				if (files.uri != null) {
					try {
						ContentResolver contentResolver = files.browser.fragment.getActivity().getContentResolver();
						String type = contentResolver.getType(files.uri);
						MediaType.Companion parser = MediaType.Companion;
						MediaType contentType = null;
						// A null or unparseable MIME type leaves contentType null, and the request
						// is built without a media type instead of being dropped.
						try {
							Objects.requireNonNull(type, "$this$toMediaTypeOrNull");
							contentType = MediaType.parse(type);
						} catch (IllegalArgumentException | NullPointerException e) {
						}
						InputStream stream = contentResolver.openInputStream(files.uri);
						int size = FileUtils.getFileSize(files.browser.fragment.getActivity(), files.uri);
						UploadRequest request = null;
						// 1 uploads to the SD card, 0 to local storage in the current folder
						if (files.pendingOp == 1) {
							request = new UploadRequest("sdcard", null, text, stream, size, contentType);
						} else if (files.pendingOp == 0) {
							String path = files.currentPath();
							request = new UploadRequest("local", path, text, stream, size, contentType);
						}
						// A pendingOp other than 0 or 1 builds no request, so nothing is sent.
						if (request != null) {
							files.uploader.execute(files.uploadListener, request);
						}
						StatusFragment owner = files.browser.fragment;
						if (owner != null) {
							// onConnected is called on the host after this point even when no
							// request was built.
							owner.listener.onConnected();
						}
					} catch (FileNotFoundException | NullPointerException e) {
						// A missing file or a null along the way is logged and the upload dropped;
						// the dialog is still dismissed.
						Log.e("FilesPresenter", e.getMessage());
					}
				}
				f.uploadDialog.dismiss();
				break;
			default:
				// Confirm folder creation
				final StatusFragment f2 = this.fragment;
				String string;
				if (f2.folderDialog.findViewById(R.id.input_folder_name) != null) {
					string = ((EditText) f2.folderDialog.findViewById(R.id.input_folder_name)).getText().toString();
				} else {
					string = "";
				}
				FileBrowserPresenter folders = f2.presenter.sortBinder;
				// An empty segment list means the root folder, so the folder gets a null parent
				// path; otherwise the current path becomes its parent.
				if (folders.pathSegments.isEmpty()) {
					CreateFolderTask task = folders.sdCommandRunner;
					FolderCreateCallback callback = folders.folderListener;
					task.parentPath = null;
					task.execute(callback, string);
				} else {
					CreateFolderTask task = folders.sdCommandRunner;
					FolderCreateCallback callback = folders.folderListener;
					task.parentPath = folders.currentPath();
					task.execute(callback, string);
				}
				f2.folderDialog.dismiss();
				break;
		}
	}
}
