/*
 * Stand-in for a Google Analytics tracker (part of the analytics stand-in, see GoogleAnalytics).
 */
package com.google.android.gms.analytics;

import android.util.Log;

/**
 * Drops the tracking id, and log() writes only to the local Android log.
 */
public final class Tracker {
    /** The uncaught-exception reporter, once installed. */
    public ExceptionReporter exceptionReporter;
    public final AnalyticsContext context;
    /** Whether exceptions are reported. */
    public boolean exceptionReportingEnabled;
    /** Follows the application's activities. */
    public final ActivityTracker activityTracker;

    Tracker(AnalyticsContext context, String trackingId) {
        this.context = context;
        this.activityTracker = new ActivityTracker(context, this);
    }

    /** Logs a message of the tracker. */
    public void log(String message) {
        Log.i("Analytics", message);
    }
}
