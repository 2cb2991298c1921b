package executor;

import task.BaseTask;

public class TaskRunnable implements Runnable {

    public final BaseTask task;

    public TaskRunnable(TaskExecutor executor, BaseTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        Object input = task.input;
        task.execute();
        // Marks the task finished once execute returns.
        // A later run that replaced the input is left running.
        if (task.input == input) task.running = false;
    }
}
