/*
 * Stand-in for Google Play services' com.google.android.gms.tasks.Task: the outcome of an
 * asynchronous Play services call. Listeners run on the main thread, as with the real tasks; the
 * stand-in's tasks are made through TaskCompletionSource.
 */
package com.google.android.gms.tasks;

import android.app.Activity;

public abstract class Task<TResult> {

    /**
     * The result of a completed task. A task that failed with an exception of type X throws it;
     * one that failed otherwise throws a RuntimeException around its exception.
     */
    public abstract <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X;

    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);

    /**
     * As addOnCompleteListener(listener), but the listener is dropped once the activity is
     * destroyed.
     */
    public abstract Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener);

    public abstract boolean isSuccessful();
}
