/*
 * Stand-in for the analytics service's context (part of the Google Analytics stand-in, see h):
 * the application context, the dispatcher and the owning analytics object.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public final class AnalyticsContext {
    public final Context a;
    private final h owner;

    AnalyticsContext(Context context, h owner) {
        this.a = context;
        this.owner = owner;
    }

    /** The dispatcher; this stand-in is its own. */
    public AnalyticsContext c() {
        return this;
    }

    /** Starts dispatching; nothing leaves the device. */
    public void b() {
    }

    public h d() {
        return owner;
    }
}
