package app.ui.loader;

import java.util.List;

import executor.TaskExecutor;
import executor.MainThreadHandler;

import users.User;

import app.repository2.UserRepository;

import core.RepositoryHolder;

public class ListLoader extends RepositoryHolder<List<User>> {
	public ListLoader(TaskExecutor taskExecutor, MainThreadHandler mainHandler, UserRepository repository) {
		super(taskExecutor, mainHandler, repository);
	}

	/**
	 * Refreshes the repository before the base run, so the users handed on are the ones just fetched.
	 */
	@Override
	public void execute() {
		repository.refresh();
		super.execute();
	}

	/**
	 * A load that was cancelled, or is still under way for another screen, leaves no list: nothing
	 * is handed on then.
	 */
	@Override
	public void onSuccess(List<User> users) {
		if (users != null) {
			super.onSuccess(users);
		}
	}
}
