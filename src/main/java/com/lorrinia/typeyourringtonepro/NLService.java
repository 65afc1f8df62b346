/*
 * Listens for posted notifications and plays a custom tone for them, taken from the ringtone
 * database. Each notification is skipped while a call is active. On KITKAT or later, when the
 * notification comes from the default SMS app, it looks up a contact whose display name equals the
 * notification title and asks for that contact's type 2 tone. Otherwise, or when nothing is found,
 * it asks for the posting package's type 1 tone. An existing file plays on the notification stream
 * under transient audio focus, and PlaybackCompletionListener or PlaybackErrorListener later free
 * the player and the focus.
 */
package com.lorrinia.typeyourringtonepro;

import android.annotation.TargetApi;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.lorrinia.typeyourringtonelibrary.RingtoneDbHelper;

import java.io.File;
import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NLService extends NotificationListenerService {
	
	/**
	 * Log tag also read by the audio listeners; getSimpleName gives the runtime class name.
	 */
	String tag = this.getClass().getSimpleName();
	

	@Override
    public IBinder onBind(Intent intent) {
		Log.d(tag,"in onBind");
        return super.onBind(intent);
    }
	
	@Override
    public void onCreate() {
        super.onCreate();
        Log.i(tag,"in onCreate");
    }
	
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
    	Log.i(tag,"in onNotificationPosted");
    	
    	// Let's not play ringtones when in a call.
    	TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
    	int callState = tm.getCallState();
    	// Both ringing and off-hook skip the tone; only CALL_STATE_IDLE continues.
    	if(callState != TelephonyManager.CALL_STATE_IDLE) return;
    	
    	// OK, we can play ringtones.
    	String notificationPackage = sbn.getPackageName();
    	
    	RingtoneDbHelper ringtoneDb = new RingtoneDbHelper(NLService.this);
    	
    	Log.i(tag,"ID :" + sbn.getId() + " - " + sbn.getNotification().tickerText +" - " + notificationPackage);
    	
    	ArrayList<String> ignoredPackages = new ArrayList<String>();
    	ignoredPackages.add("");
    	if(ignoredPackages.contains(notificationPackage)) return;

    	// These lines allow making sure if the notification came from our
    	// Default SMS app and if so, play a contact tone, otherwise play
    	// an app tone.
    	String defSmsApp = null;
    	// Telephony.Sms.getDefaultSmsPackage exists only from KITKAT on, so older versions get a
    	// fixed package name.
    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
    		defSmsApp = Telephony.Sms.getDefaultSmsPackage(NLService.this);
    	} else {
    	    defSmsApp = "com.android.mms";
    	}
    	
    	String ringtoneFile = null;

    	// A contact tone needs all three conditions: a non-empty default SMS package, a match with
    	// the posting package, and KITKAT or later.
    	if(	(defSmsApp != null && defSmsApp.length() > 0) && 
    		(notificationPackage.equals(defSmsApp)) &&
    		(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
    	) {
    		Cursor contactToUse = null;
    		Bundle extras = sbn.getNotification().extras;
    		// The title extra is treated as the sender's name; when it is missing or null,
    		// contactToUse stays null and only the app tone lookup runs.
    		if (extras != null && extras.containsKey("android.title") && extras.get("android.title") != null && extras.get("android.title") != "") {
	    		String textFrom = extras.get("android.title").toString().trim(); 
	    		Log.d(tag,"Text from: " + textFrom);
	    		
	    		// Load the associated contact if one exists
    		    String[] PROJECTION = new String[] { ContactsContract.Contacts._ID };
    		    // An exact match on display name, bound as a parameter; textFrom is trimmed first
    		    // so that surrounding whitespace does not prevent a match.
    		    String idSelection = ContactsContract.Contacts.DISPLAY_NAME + " = ?";
    	    	String[] idSelectionArgs = { textFrom };
    	    	Log.d(tag,"contact content uri: " + ContactsContract.Contacts.CONTENT_URI.toString());
    	        contactToUse = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, PROJECTION, idSelection, idSelectionArgs, null);
    		}
    		
	    	// Only the first matching contact is used when several share the name; a null _ID
	    	// leaves thisContact at 0.
	    	if(contactToUse != null && contactToUse.moveToFirst()) {
	    		int thisContact = 0;
	    		
	    		if(!contactToUse.isNull(contactToUse.getColumnIndexOrThrow(ContactsContract.Contacts._ID)))
	    		    thisContact = contactToUse.getInt(contactToUse.getColumnIndex(ContactsContract.Contacts._ID));
	    		
	    		// Tone type 2: contact notification
	    		ringtoneFile = ringtoneDb.findToneFile(null, thisContact, 2);
	    	}
	
	    	// Closed whether or not a row was found, as long as the query returned a cursor.
	    	if(contactToUse != null) contactToUse.close();
    	}
    	// Notifications for Apps
    	// If no ringtoneFile yet searching...
    	if(ringtoneFile == null) {
    		// Tone type 1: app notification
    		ringtoneFile = ringtoneDb.findToneFile(notificationPackage, 0, 1);
    	}
    	
    	// A database miss leaves ringtoneFile null and nothing plays; an empty path or a missing
    	// file is also skipped.
    	if(ringtoneFile != null) {
    		Log.d(tag,"ringtoneFileName: " + ringtoneFile);
			if(ringtoneFile != null && ringtoneFile.length() > 0) {
				
				File mediaFile = new File(ringtoneFile);
				
				if(mediaFile.exists()) {
					Log.d(tag,"file exists");
					
					MediaPlayer player = new MediaPlayer();
			        AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
			        
			        try {
						Log.d(tag,"Muting STREAM_NOTIFICATION");
						// The notification stream stays muted during setup and is unmuted once
						// focus is granted or refused, or in the catch block.
						am.setStreamMute(AudioManager.STREAM_NOTIFICATION, true);
						Log.d(tag,"Setting up OnAudioFocusChangeListener");
						// The same listener instance goes to requestAudioFocus and to both
						// playback listeners, because abandonAudioFocus identifies the request by
						// its listener.
						AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioFocusListener(NLService.this);
						
						player.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
						
						// setDataSource can throw for an unreadable file; the catch below then
						// unmutes the stream and releases the player.
						player.setDataSource(mediaFile.toString());
						player.setOnCompletionListener(new PlaybackCompletionListener(NLService.this, am, afChangeListener));
						player.setOnErrorListener(new PlaybackErrorListener(NLService.this, am, afChangeListener));
						
						Log.d(tag,"Requesting audio focus");
						// AUDIOFOCUS_GAIN_TRANSIENT asks other audio to give way only briefly,
						// which suits a short notification tone.
						int focusResult = am.requestAudioFocus(afChangeListener,
								AudioManager.STREAM_NOTIFICATION,
								AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
						);
						Log.d(tag,"requestAudioFocus result = " + focusResult);
						
						if(focusResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
							
							Log.d(tag,"Un-muting STREAM_NOTIFICATION");
							am.setStreamMute(AudioManager.STREAM_NOTIFICATION, false);
							
							Log.d(tag,"Playing audio");
							// prepare is synchronous, so start can follow at once; the completion
							// or error listener later frees the player and the focus.
							player.prepare();
							player.start();
							
						} else { // Else discard notification sound.
							// On refusal no focus is held, so only the mute is undone and the
							// player is freed.
							am.setStreamMute(AudioManager.STREAM_NOTIFICATION, false);
							player.release();
						}
						
					} catch (Exception e) {
						Log.e(tag, "Error", e);
						
						// Let's just unmute and release the player if anything goes wrong.
						Log.d(tag,"Un-muting STREAM_NOTIFICATION");
						am.setStreamMute(AudioManager.STREAM_NOTIFICATION, false);
						Log.d(tag,"Killing MediaPlayer");
						player.reset();
						player.release();
						
					}
		        }
			}
    	}
    	
    }
    
    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
    	Log.i(tag,"in onNotificationRemoved");
    }
    
}
