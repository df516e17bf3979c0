package app.tracker;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds the latest state of type T and pushes changes to listeners. LinkedHashSet keeps
 * registration order and drops duplicate listeners.
 */
public abstract class StateTracker<T> {

    private static final String TAG = l1.e_2.f("ConstraintTracker");

    protected final Context appContext;
    protected final u1.a_2 taskExecutor;

    private final Object lock = new Object();
    private final Set<p1.a_2<T>> listeners = new LinkedHashSet<>();
    T state;

    StateTracker(Context context, u1.a_2 taskExecutor) {
        // Keeps the application context, so the tracker never holds on to a shorter-lived context.
        this.appContext = context.getApplicationContext();
        this.taskExecutor = taskExecutor;
    }

    /**
     * The first listener triggers b() and e(). Every newly added listener receives the current
     * state at once.
     */
    public void a(p1.a_2<T> listener) {
        synchronized (lock) {
            if (listeners.add(listener)) {
                if (listeners.size() == 1) {
                    state = b();
                    l1.e_2.c().a(TAG, String.format("%s: initial state = %s", getClass().getSimpleName(), state));
                    e();
                }
                listener.a(state);
            }
        }
    }

    public void c(p1.a_2<T> listener) {
        synchronized (lock) {
            // f() runs only when the last listener leaves.
            if (listeners.remove(listener) && listeners.isEmpty()) {
                f();
            }
        }
    }

    public void d(T newState) {
        synchronized (lock) {
            // A state that is unchanged, by reference or by equals, notifies nobody. Null differs
            // from any non-null state.
            if (state != newState && (state == null || !state.equals(newState))) {
                state = newState;
                // notify a snapshot of the listeners on the executor
                final List<p1.a_2<T>> snapshot = new ArrayList<p1.a_2<T>>(listeners);
                taskExecutor.a().execute(new Runnable() {
                    @Override
                    public void run() {
                        for (p1.a_2<T> listener: snapshot) {
                            listener.a(state);
                        }
                    }
                });
            }
        }
    }

    public abstract T b();
    public abstract void e();
    public abstract void f();

}
