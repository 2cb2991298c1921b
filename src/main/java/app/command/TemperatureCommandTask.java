/*
 * Binds the DataLoader base to ChartState results, passing the executor, main-thread handler and
 * temperature repository unchanged to the superclass.
 */
package app.command;

import task.DataLoader;

import executor.MainThreadHandler;
import executor.TaskExecutor;

import app.repository2.TemperatureRepository;

import chart.ChartState;

public class TemperatureCommandTask extends DataLoader<ChartState> {

  public TemperatureCommandTask(TaskExecutor executor, MainThreadHandler mainThreadHandler,
          TemperatureRepository repository) {
    super(executor, mainThreadHandler, repository);
  }
}
