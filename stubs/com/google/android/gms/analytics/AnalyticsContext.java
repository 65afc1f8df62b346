/*
 * Stand-in for the analytics service's context (part of the Google Analytics stand-in, see
 * GoogleAnalytics): the application context, the dispatcher and the owning analytics object.
 */
package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Pairs the application context with its owner; dispatcher() returns this same object and
 * startDispatch() does nothing.
 */
public final class AnalyticsContext {
    public final Context applicationContext;
    private final GoogleAnalytics owner;

    AnalyticsContext(Context context, GoogleAnalytics owner) {
        this.applicationContext = context;
        this.owner = owner;
    }

    /** The dispatcher; this stand-in is its own. */
    public AnalyticsContext dispatcher() {
        return this;
    }

    /** Starts dispatching; nothing leaves the device. */
    public void startDispatch() {
    }

    public GoogleAnalytics getAnalytics() {
        return owner;
    }
}
