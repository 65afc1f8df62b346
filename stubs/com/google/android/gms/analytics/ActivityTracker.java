/*
 * Stand-in for the analytics activity tracker (part of the analytics stand-in, see GoogleAnalytics).
 */
package com.google.android.gms.analytics;

/**
 * Plain field holder for a tracking flag, a session timeout and its two owners, with no behaviour.
 */
public final class ActivityTracker {
    /** Whether activities are tracked. */
    public boolean enabled;
    /** The session timeout; negative while unset. */
    public long sessionTimeout = -1L;
    public final AnalyticsContext context;
    /** The tracker this belongs to. */
    public final Tracker tracker;

    ActivityTracker(AnalyticsContext context, Tracker tracker) {
        this.context = context;
        this.tracker = tracker;
    }
}
