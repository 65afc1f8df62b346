/*
 * Stand-in for the analytics activity tracker (part of the analytics stand-in, see h).
 */
package com.google.android.gms.analytics;

public final class r {
    /** Whether activities are tracked. */
    public boolean a;
    /** The session timeout; negative while unset. */
    public long b = -1L;
    public final AnalyticsContext i;
    /** The tracker this belongs to. */
    public final p c;

    r(AnalyticsContext context, p tracker) {
        this.i = context;
        this.c = tracker;
    }
}
