/*
 * Stand-in for Google Play services' com.google.android.gms.tasks.TaskCompletionSource: makes a
 * Task and completes it, once, with a result or an exception. The other stand-ins (sign-in,
 * players) use it; listeners of the task are posted to the main thread when it completes, or at
 * once if it already has.
 */
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TaskCompletionSource<TResult> {

    private final TaskImpl<TResult> task = new TaskImpl<>();

    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(TResult result) {
        task.complete(result, null);
    }

    public void setException(Exception exception) {
        task.complete(null, exception);
    }

    private static final class TaskImpl<TResult> extends Task<TResult> {

        private final List<Runnable> waiting = new ArrayList<>();
        private boolean complete;
        private TResult result;
        private Exception exception;

        synchronized void complete(TResult result, Exception exception) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            this.complete = true;
            this.result = result;
            this.exception = exception;
            for (Runnable delivery : waiting) {
                post(delivery);
            }
            waiting.clear();
        }

        @Override
        public synchronized <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
            if (!complete) {
                throw new IllegalStateException("Task is not yet complete");
            }
            if (exception != null) {
                if (exceptionType.isInstance(exception)) {
                    throw exceptionType.cast(exception);
                }
                // Play services throws a RuntimeExecutionException here; this stub wraps the cause
                // in a plain RuntimeException.
                throw new RuntimeException(exception);
            }
            return result;
        }

        @Override
        public Task<TResult> addOnCompleteListener(final OnCompleteListener<TResult> listener) {
            return addDelivery(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(TaskImpl.this);
                }
            });
        }

        @Override
        public Task<TResult> addOnCompleteListener(final Activity activity, final OnCompleteListener<TResult> listener) {
            return addDelivery(new Runnable() {
                @Override
                public void run() {
                    // Checked only when the delivery runs, and only for destruction; Play services
                    // removes an activity-scoped listener once the activity stops.
                    if (!activity.isDestroyed()) {
                        listener.onComplete(TaskImpl.this);
                    }
                }
            });
        }

        @Override
        public synchronized boolean isSuccessful() {
            return complete && exception == null;
        }

        private synchronized Task<TResult> addDelivery(Runnable delivery) {
            if (complete) {
                post(delivery);
            } else {
                waiting.add(delivery);
            }
            return this;
        }

        private static void post(Runnable delivery) {
            new Handler(Looper.getMainLooper()).post(delivery);
        }
    }
}
