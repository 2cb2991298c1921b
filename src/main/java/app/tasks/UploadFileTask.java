/*
 * Uploads the input's stream as a multipart form part named file, wrapped in ProgressRequestBody
 * with this task as its progress listener. A non-empty path targets that path within the location;
 * otherwise the location-only upload request is used. The request blocks until the upload
 * finishes. Success returns the input request, an unsuccessful response reports the stored error,
 * and an I/O failure is logged and reported.
 */
package app.tasks;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;

import okhttp3.MultipartBody;

import task.CommandTask;
import app.model.UploadRequest;
import app.net.ProgressRequestBody;
import app.net.RequestState;
import executor.MainThreadHandler;
import executor.TaskExecutor;
import retrofit2.Response;

public class UploadFileTask extends CommandTask<UploadRequest, UploadRequest> implements ProgressRequestBody.ProgressListener {

    public UploadFileTask(TaskExecutor executor, MainThreadHandler handler, RequestState requestState) {
        super(executor, handler, requestState);
    }

    @Override
    public void execute() {
        super.execute();
        if (api == null) {
            return;
        }
        try {
            ProgressRequestBody progressRequestBody = new ProgressRequestBody(
                    input.getStream(), input.getContentLength(), input.getContentType(), this);
            MultipartBody.Part multipartBody = MultipartBody.Part.createFormData("file", input.getFileName(), progressRequestBody);
            // TextUtils.isEmpty treats both null and "" as empty, so either one picks the
            // location-only request.
            call = (!TextUtils.isEmpty(input.getPath())) ?
                    api.uploadFile(input.getLocation(), input.getPath(), multipartBody) :
                    api.uploadFileToLocation(input.getLocation(), multipartBody);
            Response response = call.execute();

            Log.d("UploadFile", String.format("Uploaded %s, Response code %d", input.getFileName(), response.code()));
            if (isSuccessful(response)) {
                onSuccess(input);
            } else {
                onError(error);
            }
        } catch (IOException ex) {
            Log.e("UploadFile", String.valueOf(ex.getMessage()));
            onError(ex);
        }
    }

    /**
     * CallbackRunnable's upload branch casts the task callback to this type when forwarding
     * progress values.
     */
    public interface UploadListener extends CommandTask.TaskCallback<UploadRequest, UploadRequest> {
        void onUploadProgress(float progress);
    }

}
