/*
 * A plain mutable record of an app's label, package name and icon; toString gives the label, or
 * the text "null" when none is set, never a null reference.
 */
package com.lorrinia.typeyourringtonelibrary;

import android.graphics.drawable.Drawable;

/**Holds an app's label, package name and icon.*/
public final class AppInfo {
    public String label;
    public String packageName;
    public Drawable icon;

    public AppInfo(String label, String packageName, Drawable icon) {
        this.label = label;
        this.packageName = packageName;
        this.icon = icon;
    }

    @Override
    public final String toString() {
        if (label != null)
            return label;
        else
            return "null";
    }
}
