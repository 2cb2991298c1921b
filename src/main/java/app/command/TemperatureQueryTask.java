/*
 * Binds the ResultTask base to ChartState results; the constructor only forwards the executor,
 * main-thread handler and temperature repository to the superclass.
 */
package app.command;

import task.ResultTask;

import executor.MainThreadHandler;
import executor.TaskExecutor;

import app.repository2.TemperatureRepository;

import chart.ChartState;

public class TemperatureQueryTask extends ResultTask<ChartState> {
  public TemperatureQueryTask(TaskExecutor executor, MainThreadHandler mainThreadHandler,
          TemperatureRepository repository) {
    super(executor, mainThreadHandler, repository);
  }
}
