// Part of the Firebase Storage stand-in written for this project: success and failure listeners of one task.
package com.google.firebase.storage;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.List;

final class TaskCallbacks<ResultT> {

    private final List<OnSuccessListener<? super ResultT>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private boolean done;
    private ResultT result;
    private Exception failure;

    void addOnSuccessListener(OnSuccessListener<? super ResultT> listener) {
        if (!done) {
            successListeners.add(listener);
        } else if (failure == null) {
            post(() -> listener.onSuccess(result));
        }
    }

    void addOnFailureListener(OnFailureListener listener) {
        if (!done) {
            failureListeners.add(listener);
        } else if (failure != null) {
            post(() -> listener.onFailure(failure));
        }
    }

    boolean isDone() {
        return done;
    }

    /**
     * Listeners added before completion run at once on whatever thread calls succeed or fail. A
     * Play services task instead runs listeners added without an executor on the main thread.
     */
    void succeed(ResultT value) {
        done = true;
        result = value;
        for (OnSuccessListener<? super ResultT> listener : successListeners) {
            listener.onSuccess(value);
        }
    }

    void fail(Exception exception) {
        done = true;
        failure = exception;
        for (OnFailureListener listener : failureListeners) {
            listener.onFailure(exception);
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
