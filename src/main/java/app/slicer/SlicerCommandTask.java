/*
 * Sends the slice command for the file described by input and reports the outcome. On success it
 * hands back the same input, and on failure it reports either the stored error or the IOException.
 */
package app.slicer;

import android.util.Log;

import com.dorberix.octoremote.entity.slicer.SliceCommandEntity;

import java.io.IOException;

import app.net.RequestState;
import executor.MainThreadHandler;
import executor.TaskExecutor;
import retrofit2.Response;
import task.CommandTask;

/**
 * Asks the server to slice a model file (POST api/files/{origin}/{path} with the slice command).
 */
public class SlicerCommandTask extends CommandTask<SliceCommandEntity, SliceCommandEntity> {

    public SlicerCommandTask(TaskExecutor executor, MainThreadHandler mainHandler, RequestState requestState) {
        super(executor, mainHandler, requestState);
    }

    @Override
    public void execute() {
        super.execute();
        // api is read after super.execute, and when it is null the task returns without any
        // callback.
        if (api == null) {
            return;
        }
        try {
            call = api.sliceFile(input.getFileOrigin(), input.getFilePath(), input);
            Response response = call.execute();
            // If the task stopped running while the blocking call was under way, the response is
            // dropped and neither callback fires.
            if (!running) {
                return;
            }
            Log.d("SliceFile", String.format("Slicing %s, Response code %d", input.getFileName(), response.code()));
            if (isSuccessful(response)) {
                onSuccess(input);
            } else {
                onError(error);
            }
        } catch (IOException e) {
            // A network failure ends here instead of reaching the response path.
            onError(e);
        }
    }
}
