/*
 * Static helpers for the app: mapping percentages onto a float range, media store lookups and
 * writes for speech audio files, upgrade, about and help dialogs, options-menu dispatch, and a
 * check of the notification listener setting. findAudioUri and saveToMediaStore both query through
 * queryAudioByPath, which matches rows by exact file path. saveToMediaStore calls findAudioUri
 * again to get a uri after an update. handleMenuItem sends any menu id it doesn't handle itself to
 * showInfoDialog.
 */
package com.lorrinia.typeyourringtonelibrary;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import java.io.File;

public final class MyUtils {
	/**Maps a percentage onto the range from 0.01 to max.*/
	public static float fromPercent(float max, int percent) {
		// Example: max 2.0 and percent 50 give 0.5 × 1.99 + 0.01 = 1.005; percent 0 gives 0.01 and
		// 100 gives max. Percent is not clamped, so 150 with max 2.0 yields 2.995.
		return (percent / 100f) * (max - 0.01f) + 0.01f;
	}

	/**
	 * Divides by max minus 0.01 without first taking away the 0.01 offset fromPercent adds, then
	 * truncates toward zero. With max 2.0, number 1.005 gives about 50.5, cast to 50, and number
	 * 0.01 gives about 0.5, cast to 0. When max is 0.01 the divisor is zero, and the int cast of
	 * the infinite or NaN result gives Integer.MAX_VALUE, Integer.MIN_VALUE or 0.
	 */
	public static int toPercent(float max, float number) {
		return (int) (((number / (max - 0.01f)) * 100));
	}

	/**
	 * Returns the uri of the first external audio row whose DATA equals path, or null when the
	 * query gives no cursor or no rows; if several rows match, the one the cursor yields first
	 * wins.
	 */
	public static Uri findAudioUri(Context context, String path) {
	    Uri uri = null;
		Cursor c = queryAudioByPath(context, path);
		if (c != null) {
			Log.d("MyUtils", "c.getCount(): " + Integer.toString(c.getCount()));
		}
		if (c != null && c.getCount() > 0) {
            c.moveToFirst();
		    // The row id is appended to the external audio collection uri, so id 42 gives that uri
		    // followed by /42.
		    uri = ContentUris.withAppendedId(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    c.getLong(c.getColumnIndex(MediaStore.Audio.Media._ID)));
		}
		// Closed on both the found and the not-found paths, so no cursor outlives the call.
		if (c != null) {
			c.close();
		}
		return uri;
	}

	/**Insert a speech file into the media store.
	 *
     * @param overwrite If true, then update the matching entry, if available, or else insert a new one.*/
	public static Uri saveToMediaStore(Context context, String speakTextTxt, File filename,
	        String appName, boolean overwrite) {
		Uri newUri = null;
		Long existingId = null;
		// With overwrite, only the existing row id is looked up and newUri stays null, so the
		// write block below always runs. Without it, an existing row's uri is returned as is and
		// nothing is written; a write happens only when no row matches.
		if (overwrite) {
			// lookup uri and update, or insert new
            Cursor c = queryAudioByPath(context, filename.toString());
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                existingId = c.getLong(c.getColumnIndex(MediaStore.Audio.Media._ID));
            }
            if (c != null) {
                c.close();
            }
        } else {
            newUri = findAudioUri(context, filename.toString());
        }

        if (newUri == null) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DATA, filename.toString());
			values.put(MediaStore.MediaColumns.TITLE, speakTextTxt);
			values.put(MediaStore.MediaColumns.DISPLAY_NAME, speakTextTxt);
			values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg3");
			// The file's byte length at this moment; File.length returns 0 for a file that doesn't
			// exist, and the row is still written.
			values.put(MediaStore.MediaColumns.SIZE, filename.length());
			values.put(MediaStore.Audio.Media.ARTIST, appName);
			// The row is marked usable as ringtone, notification and alarm sound, and kept out of
			// music.
			values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
			values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
			values.put(MediaStore.Audio.Media.IS_ALARM, true);
			values.put(MediaStore.Audio.Media.IS_MUSIC, false);
			Log.d("MyUtils", "filename.toString(): " + filename.toString());
			Log.d("MyUtils", "speakTextTxt: " + speakTextTxt);
			Log.d("MyUtils", "filename.length(): " + filename.length());
			Log.d("MyUtils", "appName: " + appName);
			Log.d("MyUtils", "Saving to media store");
			// Updates only when the lookup found a positive id; a missing row or an id of 0 falls
			// through to insert. An update gives back a row count, not a uri, so the uri is looked
			// up again by path and stays null if no row changed.
			if (overwrite && existingId != null && existingId > 0) {
                int rowsUpdated = context.getContentResolver().update(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values,
                        MediaStore.Audio.Media._ID+"="+Long.toString(existingId), null);
                if (rowsUpdated > 0)
                    newUri = findAudioUri(context, filename.toString());
            } else {
                newUri = context.getContentResolver().insert(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            }
            
			// newUri is null here when the insert failed or the update changed no rows; then no
			// scan broadcast goes out and null is returned.
			if (newUri != null) {
				// Notify the media scanner about the file
     		    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newUri);
     		    context.sendBroadcast(mediaScanIntent);

			} else {
				Log.d("MyUtils", "Error saving to media store");
			}
		}
		return newUri;
	}

	/**Show dialog telling user they are running in lite version.*/
	public static void showUpgradeDialog(Activity activity) {
		String msg = activity.getString(StringIds.upgrade_message);
		ToneOptionsDialog toneOptionsDialog = new ToneOptionsDialog();
		toneOptionsDialog.dialogMessage = msg;
		toneOptionsDialog.dialogType = 10;
		// Shown through the platform fragment manager under the tag "Confirm", the same tag
		// showInfoDialog uses.
		toneOptionsDialog.show(activity.getFragmentManager(), "Confirm");
	}
	
	/**
	 * Builds a linkified text view for the about or help id and shows it in a ToneOptionsDialog.
	 * For any other id, s stays null, so no title or custom view is set, but the dialog is still
	 * shown.
	 */
	public static void showInfoDialog(Activity activity, int id) {
        ToneOptionsDialog aboutDialog = new ToneOptionsDialog();
        aboutDialog.dialogType = 12;
    	SpannableString s = null;
        if (id == ViewIds.action_about) {
        	aboutDialog.dialogTitle = activity.getResources().getString(StringIds.action_about);
            String version = "unknown";
            PackageInfo pInfo = null;
    		// If the package lookup fails, the stack trace is printed and the version stays
    		// "unknown", so the dialog still opens.
    		try {
    		    pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
    		} catch (PackageManager.NameNotFoundException e) {
    		    e.printStackTrace();
    		}
            if (pInfo != null) {
            	// versionName can itself be null, which String.format renders as the text null.
            	version = pInfo.versionName;
            }
            
            // The app name and then the version fill the about text's placeholders, in that order.
            s = new SpannableString(String.format(
    	    		activity.getString(StringIds.about_dialog_text), activity.getString(StringIds.app_name),
    	    		version));
    	} else if (id == ViewIds.action_help) {
    		aboutDialog.dialogTitle = activity.getResources().getString(StringIds.action_help);
    	    // String.format with no arguments still parses format specifiers, so a literal percent
    	    // sign in the help text has to be written as %%.
    	    s = new SpannableString(String.format(activity.getString(StringIds.help_dialog_text)));
        }
        
        if (s != null) {
        	TextView tv = new TextView(activity);
        	// Linkify.ALL turns web, email, phone and map addresses into link spans; the
        	// LinkMovementMethod set below is what makes those spans respond to taps.
        	Linkify.addLinks(s, Linkify.ALL);
        	tv.setText(s);
        	tv.setMovementMethod(LinkMovementMethod.getInstance());
        	tv.setTextAppearance(activity, android.R.style.TextAppearance_Medium);
        	// One pixel size from ResDimen.info_dialog_padding, applied to all four sides.
        	int padding = activity.getResources().getDimensionPixelSize(ResDimen.info_dialog_padding);
            tv.setPadding(padding, padding, padding, padding);

            aboutDialog.customView = tv;
        }
        aboutDialog.show(activity.getFragmentManager(), "Confirm");
    }
    
    /**
     * Handles the feedback, share and upgrade ids here; every other id, about and help included,
     * goes to showInfoDialog.
     */
    public static void handleMenuItem(Activity activity, MenuItem item) {
        int id = item.getItemId();

        if (id == ViewIds.action_feedback) {
        	AppRater.showRateDialog(activity, null);
        } else if (id == ViewIds.action_share) {
        	Intent shareIntent = new Intent();
        	shareIntent.setAction(Intent.ACTION_SEND);
        	// The share body is a format string filled with ManageTones.appUrl.
        	shareIntent.putExtra(Intent.EXTRA_TEXT, String.format(activity.getString(StringIds.share_app_body), ManageTones.appUrl));
        	shareIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(StringIds.share_app_subject));
        	shareIntent.setType("text/plain");
        	activity.startActivity(Intent.createChooser(shareIntent, activity.getResources().getText(StringIds.share_app_chooser_title)));
        } else if (id == ViewIds.action_upgrade) {
    		// Tries the store app's market: scheme first; if no activity can handle it, opens the
    		// web store page with the same package id and referrer.
    		try {
    			  activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.lorrinia.typeyourringtonepro&referrer=utm_source%3DTRMLite%26anid%3Dadmob")));
    		} catch (ActivityNotFoundException anfe) {
    			  activity.startActivity(new Intent(Intent.ACTION_VIEW,
    			      Uri.parse("http://play.google.com/store/apps/details?id=" + "com.lorrinia.typeyourringtonepro"+"&referrer=utm_source%3DTRMLite%26anid%3Dadmob")));
    		}
        } else {
        	showInfoDialog(activity, id);
        }
    }

	/**
	 * Reports whether this package name appears as a substring of the enabled notification
	 * listeners setting; a null setting gives false.
	 */
	public static boolean isNotificationListenerEnabled(Context context) {
		String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
	    if (flat != null) {
	    	String packageName = context.getPackageName();
	    	return flat.contains(packageName);
	    }
	    return false;
	}

	/**
	 * Selects only DATA and _ID from rows whose DATA equals path; the path is bound as a selection
	 * argument, so quotes in it need no escaping. The returned cursor may be null, and the caller
	 * must close it.
	 */
	private static Cursor queryAudioByPath(Context context, String path) {
		String[] searchHits = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media._ID};
		String[] selectionArgs = {path};
		return context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
		        searchHits, MediaStore.Audio.Media.DATA+"=?", selectionArgs, null);
	}
}
