/*
 * Holds one value of type T and shares it with ConstraintListener callbacks, starting the
 * subclass's tracking when the first listener arrives and stopping it when the last one leaves.
 * Subclasses supply the initial value and the start and stop hooks, and push updates through
 * setState. The listener set and the state change under one lock, while change notifications run
 * later on the main-thread executor.
 */
package app.tracker;

import android.content.Context;

import androidx.work.Logger;
import androidx.work.impl.constraints.ConstraintListener;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public abstract class StateTracker<T> {

    private static final String TAG = Logger.tagWithPrefix("ConstraintTracker");

    protected final Context appContext;
    protected final TaskExecutor taskExecutor;

    private final Object lock = new Object();
    /**
     * A LinkedHashSet ignores duplicate listeners and keeps them in the order they were added.
     */
    private final Set<ConstraintListener<T>> listeners = new LinkedHashSet<>();
    T state;

    StateTracker(Context context, TaskExecutor taskExecutor) {
        this.appContext = context.getApplicationContext();
        this.taskExecutor = taskExecutor;
    }

    /**
     * The first listener triggers getInitialState() and startTracking(). Every newly added
     * listener receives the current state at once.
     */
    public void addListener(ConstraintListener<T> listener) {
        synchronized (lock) {
            // add returns false for a listener already present, so adding it again neither
            // restarts tracking nor repeats the callback.
            if (listeners.add(listener)) {
                if (listeners.size() == 1) {
                    state = getInitialState();
                    Logger.get().debug(TAG, String.format("%s: initial state = %s", getClass().getSimpleName(), state));
                    startTracking();
                }
                listener.onConstraintChanged(state);
            }
        }
    }

    public void removeListener(ConstraintListener<T> listener) {
        synchronized (lock) {
            // stopTracking() runs only when the last listener leaves.
            if (listeners.remove(listener) && listeners.isEmpty()) {
                stopTracking();
            }
        }
    }

    public void setState(T newState) {
        synchronized (lock) {
            // Both the same reference and an equal value are skipped, so setting the same state
            // twice sends nothing; a null field counts as a change unless newState is also null.
            if (state != newState && (state == null || !state.equals(newState))) {
                state = newState;
                // notify a snapshot of the listeners on the executor
                final List<ConstraintListener<T>> snapshot = new ArrayList<ConstraintListener<T>>(listeners);
                taskExecutor.getMainThreadExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        for (ConstraintListener<T> listener: snapshot) {
                            // The field is read when the task runs, so listeners get whatever
                            // state holds at that moment.
                            listener.onConstraintChanged(state);
                        }
                    }
                });
            }
        }
    }

    public abstract T getInitialState();
    public abstract void startTracking();
    public abstract void stopTracking();

}
