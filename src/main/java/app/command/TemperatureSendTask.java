package app.command;

import android.util.Log;

import com.dorberix.octoremote.entity.temperature.ToolCommandEntity;

import task.CommandTask;

import app.net.RequestState;

import executor.MainThreadHandler;
import executor.TaskExecutor;

import jb.b_2;
import jb.v_2;

import pa.j0_2;

import java.io.IOException;

public class TemperatureSendTask extends CommandTask<ToolCommandEntity, ToolCommandEntity> {
  public TemperatureSendTask(TaskExecutor executor, MainThreadHandler mainThreadHandler,
          RequestState requestState) {
    super(executor, mainThreadHandler, requestState);
  }

  @Override
  public void execute() {
    super.execute();
    if (api == null)
      return;
    try {
      b_2<j0_2> request;
      // Tool number picks the endpoint: 0 or more is a tool, -1 the bed, and any other negative
      // value the chamber.
      if (input.toolNumber >= 0)
        request = api.sendToolCommand(input);
      else if (input.toolNumber == -1)
        request = api.sendBedCommand(input);
      else
        request = api.sendChamberCommand(input);
      // Stored in call before the blocking i().
      call = request;
      v_2 response = request.i();
      // Deactivated while waiting: the response is dropped with no callback.
      if (!running)
        return;
      Log.d("SendStateCommand",
              String.format("Sent temperature command , Response code %d", response.a.m));
      // Only 204 reports success; any other code gets neither onSuccess nor onError.
      if (response.a.m == 204) {
        onSuccess(input);
      }
    } catch (IOException e) {
      onError(e);
    }
  }
}
