/*
 * Stand-in for Google Analytics' entry point (the real service is not served here and sends
 * nothing): holds the members MyApplication touches.
 */
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/**
 * One lazily created instance per process, tied to the first caller's application context;
 * contexts passed later are ignored, and all trackers share the instance's context.
 */
public final class GoogleAnalytics {
    private static GoogleAnalytics instance;

    /** The service context: the application context and the dispatcher. */
    public final AnalyticsContext analyticsContext;
    /** Activity trackers that follow the application's activities. */
    public final Set<ActivityTracker> activityTrackers = new HashSet<ActivityTracker>();
    /** Whether the lifecycle callbacks are registered. */
    public boolean callbacksRegistered;

    private GoogleAnalytics(Context context) {
        analyticsContext = new AnalyticsContext(context.getApplicationContext(), this);
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics(context);
        }
        return instance;
    }

    /** A new tracker for the given tracking id. */
    public Tracker newTracker(String trackingId) {
        return new Tracker(analyticsContext, trackingId);
    }
}
