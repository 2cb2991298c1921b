package executor;

import task.BaseTask;

public class TaskRunnable implements Runnable {

    public final BaseTask task;

    public TaskRunnable(TaskExecutor executor, BaseTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.execute();
        // Marks the task finished once execute returns.
        task.running = false;
    }
}
