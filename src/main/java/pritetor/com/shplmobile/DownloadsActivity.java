/*
 * Backs a screen of buttons that open download and streaming services, either by sending a fixed
 * web address to ACTION_VIEW or by first offering a dialog that chooses between the web page and
 * installing or launching a companion app. App installs go through the same two-step pattern each
 * time: try a market scheme link for the package, and if no store app can take it, catch
 * ActivityNotFoundException and open the equivalent http listing. Only showZinio remembers state,
 * a ZINIO flag in the default shared preferences loaded into prefs by onCreate, so its prompt
 * appears once; the other dialogs appear on every tap.
 */
package pritetor.com.shplmobile;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

public class DownloadsActivity extends BaseActivity {

    /**
     * Default shared preferences, assigned in onCreate; read and written only by showZinio under
     * the literal key ZINIO.
     */
    SharedPreferences prefs;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloads);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
    }

    /**
     * Shows its dialog on every tap, since no preference is checked; Later opens the web catalog
     * in a browser and Download Now goes to the store listing.
     */
    public void showAxis360(View view){
    	AlertDialog.Builder builder = new AlertDialog.Builder(DownloadsActivity.this );
		builder.setTitle("Axis360");
		builder.setMessage("Get the Axis360 app to download eBooks and eAudio. Would you like to download it now?");
		builder.setPositiveButton("Later", new DialogInterface.OnClickListener() {
		   public void onClick(DialogInterface dialog, int id) {
			   dialog.cancel();
			   Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
						Uri.parse("http://shun.axis360.baker-taylor.com/"));
						startActivity(intent);
		   }
		   
		});
		builder.setNegativeButton("Download Now", new DialogInterface.OnClickListener() {
 		   public void onClick(DialogInterface dialog, int id) {
 			   dialog.cancel();
 			   // The market link is tried first because it opens the store app directly; with no
 			   // store app installed it throws ActivityNotFoundException and the catch sends the
 			   // same package id to the http store page instead.
 			   try {
                    startActivity(new Intent(Intent.ACTION_VIEW, 
                          Uri.parse("market://details?id=com.bt.mdd")));
                    
              } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, 
                          Uri.parse("http://play.google.com/store/apps/details?id=com.bt.mdd")));
              }
 		   }
 		   
 		});
 		builder.show();
    }
    /**
     * Same prompt pattern as showAxis360 with a different catalog address and package id, and
     * likewise shown on every tap.
     */
    public void showLivebrary(View view){
    	AlertDialog.Builder builder = new AlertDialog.Builder(DownloadsActivity.this );
		builder.setTitle("Overdrive");
		builder.setMessage("The Overdrive app is recommended to use any downloads from the Live-brary digital catalog. Would you like to download it now?");
		builder.setPositiveButton("Later", new DialogInterface.OnClickListener() {
		   public void onClick(DialogInterface dialog, int id) {
			   dialog.cancel();
			   Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
						Uri.parse("https://livebrary.com"));
						startActivity(intent);
		   }
		   
		});
		builder.setNegativeButton("Download Now", new DialogInterface.OnClickListener() {
 		   public void onClick(DialogInterface dialog, int id) {
 			   dialog.cancel();
 			   try {
                    startActivity(new Intent(Intent.ACTION_VIEW, 
                          Uri.parse("market://details?id=com.overdrive.mobile.android.mediaconsole")));
                    
              } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, 
                          Uri.parse("http://play.google.com/store/apps/details?id=com.overdrive.mobile.android.mediaconsole")));
              }
 		   }
 		   
 		});
 		builder.show();
    }
    
    /**
     * Opens a fixed address through ACTION_VIEW with no prompt or stored state, as do
     * showTumblebooks, showFlipster, showIndieflix, showBiblioboard and showKanopy.
     */
    public void showOneClickDigital(View view){
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
                Uri.parse("https://suffolkny.oneclickdigital.com"));
                startActivity(intent);
    }
    
    public void showTumblebooks(View view){
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
                Uri.parse("http://www.tumblebooklibrary.com/autologin.aspx?userid=YOUR_USER_ID"));
                startActivity(intent);
    }
    
    public void showZinio(View view){
    	// The ZINIO flag defaults to false, so only the first tap, or the first after app data is
    	// cleared, sees the download prompt.
    	if(prefs.getBoolean("ZINIO", false) == true){
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
         		   Uri.parse("https://www.rbdigital.com/southhuntingtonny/service/zinio/landing?"));
 				startActivity(intent);
        }
        else{
            // Committing the flag before building the dialog means dismissing it, for example with
            // the back button, still counts as seen; the next tap opens the landing page directly,
            // the same one the Later button opens.
            prefs.edit().putBoolean("ZINIO", true).commit();
            AlertDialog.Builder builder = new AlertDialog.Builder(DownloadsActivity.this );
    		builder.setTitle("Zinio");
    		builder.setMessage("The Zinio app is recommended for users accessing this service on a mobile device. Would you like to download it now?");
    		builder.setPositiveButton("Later", new DialogInterface.OnClickListener() {
    		   public void onClick(DialogInterface dialog, int id) {
    			   dialog.cancel();
    			   Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
               			Uri.parse("https://www.rbdigital.com/southhuntingtonny/service/zinio/landing?"));
    					startActivity(intent);
    		   }
    		   
    		});
    		builder.setNegativeButton("Download", new DialogInterface.OnClickListener() {
     		   public void onClick(DialogInterface dialog, int id) {
     			   dialog.cancel();
     			   try {
                        startActivity(new Intent(Intent.ACTION_VIEW, 
                              Uri.parse("market://details?id=com.zinio.mobile.android.reader")));
                        
                  } catch (android.content.ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, 
                              Uri.parse("http://play.google.com/store/apps/details?id=com.zinio.mobile.android.reader")));
                  }
     		   }
     		   
     		});
     		builder.show();
        }
    }
    
    /**
     * Sets only a title and two buttons, no message; Browse opens the web site and the other
     * button launches the installed app or, if it is absent, sends the user to install it.
     */
    public void showHoopla(View view){
    	AlertDialog.Builder builder = new AlertDialog.Builder(DownloadsActivity.this );
		builder.setTitle("Hoopla App");
		builder.setPositiveButton("Browse", new DialogInterface.OnClickListener() {
		   public void onClick(DialogInterface dialog, int id) {
			   dialog.cancel();
			   Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
						Uri.parse("https://www.hoopladigital.com/home"));
						startActivity(intent);
		   }
		   
		});
		builder.setNegativeButton("Open Hoopla App", new DialogInterface.OnClickListener() {
 		   public void onClick(DialogInterface dialog, int id) {
 			   dialog.cancel();
 			  // getPackageInfo throws NameNotFoundException when the package is not installed,
 			  // which is the only path that clears installed; an installed package keeps it true
 			  // and is started through its launch intent.
 			  boolean installed = true;
              PackageManager pm = getPackageManager();
             try{
                  pm.getPackageInfo("com.hoopladigital.android", PackageManager.GET_ACTIVITIES); 	
             }catch(PackageManager.NameNotFoundException e){
             	installed = false;
             }
             if (installed){
             	Intent intent = getPackageManager().getLaunchIntentForPackage("com.hoopladigital.android");
                 startActivity( intent );
             }
             else{
             	 // The install path mirrors the other dialogs: market scheme first, then the http
             	 // store page when no activity handles market links.
             	 try {
                      startActivity(new Intent(Intent.ACTION_VIEW, 
                            Uri.parse("market://details?id=com.hoopladigital.android")));
                      
                } catch (android.content.ActivityNotFoundException anfe) {
                      startActivity(new Intent(Intent.ACTION_VIEW, 
                            Uri.parse("http://play.google.com/store/apps/details?id=com.hoopladigital.android")));
                }
             }
 		   }
});
 		builder.show();
    }
    
    public void showFlipster(View view){
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
                Uri.parse("http://search.ebscohost.com/login.aspx?authtype=ip,cpid&custid=scls&profile=eon"));
                startActivity(intent);
    }
    
    public void showIndieflix(View view){
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
                Uri.parse("https://www.rbdigital.com/suffolklibrarysystemny/service/indieflix"));
                startActivity(intent);
    }
    
    public void showBiblioboard(View view){
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
                Uri.parse("https://library.biblioboard.com/home"));
                startActivity(intent);
    }
    
    public void showKanopy(View view){
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
                Uri.parse("https://shplny.kanopy.com/"));
                startActivity(intent);
    }
}
