package app.control.loader;

import app.component.SubComponent;
import retrofit2.Response;
import app.mapper.ControlMapper;
import app.net.OctoPrintApi;
import app.net.RequestState;
import task.CommandTask;

import com.dorberix.octoremote.entity.control.CustomControlsEntity;

import entity.CustomCommand;

import executor.MainThreadHandler;
import executor.TaskExecutor;

import java.io.IOException;
import java.util.List;

/**
 * Fetches the custom controls through the API taken from the input. It publishes them mapped to a
 * list of CustomCommand.
 */
public class CustomControlsLoader extends CommandTask<List<CustomCommand>, SubComponent> {

    public ControlMapper converter = new ControlMapper();

    public CustomControlsLoader(TaskExecutor executor, MainThreadHandler handler, RequestState requestState) {
        super(executor, handler, requestState);
    }

    @Override
    public void execute() {
        super.execute();

        // Without input there is no API to ask, so nothing is published, not even an error.
        if (input == null) {
            return;
        }

        // Get reference to the API
        OctoPrintApi api = input.getMacroStore();
        // Assigned before the null check, so the task's api field also ends up null when the input
        // has no API.
        this.api = api;
        if (api == null) {
            return;
        }

        try {
            // Create the custom controls call and remember it as the last call
            call = api.getCustomControls();

            // Execute the call
            Response res = call.execute();

            // If the request has been aborted, return
            if (running == false) {
                return;
            }

            // Publish the result
            onSuccess(converter.mapControls((CustomControlsEntity) res.body()));
        } catch (IOException e) {
            // Report the error
            publishError(e);
        }
    }

}
