/*
 * Tracks launches in the private "apprater" preferences and, after enough launches and time, shows
 * a code-built rating dialog. checkRatePrompt is the per-launch entry point: it counts the launch,
 * records the first-launch time and decides whether to call showRateDialog. The dialog has five
 * stars, a prompt and four buttons. The same preferences editor is passed into the dialog so the
 * rate and no-thanks listeners can write to it. Once "dontshowagain" is stored, every later
 * checkRatePrompt call returns at once.
 */
package com.lorrinia.typeyourringtonelibrary;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The AppRater class sets up and shows the Rate, Remind, No Thanks and Need help buttons
 * Displayed once the app has been launched at least 4 times and 2 days have passed since the first launch
 *
 */
public final class AppRater
{
    /**
     * Both are filled in by showRateDialog each time the dialog is built and stay empty strings
     * until then.
     */
    private static String APPNAME = "";
    static String PACKAGE_NAME = "";
    
	/**
	 * Meant to be called once per launch with the current activity; it reads and writes only the
	 * "apprater" preferences file.
	 */
	public static void checkRatePrompt(Activity aActivity)
	{   
        SharedPreferences prefs = aActivity.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        
        // NoThanksClickListener stores this flag as true, which stops all further counting and
        // prompting.
        if (prefs.getBoolean("dontshowagain", false)) 
        {
        	// user already rated app or choose No Thanks - dont show again
            Log.d("AppRater", "dontshowagain exists");
            return ;
        }
                
        // One editor gathers the count and first-launch changes so that the single commit at the
        // end writes them together.
        SharedPreferences.Editor editor = prefs.edit();
        
        // Increment launch counter
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);

        Log.d("AppRater", "launch_count = " + launch_count);
        
        // Get date of first launch
        Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);

        // A stored value of 0 is the default for a missing key, so it marks the first launch ever
        // recorded.
        if (date_firstLaunch == 0L) // Add date of first launch if 0
        {
        	date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }
        
        Log.d("AppRater", "date_firstLaunch = " + Long.toString(date_firstLaunch));
        
        // Show dialog if launched 4 times and 2 days since first launch
        if (launch_count >= 4)
        {
        	// 172800000 ms is 2 × 24 × 60 × 60 × 1000. For example, with a first launch at time T,
        	// the dialog appears on the fourth or a later launch made at or after T + 172800000.
        	if ( System.currentTimeMillis() >= date_firstLaunch + 172800000 ) // 2 days in milliseconds
        	{	
           		Log.d("AppRater", "Calling showRateDialog");
        		showRateDialog(aActivity, editor);
        	}
        }
        
        // Runs whether or not the dialog was shown, so the incremented count is saved on every
        // launch.
        editor.commit();
	}
	
    /*
     * Popup the Rate, Remind, No Thanks and Need help buttons
     */
    public static void showRateDialog(final Activity aActivity, final SharedPreferences.Editor editor) 
    {
    	// Clears every stored apprater value through a separate editor. The caller's editor
    	// commits its pending values only after this method returns, so those values are written
    	// on top of the cleared store.
    	aActivity.getSharedPreferences("apprater", Context.MODE_PRIVATE).edit().clear().commit();

    	APPNAME = aActivity.getString(StringIds.app_name);
    	PACKAGE_NAME = aActivity.getPackageName();
    	
    	// The feedback prompt string is used as a format pattern, with the app name as its
    	// argument.
    	String feedbackText = String.format(aActivity.getString(StringIds.feedback_dialog_text3), APPNAME);
    	
        final String PREFIX = "fonts/";
        final String FONTNAME1 = PREFIX + "Roboto-Light.ttf";
        final String FONTNAME2 = PREFIX + "Roboto-Regular.ttf";
        // Both fonts are loaded from the assets "fonts/" folder on each call to this method.
        final Typeface robotoLight1 = Typeface.createFromAsset(aActivity.getAssets(), FONTNAME1);
        final Typeface robotoRegular = Typeface.createFromAsset(aActivity.getAssets(), FONTNAME2);
            
        Resources res = aActivity.getResources();

    	// The info padding surrounds the prompt text and the dialog padding surrounds the whole
    	// layout.
    	final int padding2 = res.getDimensionPixelSize(ResDimen.info_dialog_padding);
    	final int padding = res.getDimensionPixelSize(ResDimen.dialog_padding);
   	
        final Dialog dialog = new Dialog(aActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        LinearLayout ll = new LinearLayout(aActivity);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setPadding(padding, padding, padding, padding);
        // getDimension returns pixels as a float, and the cast truncates it to whole pixels.
        int dim = (int)res.getDimension(ResDimen.rate_dialog_width);
  	    ll.setMinimumWidth(dim);
  	    
  	    // A centred horizontal row holding five identical star images, added one after another
  	    // below.
  	    LinearLayout starLayout = new LinearLayout(aActivity);
  	    starLayout.setOrientation(LinearLayout.HORIZONTAL);
  	    LinearLayout.LayoutParams starLayoutParams = new LinearLayout.LayoutParams(
  	    		LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
  	    starLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
  	    starLayout.setLayoutParams(starLayoutParams);
  	    
  	    ImageView star = new ImageView(aActivity);
  	    star.setImageResource(ResDrawable.rate_star_big_on_holo_light);
  	    starLayout.addView(star);

  	    star = new ImageView(aActivity);
  	    star.setImageResource(ResDrawable.rate_star_big_on_holo_light);
  	    starLayout.addView(star);
  	    
  	    star = new ImageView(aActivity);
  	    star.setImageResource(ResDrawable.rate_star_big_on_holo_light);
  	    starLayout.addView(star);

  	    star = new ImageView(aActivity);
  	    star.setImageResource(ResDrawable.rate_star_big_on_holo_light);
  	    starLayout.addView(star);

  	    star = new ImageView(aActivity);
  	    star.setImageResource(ResDrawable.rate_star_big_on_holo_light);
  	    starLayout.addView(star);

  	    ll.addView(starLayout);
  	    
        TextView tv_title2 = new TextView(aActivity); 
    	tv_title2.setText(feedbackText);
    	tv_title2.setPadding(padding2, padding2, padding2, padding2);
    	// The text appearance sets its own colour, so the explicit colour on the next line has to
    	// come after it to take effect.
    	tv_title2.setTextAppearance(aActivity, android.R.style.TextAppearance_Medium);  
    		tv_title2.setTextColor(res.getColor(android.R.color.primary_text_light)); 
    		
    	tv_title2.setGravity(Gravity.CENTER_HORIZONTAL);
    	tv_title2.setTypeface(robotoLight1);
    	ll.addView(tv_title2);
    	
        // Rate this app button
        Button b1 = (Button)LayoutInflater.from(aActivity)
        		.inflate(LayoutIds.button_feedback, null);
        if (b1 == null)
        	Log.d("AppRater", "b1 == null");
        b1.setText(aActivity.getString(StringIds.feedback_button_rate)); 
        b1.setTypeface(robotoRegular);
        // The rate button gets the shared editor and the dialog, so its handler can record the
        // choice and close the dialog.
        b1.setOnClickListener(new RateClickListener(aActivity, editor, dialog));
        // With attachToRoot set to true, inflate adds the separator to ll directly. The final view
        // order is: stars, text, separator, rate, separator, remind, separator, no thanks, help.
        LayoutInflater.from(aActivity)
        		.inflate(LayoutIds.button_separator, ll, true);
  	    ll.addView(b1);
        LayoutInflater.from(aActivity)
        		.inflate(LayoutIds.button_separator, ll, true);
        
        // Remind later button - dismiss dialog
        Button b2 = (Button)LayoutInflater.from(aActivity)
        		.inflate(LayoutIds.button_feedback, null);
        b2.setText(aActivity.getString(StringIds.feedback_button_remind));
        b2.setTypeface(robotoRegular);
        // Remind only dismisses the dialog. It stores no flag, so checkRatePrompt keeps running on
        // later launches.
        b2.setOnClickListener(new DismissClickListener(dialog));
  	    ll.addView(b2);
        LayoutInflater.from(aActivity)
        		.inflate(LayoutIds.button_separator, ll, true);
  	    
        // No thanks button
        Button b3 = (Button)LayoutInflater.from(aActivity)
        		.inflate(LayoutIds.button_feedback, null);
        b3.setText(aActivity.getString(StringIds.feedback_button_no));
        b3.setTypeface(robotoRegular);
        // No Thanks receives the editor so it can persist "dontshowagain" before closing.
        b3.setOnClickListener(new NoThanksClickListener(editor, dialog));
        ll.addView(b3);
        
        // Need help button
        Button b4 = (Button)LayoutInflater.from(aActivity)
        		.inflate(LayoutIds.button_feedback, null);
        b4.setText(aActivity.getString(StringIds.need_help));
        b4.setTypeface(robotoRegular);
        // Help closes this dialog and then opens the info dialog for the help action.
        b4.setOnClickListener(new HelpClickListener(dialog, aActivity));
        ll.addView(b4);

        
        // The layout must be set as the content before show() so the dialog appears with all of
        // its views.
        dialog.setContentView(ll);        
        dialog.show();        
    }    

}
