/*
 * Reads the package name on startup to choose the lite or pro analytics tracking id, sets the
 * static pro flag, and builds the shared static analytics and tracker objects. It then puts an
 * exception reporter in as the default uncaught-exception handler, built from whatever handler was
 * there before. Last, it turns on activity tracking and registers lifecycle callbacks with the
 * application at most once per analytics owner. Until onCreate has run, the static fields hold
 * false and null.
 */
package com.lorrinia.typeyourringtonelibrary;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.analytics.ActivityLifecycleListener;
import com.google.android.gms.analytics.ActivityTracker;
import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class MyApplication extends Application {
	/**
	 * onCreate sets this true only when the package name matches the pro package exactly;
	 * otherwise it keeps its false default.
	 */
	public static boolean proVersion = false;
	public static Tracker tracker;
	public static GoogleAnalytics analytics;

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("MyApplication", "in MyApplication onCreate");
		String AnalyticsID = "YOUR_LITE_TRACKING_ID"; // Lite id
		// Exact string match: any other package, this library's own included, keeps the lite id
		// and leaves proVersion false.
		if (this.getPackageName().equals("com.lorrinia.typeyourringtonepro")) {
			Log.d("MyApplication", "PRO VERSION");
			proVersion = true;
			AnalyticsID = "YOUR_PRO_TRACKING_ID"; // Pro id
		}
		analytics = GoogleAnalytics.getInstance(this);
		analytics.analyticsContext.dispatcher().startDispatch();
		tracker = analytics.newTracker(AnalyticsID);
		// Route uncaught exceptions through the tracker's reporter
		synchronized (tracker) {
			// The null check keeps this step from running twice for one tracker: a tracker that
			// already has a reporter keeps it, so the default handler is not replaced again.
			if (tracker.exceptionReporter == null) {
				Context trackerContext = tracker.context.applicationContext;
				// Read before the replacement below, because once
				// setDefaultUncaughtExceptionHandler runs, the default handler is the reporter
				// itself.
				Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
				tracker.exceptionReporter = new ExceptionReporter(tracker, previousHandler, trackerContext);
				Thread.setDefaultUncaughtExceptionHandler(tracker.exceptionReporter);
				tracker.log("Uncaught exceptions will be reported to Google Analytics");
			}
		}
		// Set whether or not the reporter was created just now.
		tracker.exceptionReportingEnabled = true;
		ActivityTracker activityTracker = tracker.activityTracker;
		activityTracker.enabled = true;
		if (activityTracker.sessionTimeout < 0L && !activityTracker.enabled) {
			GoogleAnalytics analyticsOwner = activityTracker.context.getAnalytics();
			ActivityTracker ownerActivityTracker = activityTracker.tracker.activityTracker;
			analyticsOwner.activityTrackers.remove(ownerActivityTracker);
		} else {
			GoogleAnalytics analyticsOwner = activityTracker.context.getAnalytics();
			ActivityTracker ownerActivityTracker = activityTracker.tracker.activityTracker;
			// Registers the tracker's activity tracker with its analytics owner; the other branch
			// removes it from the same collection instead.
			analyticsOwner.activityTrackers.add(ownerActivityTracker);
			Context appContext = analyticsOwner.analyticsContext.applicationContext;
			// Lifecycle callbacks need an Application; with any other context type the tracker is
			// still added, but no callbacks are registered.
			if (appContext instanceof Application) {
				Application application = (Application) appContext;
				// Register the activity lifecycle callbacks only once
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && !analyticsOwner.callbacksRegistered) {
					// registerActivityLifecycleCallbacks first appeared at the ICE_CREAM_SANDWICH
					// API level, so older devices skip this step.
					application.registerActivityLifecycleCallbacks(new ActivityLifecycleListener(analyticsOwner));
					// The flag lives on the shared analytics owner, so later trackers added to the
					// same owner reuse this one listener rather than registering another.
					analyticsOwner.callbacksRegistered = true;
				}
			}
		}
	}
}
