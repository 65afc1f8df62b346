/*
 * Stand-in for the analytics exception reporter (part of the analytics stand-in, see h): logs the
 * uncaught exception and hands it on to the handler it replaced.
 */
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

public final class g implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler previous;

    public g(p tracker, Thread.UncaughtExceptionHandler previous, Context context) {
        this.previous = previous;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e("Analytics", "Uncaught exception in " + thread.getName(), throwable);
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
