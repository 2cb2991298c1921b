/*
 * Loads the system command list by refreshing the SystemRepository synchronously before the
 * inherited execute runs. The base class therefore works with data from this fetch.
 */
package app.loader2;

import app.repository2.SystemRepository;

import app.control.command.SystemCommandBase;

import java.util.List;

import core.RepositoryHolder;

import executor.MainThreadHandler;
import executor.TaskExecutor;

public class ListLoader extends RepositoryHolder<List<SystemCommandBase>> {

	public ListLoader(TaskExecutor executors, MainThreadHandler handler, SystemRepository repo) {
		super(executors, handler, repo);
	}

	@Override public void execute() {
		repository.refresh();
		super.execute();
	}
}
