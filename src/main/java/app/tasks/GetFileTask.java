/*
 * Resolves a file path to a FileEntry2, first from the repository's cached tree and otherwise from
 * the server's local storage. When useCache is true the task skips the cached lookup and goes
 * straight to the API. The flag is reset on every run, so it affects one execution only. The API
 * body is mapped by its type, machinecode or model. Any other type, a missing body or a failed
 * response is reported as FileNotFoundException.
 */
package app.tasks;

import android.util.Log;

import com.dorberix.octoremote.entity.status.FileEntity;

import java.io.FileNotFoundException;
import java.io.IOException;

import task.CommandTask;
import app.mapper.FilesMapper;
import app.files.FileEntry2;
import app.net.RequestState;
import app.repository2.FilesRepository;
import executor.MainThreadHandler;
import executor.TaskExecutor;
import retrofit2.Response;

public class GetFileTask extends CommandTask<FileEntry2, String> {
    public FilesRepository fileRepository;
    public FilesMapper entityConverter;
    public boolean useCache = false;

    public GetFileTask(TaskExecutor executor, MainThreadHandler handler, RequestState requestState,
                       FilesRepository fileRepository) {
        super(executor, handler, requestState);
        this.fileRepository = fileRepository;
        this.entityConverter = new FilesMapper();
    }

    @Override
    public void execute() {
        super.execute();
        if (api == null) {
            // The flag is reset even when no request is possible, so a forced fetch never carries
            // over to a later run.
            useCache = false;
            return;
        }
        if (!useCache) {
            // A hit in the cached tree answers immediately, with no network call.
            FileEntry2 file = fileRepository.findFileByPath(input, fileRepository.data.files);
            if (file != null) {
                Log.d("GetFile", String.format("Found file %s in repository", input));
                onSuccess(file);
                return;
            }
        }
        useCache = false;
        try {
            call = api.getFile("local", input);
            Response response = call.execute();
            if (!running) {
                return;
            }
            Log.v("GetFile", String.format("Getting file at %s, Response code %d", input, response.code()));
            FileEntity entity = (FileEntity) response.body();
            // An unsuccessful response carries no body
            String type = entity != null ? entity.type : null;
            FileEntry2 file = null;
            if (type != null) {
                if (type.equals("machinecode")) {
                    file = entityConverter.mapMachineCode(entity);
                } else if (type.equals("model")) {
                    file = entityConverter.mapModel(entity);
                }
            }
            if (isSuccessful(response) && file != null) {
                Log.d("GetFile", String.format("Found file %s from the API", input));
                onSuccess(file);
            } else {
                // The exception is also stored in error before being reported.
                onError(error = new FileNotFoundException("Couldn't find the file"));
            }

        } catch (IOException ex) {
            onError(ex);
        }
    }
}
