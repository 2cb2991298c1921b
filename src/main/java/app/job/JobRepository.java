/*
 * Binds DataLoader to PrintJob results and passes the background executor, main-thread handler and
 * connection state repository to it unchanged.
 */
package app.job;

import task.DataLoader;

import executor.MainThreadHandler;
import executor.TaskExecutor;

import app.repository2.StateRepository;

import printing.PrintJob;

public class JobRepository extends DataLoader <PrintJob>
{
	public JobRepository (TaskExecutor backgroundTaskExecutor, MainThreadHandler mainThreadExecutor, StateRepository connectionStateRepo)
	{
		super (backgroundTaskExecutor, mainThreadExecutor, connectionStateRepo);
	}
}
