/*
 * Stand-in for Google Play services' com.google.android.gms.tasks.OnCompleteListener: told on the
 * main thread when a Task completes, whether it succeeded or not.
 */
package com.google.android.gms.tasks;

import android.support.annotation.NonNull;

public interface OnCompleteListener<TResult> {

    void onComplete(@NonNull Task<TResult> task);
}
