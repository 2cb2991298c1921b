/*
 * Binds ResultTask to PrintJob results and forwards the background executor, main-thread handler
 * and connection state repository to its constructor unchanged.
 */
package app.job;

import task.ResultTask;

import executor.MainThreadHandler;
import executor.TaskExecutor;

import app.repository2.StateRepository;

import printing.PrintJob;

public class TimelapseRepository extends ResultTask <PrintJob>
{
	public TimelapseRepository (TaskExecutor backgroundTaskExecutor, MainThreadHandler mainThreadExecutor, StateRepository connectionStateRepo)
	{
		super (backgroundTaskExecutor, mainThreadExecutor, connectionStateRepo);
	}
}
