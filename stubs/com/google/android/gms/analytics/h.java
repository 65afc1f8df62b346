/*
 * Stand-in for Google Analytics' entry point (the real service is not served here and sends
 * nothing): holds the members MyApplication touches, under the internal names it uses.
 */
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public final class h {
    private static h instance;

    /** The service context: the application context and the dispatcher. */
    public final AnalyticsContext g;
    /** Activity trackers that follow the application's activities. */
    public final Set<r> c = new HashSet<r>();
    /** Whether the lifecycle callbacks are registered. */
    public boolean d;

    private h(Context context) {
        g = new AnalyticsContext(context.getApplicationContext(), this);
    }

    public static synchronized h a(Context context) {
        if (instance == null) {
            instance = new h(context);
        }
        return instance;
    }

    /** A new tracker for the given tracking id. */
    public p a(String trackingId) {
        return new p(g, trackingId);
    }
}
