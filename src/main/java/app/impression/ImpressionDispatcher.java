/*
 * Queues state tasks on a TaskQueue and acts as the state holder for those tasks. Each task gets
 * this dispatcher as its StateProvider, so a task can read the last stored JSON or replace it
 * through getState and setState. No JSON is stored until a task calls setState.
 */
package app.impression;

import java.util.HashSet;

import org.json.JSONObject;

import tasks.BaseStateTask;
import tasks.DetailsTask;
import tasks.EmptyStateTask;
import tasks.SummaryTask;
import tasks.TaskQueue;

public class ImpressionDispatcher implements BaseStateTask.StateProvider
{
    private final TaskQueue executor;
    /**
     * Stays null until a task stores a state.
     */
    private JSONObject sessionData;

    public ImpressionDispatcher(TaskQueue executor)
    {
        this.executor = executor;
    }

    public void sendStart()
    {
        // Queues a task that carries no ids and no payload.
        this.executor.enqueue(new EmptyStateTask(this));
    }

    public void sendSummary(JSONObject sessionData, HashSet<String> ids, long timeStamp)
    {
        // Queues the combined payload for every trackable session.
        this.executor.enqueue(new SummaryTask(this, ids, sessionData, timeStamp));
    }

    public void sendDetails(JSONObject sessionData, HashSet<String> ids, long timeStamp)
    {
        // Queues the payload for the sessions passed in; ImpressionTracker passes one id per call.
        this.executor.enqueue(new DetailsTask(this, ids, sessionData, timeStamp));
    }

    //region Interface - BaseStateTask.StateProvider

    @Override
    public JSONObject getState()
    {
        return sessionData;
    }

    @Override
    public void setState(JSONObject json)
    {
        this.sessionData = json;
    }

    //endregion
}
