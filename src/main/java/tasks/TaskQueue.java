/*
 * Runs enqueued tasks on one daemon thread owned by a single-thread executor, so tasks run
 * strictly one after another in submission order.
 */
package tasks;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks one at a time, in the order they were enqueued, on one background thread.
 */
public class TaskQueue
{
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable ->
    {
        // Every thread the executor makes has the same name.
        Thread thread = new Thread(runnable, "TaskQueue");
        // The queue never keeps the process alive.
        thread.setDaemon(true);
        return thread;
    });

    public void enqueue(BaseStateTask task)
    {
        this.executor.execute(task);
    }
}
