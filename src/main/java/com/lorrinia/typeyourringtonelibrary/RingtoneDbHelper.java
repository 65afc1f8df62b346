/*
 * Owns the "TypeYourRingtone.db" SQLite database. It has two tables: ringtones holds each saved
 * tone's text, file, locale, pitch and speed, and ringtones_used links a tone to an app package or
 * a contact. onCreate and onUpgrade both run the DDL list built by schemaStatements.
 * replaceRingtoneUsed keeps one link per app or per contact by deleting the old link before
 * inserting the new one. findToneFile reads that link back to get a file path for an app or a
 * contact.
 */
package com.lorrinia.typeyourringtonelibrary;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public final class RingtoneDbHelper extends SQLiteOpenHelper
{
	public RingtoneDbHelper(Context aContext) 
    {
    	// Schema version 2. A change to this number has to be matched by a new case in
    	// schemaStatements.
    	super(aContext, "TypeYourRingtone.db", null, 2);
    }

    /**
     * List of all Database changes.  Sequential list with oldVer incremented at each change
     * @param oldVer version being upgraded from, 0 for a new install
     */
    private static ArrayList<String> schemaStatements(SQLiteDatabase aDb, int oldVer)
    {
    	// Each case returns the statements still needed to bring the given version up to 2.
    	ArrayList<String> slist = new ArrayList<String>();

    	 // Tracing the cases: version 2 needs nothing, and version 1 gets the pitch, speed and
    	 // ringtones_used statements. Any other value, including 0 for a new install, goes to
    	 // default. Default ends with its own break, so it never falls into case 1 even though it
    	 // is written above it.
    	 switch (oldVer)
         {
             case 2:
                 break;
             default: 
                 // These DROPs run immediately on aDb rather than being added to the list, so they
                 // happen before any of the CREATE statements run.
                 if (oldVer != 0)   // if not new install - drop tables first
                 {
                     aDb.execSQL("DROP TABLE IF EXISTS ringtones");              	
                     aDb.execSQL("DROP TABLE IF EXISTS ringtones_used");              	
                 }
                 
                 slist.add("CREATE TABLE ringtones (" +
                     " _id INTEGER PRIMARY KEY," +
                     " title  TEXT," +
                     " full_text  TEXT," +
                     " file  TEXT," +
                     " locale  TEXT )");              	

                 // Pitch and speed are added by ALTER rather than in CREATE, so a new install ends
                 // with the same columns as a version 1 database after upgrade.
                 // Float.toString(1.0f) gives the default "1.0".
                 slist.add("ALTER TABLE ringtones ADD COLUMN pitch REAL DEFAULT " + 
                		Float.toString(1.0f));              	
                 
                 slist.add("ALTER TABLE ringtones ADD COLUMN speed REAL DEFAULT " + 
                        Float.toString(1.0f));              	
                 
                 slist.add("CREATE TABLE ringtones_used (" +
                     "  _id INTEGER PRIMARY KEY," + 
                     " ringtone_id INTEGER DEFAULT 0," + 
                     " app_package  TEXT," + 
                     " contact_id INTEGER DEFAULT 0" + 
                     " )");              	                 
                 
                 break;             
             case 1: 
                 slist.add("ALTER TABLE ringtones ADD COLUMN pitch REAL DEFAULT " + 
                		Float.toString(1.0f));              	
                 
                 slist.add("ALTER TABLE ringtones ADD COLUMN speed REAL DEFAULT " + 
                        Float.toString(1.0f));              	
                 
                 slist.add("CREATE TABLE ringtones_used (" +
                     "  _id INTEGER PRIMARY KEY," + 
                     " ringtone_id INTEGER DEFAULT 0," + 
                     " app_package  TEXT," + 
                     " contact_id INTEGER DEFAULT 0" + 
                     " )");              	                 

                 break;                                  
         }
    	
    	return slist;
    }
    
    /**
     * Returns the new row id, or -1 if the insert fails. It returns 0 when the database is null,
     * when a required key is missing, or when a SQLiteException is caught. phoneType 1 replaces an
     * app link and 2 replaces a contact link; any other value only inserts.
     */
    final Long replaceRingtoneUsed(ContentValues  toneUsed, int phoneType)
    {
    	Long  rv = 0L; 
    	String whereClause = null;
    	String[] whereArgs = null;
    	
        SQLiteDatabase db = this.getWritableDatabase();
    	
        if (db != null)
        {
        	// All three columns must be present in the values, or nothing is deleted or inserted.
        	if ( toneUsed.get("app_package") == null || toneUsed.get("ringtone_id") == null || 
        		 toneUsed.get("contact_id") == null )
        		return rv;
        	
	    	try
	    	{        	
	    		// For an app link, the old row is the one with the same package and contact_id 0,
	    		// and the package is bound as an argument.
	    		if (phoneType == 1)  // delete old app ringtone when adding new one for this app
	    		{
	    			whereArgs = new String[] {(String)toneUsed.get("app_package")};
		    		whereClause = "app_package = ?";
		    		whereClause += " AND contact_id = 0";
	    		}
	    		else if (phoneType == 2) // delete old contact ringtone when adding new one for this contact
	    		{
		    		// For a contact link, the old row has an empty package and the same
		    		// contact_id. That value must be stored as a Long, or the cast throws.
		    		whereClause = "app_package = ''";
		    		whereClause += " AND contact_id = " + ((Long)toneUsed.get("contact_id")).toString();
	    		}
	    		
	    		int deletedCount = 0;
	    		if (whereClause != null)
	    			deletedCount = db.delete("ringtones_used", whereClause, whereArgs);

	    		// insert new relation row
	        	rv = db.insert("ringtones_used", null, toneUsed);      		
	        	
	        	// deletedCount is 0 when nothing matched or no delete was run.
	        	Log.d("TypeYourRingtoneDbHelper", "deletedCount: " + deletedCount + " - insertId: " + rv);
	
	    	}
	        catch (SQLiteException e)
	        {
	        	// A caught SQLite error leaves rv at 0, or at the insert id if the failure came
	        	// after the insert.
	        	Log.e("TypeYourRingtoneDbHelper", "ERROR!!!!!" + e.toString());  
	        }
        }
    	
    	
    	return rv;
    }
    
    /**
     * Returns the file path of the first tone linked to the app (phoneEnum 1 with a non-empty
     * package) or to the contact (phoneEnum 2 with a positive id). It returns null when nothing
     * matches, when the arguments fit neither case, or when the database is null.
     */
    public final String findToneFile(String packageName, long contactId, int phoneEnum)
    {
    	String fileName = null;
    	
        SQLiteDatabase db = this.getReadableDatabase();
        
    	if (db != null)
    	{    	
    		String sQuery = null;
    		String[] selArgs = null;
    		
    		// Check for app specific ringtone
    		if (phoneEnum == 1 && packageName !=  null && packageName.length() > 0)    		
    		{
    			// The WHERE clause tests a ringtones_used column, so only tones that have a link
    			// row can match. LIMIT 1 keeps only the first such row.
    			sQuery = "SELECT file from ringtones LEFT JOIN ringtones_used ON ringtones._id = " + 
    					 "ringtones_used.ringtone_id where ringtones_used.app_package=? LIMIT 1";
    			selArgs = new String[]{packageName};
    		}
    		else if ( phoneEnum == 2 &&  contactId > 0) // check for contact ringtone
    		{
    			sQuery = "SELECT file from ringtones LEFT JOIN ringtones_used ON ringtones._id = " + 
   					     "ringtones_used.ringtone_id where ringtones_used.contact_id=" + 
   					     Long.toString(contactId) + " LIMIT 1";    			
    		}
    		
    		if (sQuery != null)
    		{
   			     // selArgs is null in the contact branch, because there the id is built into the
   			     // query text.
   			     Cursor toneCursor = db.rawQuery(sQuery, selArgs);
   			     if (toneCursor.getCount() > 0)
   			     {
   			    	 toneCursor.moveToFirst();
   			    	 fileName = toneCursor.getString(toneCursor.getColumnIndex("file"));
   			     }
   			     toneCursor.close();
    		}
		     // Closes the database after every lookup, whether or not a query was run.
		     db.close();
    	}
    		    	
    	return fileName;
    }
    
    @Override
    public final void onCreate(SQLiteDatabase aDb)
    {
        // Version 0 selects the default branch, which builds every table from scratch without
        // dropping anything.
        ArrayList<String> slist = schemaStatements(aDb,0);

        for (String s : slist)
            aDb.execSQL(s);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase aDb, int oldVer, int newVer)
    {
    	// Migrations run only when moving to a higher version.
    	if (newVer > oldVer)
    	{
	    	ArrayList<String> slist = schemaStatements(aDb,oldVer);
	    	for (String s : slist)
	    	{
	            aDb.execSQL(s);
	    	}    		
    	}
    }
}
