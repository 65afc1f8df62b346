/*
 * Stand-in for the analytics exception reporter (part of the analytics stand-in, see
 * GoogleAnalytics): logs the uncaught exception and hands it on to the handler it replaced.
 */
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Only logs each uncaught exception and passes it on to the previous handler, if one exists; the
 * tracker and context are ignored.
 */
public final class ExceptionReporter implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler previous;

    public ExceptionReporter(Tracker tracker, Thread.UncaughtExceptionHandler previous, Context context) {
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
