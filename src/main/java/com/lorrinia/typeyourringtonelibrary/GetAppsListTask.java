/*
 * Builds, in the background, a name-sorted list of launchable installed apps that hold at least
 * one of five permissions. The params must be the owning ManageTones and a PackageManager. On the
 * UI thread, a non-empty result is stored in the owner's appsList, and the owner's showAppList
 * runs if its waitingForApps flag is set.
 */
package com.lorrinia.typeyourringtonelibrary;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GetAppsListTask extends AsyncTask<Object, Integer, Object>
{
	ManageTones owner = null;

	@Override
	protected final Object doInBackground(Object... params) 
	{
		owner = (ManageTones)params[0];
		PackageManager pm = (PackageManager)params[1];
		
    	// Flags 0 asks for basic ApplicationInfo for every installed package.
    	List<ApplicationInfo> ai = pm.getInstalledApplications(0);
    	final ArrayList<AppInfo> installedApps = new ArrayList<AppInfo>();
    	for (int i = 0; i < ai.size(); i++)
    	{
    		ApplicationInfo curAi = ai.get(i);

    		// Packages with no launch intent are skipped before any permission check.
    		if ( ( pm.getLaunchIntentForPackage(curAi.packageName) == null ) )
    			continue;
    		
    		// An app is listed when it holds at least one of these permissions.
    		if ( ( (pm.checkPermission("com.google.android.c2dm.permission.RECEIVE", curAi.packageName) == PackageManager.PERMISSION_GRANTED) ||
    		       (pm.checkPermission("android.permission.READ_SMS", curAi.packageName) == PackageManager.PERMISSION_GRANTED) ||
    		       (pm.checkPermission("android.permission.WRITE_CONTACTS", curAi.packageName) == PackageManager.PERMISSION_GRANTED) || 
    		       (pm.checkPermission("android.permission.READ_CALENDAR", curAi.packageName) == PackageManager.PERMISSION_GRANTED) ||
    		       (pm.checkPermission("android.permission.READ_CONTACTS", curAi.packageName) == PackageManager.PERMISSION_GRANTED) ) )
    			installedApps.add(new AppInfo(pm.getApplicationLabel(curAi).toString().trim(), curAi.packageName, pm.getApplicationIcon(curAi)));
    		
    	}
    	
    	// Sort the apps by name
    	Collections.sort(installedApps, new AppNameComparator(this));
    	
    	// Returns an ArrayList of AppInfo entries sorted by trimmed label. The list is empty when
    	// no app qualifies.
    	return installedApps;
	}
	
    @Override
    protected final void onPostExecute(Object result)
    {
    	Log.d("GetAppsListTask", "in onPostExecute");

    	ArrayList<AppInfo> installedApps = (ArrayList<AppInfo>)result;   	
    	
    	super.onPostExecute(installedApps);
    	
    	// A null or empty result, or a missing owner, leaves the owner's appsList unchanged and
    	// shows nothing.
    	if (installedApps != null && installedApps.size() > 0 && owner != null)
    	{
    		Log.d("GetAppsListTask", "Setting appsList in callingObject");
    		owner.appsList = installedApps;
    		// The list is shown right away only if the owner asked for it while loading was still
    		// in progress.
    		if (owner.waitingForApps)  // Display list in a ListDialog
    			owner.showAppList();
    	}
    	
    }    

}
