/*
 * Stand-in for a Google Analytics tracker (part of the analytics stand-in, see h).
 */
package com.google.android.gms.analytics;

import android.util.Log;

public final class p {
    /** The uncaught-exception reporter, once installed. */
    public g e;
    public final AnalyticsContext i;
    /** Whether exceptions are reported. */
    public boolean a;
    /** Follows the application's activities. */
    public final r d;

    p(AnalyticsContext context, String trackingId) {
        this.i = context;
        this.d = new r(context, this);
    }

    /** Logs a message of the tracker. */
    public void b(String message) {
        Log.i("Analytics", message);
    }
}
