/*
 * Result task over ModeSetting values that passes the timelapse repository to its parent and also
 * stores it in the inherited repository field.
 */
package app.timelapse;

import task.ResultTask;

import app.repository2.TimelapseRepository;

import executor.MainThreadHandler;
import executor.TaskExecutor;

import timelapse.ModeSetting;

public class TimelapseCommandBase extends ResultTask<ModeSetting> {

    public TimelapseCommandBase(TaskExecutor executor, MainThreadHandler handler, TimelapseRepository repository) {
        super(executor, handler, repository);
        this.repository = repository;

    }
}
