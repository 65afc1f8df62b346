package com.lorrinia.typeyourringtonelibrary;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;

/**
 * Sets the pro flag and the analytics statics before any activity starts. Other code reads them as
 * globals.
 */
public class MyApplication extends Application {
	/**
	 * Stays false unless the running package is exactly the pro package name. It is set only in
	 * onCreate.
	 */
	public static boolean proVersion = false;
	public static com.google.android.gms.analytics.p tracker;
	public static com.google.android.gms.analytics.h analytics;

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("MyApplication", "in MyApplication onCreate");
		String AnalyticsID = "YOUR_LITE_TRACKING_ID"; // Lite id
		// Only an exact package-name match selects the pro tracking id. Any other package keeps
		// the lite one.
		if (this.getPackageName().equals("com.lorrinia.typeyourringtonepro")) {
			Log.d("MyApplication", "PRO VERSION");
			proVersion = true;
			AnalyticsID = "YOUR_PRO_TRACKING_ID"; // Pro id
		}
		analytics = com.google.android.gms.analytics.h.a(this);
		analytics.g.c().b();
		tracker = analytics.a(AnalyticsID);
		// Route uncaught exceptions through the tracker's reporter
		synchronized (tracker) {
			if (tracker.e == null) {
				Context trackerContext = tracker.i.a;
				// The current default handler is captured before it is replaced and passed to the
				// new handler, so it is not simply dropped.
				Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
				tracker.e = new com.google.android.gms.analytics.g(tracker, previousHandler, trackerContext);
				Thread.setDefaultUncaughtExceptionHandler(tracker.e);
				tracker.b("Uncaught exceptions will be reported to Google Analytics");
			}
		}
		tracker.a = true;
		com.google.android.gms.analytics.r activityTracker = tracker.d;
		activityTracker.a = true;
		if (activityTracker.b < 0L && !activityTracker.a) {
			com.google.android.gms.analytics.h analyticsOwner = activityTracker.i.d();
			com.google.android.gms.analytics.r ownerActivityTracker = activityTracker.c.d;
			analyticsOwner.c.remove(ownerActivityTracker);
		} else {
			com.google.android.gms.analytics.h analyticsOwner = activityTracker.i.d();
			com.google.android.gms.analytics.r ownerActivityTracker = activityTracker.c.d;
			analyticsOwner.c.add(ownerActivityTracker);
			Context appContext = analyticsOwner.g.a;
			if (appContext instanceof Application) {
				Application application = (Application) appContext;
				// Register the activity lifecycle callbacks only once
				if (Build.VERSION.SDK_INT >= 14 && !analyticsOwner.d) {
					application.registerActivityLifecycleCallbacks(new com.google.android.gms.analytics.j(analyticsOwner));
					analyticsOwner.d = true;
				}
			}
		}
	}
}
