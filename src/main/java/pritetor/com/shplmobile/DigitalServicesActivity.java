/*
 * Presents a screen of buttons whose click handlers each send the user somewhere else: most fire
 * an ACTION_VIEW intent at a fixed web address, one opens a two-choice dialog leading to one of
 * two in-app database screens, and one shows a download prompt only on its first use. That prompt
 * is gated by a boolean in the default shared preferences, which onCreate loads into prefs before
 * any handler can run. The handler sets the flag before showing the dialog, so later taps go
 * straight to the web page.
 */
package pritetor.com.shplmobile;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

public class DigitalServicesActivity extends BaseActivity {

    /**
     * Default shared preferences, assigned in onCreate and used only by showPronunciator to
     * remember that its download prompt was already shown.
     */
    SharedPreferences prefs;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onlineservices);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
       
        
    }

    /**
     * Each public method taking a single View matches the signature Android needs for a layout
     * click handler; this one hands its address to whatever app resolves ACTION_VIEW.
     */
    public void showBrainfuse(View view){
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
                Uri.parse("https://www.livebrary.com/brainfuse"));
                startActivity(intent);
    }
    
    public void showLawdepot(View view){
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
                Uri.parse("https://www.rbdigital.com/suffolklibrarysystemny/service/lawdepot"));
                startActivity(intent);
    }
    
    public void showLearningExpress(View view){
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
                Uri.parse("http://www.learningexpresshub.com/productengine/LELIndex.html#/learningexpresslibrary/libraryhome?AuthToken=YOUR_AUTH_TOKEN"));
                startActivity(intent);
    }
    
    public void showCreativeBug(View view){
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
                Uri.parse("https://www.creativebug.com/lib/shpl"));
                startActivity(intent);
    }
    
    public void showPronunciator(View view){
        // A missing key reads as false, so the first tap after install, or after app data is
        // cleared, takes the else branch and later taps open the page directly.
        if(prefs.getBoolean(PREF_PRONUNCIATOR, false) == true){
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
                    Uri.parse("https://learning.pronunciator.com/getstarted-scls.php"));
                    startActivity(intent);
        }
        else{
            // The flag is saved with commit, which writes synchronously, before the dialog
            // appears, so the prompt is shown at most once even if the user dismisses it without
            // choosing either button.
            prefs.edit().putBoolean(PREF_PRONUNCIATOR, true).commit();
            AlertDialog.Builder builder = new AlertDialog.Builder(DigitalServicesActivity.this );
    		builder.setTitle("Pronunciator");
    		builder.setMessage("The Pronunciator app teaches a full range of language skills. Would you like to download it now?");
    		// The positive button is labelled Later and opens the same page as the returning path;
    		// the download choice sits on the negative button.
    		builder.setPositiveButton("Later", new DialogInterface.OnClickListener() {
    		   public void onClick(DialogInterface dialog, int id) {
    			   dialog.cancel();
    			   Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
   			                Uri.parse("https://learning.pronunciator.com/getstarted-scls.php"));
   			                startActivity(intent);
    		   }
    		   
    		});
    		builder.setNegativeButton("Download", new DialogInterface.OnClickListener() {
     		   public void onClick(DialogInterface dialog, int id) {
     			   dialog.cancel();
     			   // Masking screenLayout with SCREENLAYOUT_SIZE_MASK isolates the size class;
     			   // LARGE or XLARGE selects the tablet package id, and every other class,
     			   // including small, normal and undefined, selects the phone package id.
     			   if ((getResources().getConfiguration().screenLayout & 
	                        Configuration.SCREENLAYOUT_SIZE_MASK) == 
	                            Configuration.SCREENLAYOUT_SIZE_LARGE || (getResources().getConfiguration().screenLayout & 
	   	                        Configuration.SCREENLAYOUT_SIZE_MASK) == 
	   	                            Configuration.SCREENLAYOUT_SIZE_XLARGE) {
	                 // on a large screen device ...
	                 try {
	                     // The market scheme needs a store app to handle it; when none is
	                     // installed startActivity throws ActivityNotFoundException and the catch
	                     // opens the same listing over http in a browser.
	                     startActivity(new Intent(Intent.ACTION_VIEW, 
	                             Uri.parse("market://details?id=com.app.pronunciator.tablet")));
	                     
	                 } catch (android.content.ActivityNotFoundException anfe) {
	                     startActivity(new Intent(Intent.ACTION_VIEW, 
	                             Uri.parse("http://play.google.com/store/apps/details?id=com.app.pronunciator.tablet")));
	                 }
	           }
	           else
	           {
	               try {
	                     startActivity(new Intent(Intent.ACTION_VIEW, 
	                             Uri.parse("market://details?id=com.app.pronunciator.phone.activity")));
	                     
	               } catch (android.content.ActivityNotFoundException anfe) {
	                     startActivity(new Intent(Intent.ACTION_VIEW, 
	                             Uri.parse("http://play.google.com/store/apps/details?id=com.app.pronunciator.phone.activity")));
	               }
	           }
 		   }
     		   
     		});
     		builder.show();
        }
    }
    
    public void showMuseumPasses(View view){
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
                Uri.parse("https://www.library.example/museum_pass.asp"));
                startActivity(intent);
    }
    
    public void showNextreads(View view){
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
                Uri.parse("https://www.libraryaware.com/310/Subscribers/Subscribe"));
                startActivity(intent);
    }
    
    public void showLynda(View view){
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
                Uri.parse("https://www.lynda.com/portal/patron?org=library.example"));
                startActivity(intent);
    }
    
    /**
     * Offers two ways into the database screens: the positive button starts DatabasesActivity for
     * the full list and the negative button starts DatabaseSubjectsActivity for the subject
     * picker, each closing the dialog first.
     */
    public void menuDatabases(View view){
        AlertDialog.Builder builder = new AlertDialog.Builder(DigitalServicesActivity.this );
		builder.setTitle("Databases");
		builder.setMessage("Would you like to view a list of all databases, or choose by subject?");
		builder.setPositiveButton("All Databases", new DialogInterface.OnClickListener() {
		   public void onClick(DialogInterface dialog, int id) {
			   dialog.cancel();
			   Intent intent = new Intent(DigitalServicesActivity.this, DatabasesActivity.class); 
			   startActivity(intent);
		   }
		   
		});
		builder.setNegativeButton("By Subject", new DialogInterface.OnClickListener() {
 		   public void onClick(DialogInterface dialog, int id) {
 			   dialog.cancel();
 			   Intent intent = new Intent(DigitalServicesActivity.this, DatabaseSubjectsActivity.class); 
			   startActivity(intent);
 		   }
 		   
 		});
 		builder.show();
    }
}
