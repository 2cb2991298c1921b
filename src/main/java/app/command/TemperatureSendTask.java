/*
 * Sends one temperature-setting request, chosen by the input's tool number, after the base execute
 * has run. The request runs synchronously, and the task then reports through onSuccess with the
 * same input or through onError.
 */
package app.command;

import android.util.Log;

import com.dorberix.octoremote.entity.temperature.ToolCommandEntity;

import task.CommandTask;

import app.net.RequestState;

import executor.MainThreadHandler;
import executor.TaskExecutor;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import java.io.IOException;

public class TemperatureSendTask extends CommandTask<ToolCommandEntity, ToolCommandEntity> {
  public TemperatureSendTask(TaskExecutor executor, MainThreadHandler mainThreadHandler,
          RequestState requestState) {
    super(executor, mainThreadHandler, requestState);
  }

  @Override
  public void execute() {
    super.execute();
    // A null api ends the task without calling either onSuccess or onError.
    if (api == null)
      return;
    try {
      Call<ResponseBody> request;
      // Tool numbers from zero upward target a tool and -1 targets the bed; anything below -1,
      // such as -2, targets the chamber.
      if (input.toolNumber >= 0)
        request = api.setToolTemperature(input);
      else if (input.toolNumber == -1)
        request = api.setBedTemperature(input);
      else
        request = api.setChamberTemperature(input);
      call = request;
      Response<ResponseBody> response = request.execute();
      // If running was cleared while the request blocked, the response is dropped without any
      // callback.
      if (!running)
        return;
      Log.d("SendStateCommand",
              String.format("Sent temperature command , Response code %d", response.code()));
      // Only 204 reports success; any other code reports an error.
      if (response.code() == 204) {
        onSuccess(input);
      } else {
        onError(new IOException("Unexpected response code " + response.code()));
      }
    } catch (IOException e) {
      onError(e);
    }
  }
}
