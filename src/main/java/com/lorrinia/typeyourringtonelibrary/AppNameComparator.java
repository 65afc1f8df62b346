/*
 * Orders AppInfo entries alphabetically by label, ignoring case; both arguments must be AppInfo
 * objects or the casts throw ClassCastException.
 */
package com.lorrinia.typeyourringtonelibrary;

import java.util.Comparator;

final class AppNameComparator implements Comparator<Object>
{
	final GetAppsListTask task;
	
	AppNameComparator(GetAppsListTask task)
	{
		this.task = task;
	}
			
	@Override
	public final int compare(Object obj1, Object obj2) 
	{
		AppInfo appInfo1 = (AppInfo)obj1;
		AppInfo appInfo2 = (AppInfo)obj2;
				
		return appInfo1.label.compareToIgnoreCase(appInfo2.label);
	}
}
