/*
 * Base class for the app's screens, providing click handlers for contact and navigation and
 * getters for the saved account. The handlers open the website, return home, or reach the library
 * by call, email or SMS, and showContactOptions offers those three from one menu. The getters read
 * keys from the default SharedPreferences, where AccountSetupActivity writes the barcode, PIN and
 * CONFIGURED flag, so every subclass sees the saved account without passing it around.
 */
package pritetor.com.shplmobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

public class BaseActivity extends Activity {
    
    protected static final String PREF_OVERDRIVE = "PREF_OVERDRIVE1";
	protected static final String PREF_FREEGAL = "PREF_FREEGAL1";
	protected static final String PREF_ZINIO = "PREF_ZINIO1";
	protected static final String PREF_LYNDA = "PREF_LYNDA1";
	protected static final String PREF_MANGO = "PREF_OVERDRIVE1";
	protected static final String PREF_PRONUNCIATOR = "PREF_PRONUNCIATOR1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    // GLOBAL CODE SECTION
    public void showWebsite(View theView)
    {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://library.example/")));
    }
    
    /**
     * CLEAR_TOP closes any screens above an existing MainActivity in the task, so Back from home
     * doesn't step back through them.
     */
    public void home(View theView)
    {
    	Intent i = new Intent(this, MainActivity.class);
    	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
    }
    
    /**
     * The message/rfc822 type limits the choice to email apps. With none installed, startActivity
     * throws ActivityNotFoundException, which is shown as a toast instead of crashing.
     */
    public void emailLibrary(View theView)
    {
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{ "contact@library.example" });
        
        try {
            startActivity(emailIntent);
        }
        catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(this,"You have no email clients installed or configured.",Toast.LENGTH_LONG).show();
        }
    }
    
    public void showContactOptions(View theView)
    {
        // An entry's array index is the value passed to onClick, so this order must match switch
        // cases 0, 1 and 2.
        final CharSequence[] items = {"Call Us", "Email Us", "Text Us"};
        
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("How would you like to reach us?");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                
                switch(item)
                {
                    // ACTION_CALL places the call at once instead of opening the dialer, and it
                    // needs the CALL_PHONE permission.
                    case 0:
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:5550100199"));
                        startActivity(callIntent);
                        break;
                    case 1:
                        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                        emailIntent.setType("message/rfc822");
                        
                        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{ "contact@library.example" });
                        
                        try {
                            startActivity(emailIntent);
                        }
                        catch (android.content.ActivityNotFoundException ex) {
                            Toast.makeText(BaseActivity.this,"You have no email clients installed or configured.",Toast.LENGTH_LONG).show();
                        }
                        break;
                    // SENDTO with an smsto URI opens a messaging app addressed to that number.
                    case 2:
                        Uri uri = Uri.parse("smsto:5550100188");
                        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                        startActivity(it);
                        break;
                }
            }
        });
        builder.show();
    }
    
    public void callLibrary(View theView)
    {
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:5550100199"));
        startActivity(callIntent);
        
    }
    
    public void textLibrary(View theView)
    {
        Uri uri = Uri.parse("smsto:5550100188");
        Intent i = new Intent(Intent.ACTION_SENDTO, uri);
        startActivity(i);
    }
    
    @Override
    protected void onStart() {
        super.onStart();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }
    
    // AUTHENTICATED USER DETAILS
    
    public boolean isAccountConfigured()
    {
        // Returns false when the key was never written, as before any successful setup.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        boolean isConfigured = sharedPreferences.getBoolean("CONFIGURED", false);  
        return isConfigured;
    }
    
    /**
     * True once skip in AccountSetupActivity has stored SKIPPED.
     */
    public boolean didSkipConfiguration()
    {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        return sharedPreferences.getBoolean("SKIPPED", false);
        
    }
    
    public String getUserBarcode()
    {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // An unset barcode, PIN or type returns "0", while an unset name, expiration or home
        // library returns an empty string.
        String strBarcode = sharedPreferences.getString("BARCODE", "0");  
        return strBarcode;
    }
    
    public String getUserPIN()
    {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String strPIN = sharedPreferences.getString("PIN", "0");  
        return strPIN;
    }
    
    public String getUserName()
    {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String strName = sharedPreferences.getString("NAME", "");  
        return strName;
    }
    
    public String getUserType()
    {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String strType = sharedPreferences.getString("PTYPE", "0");  
        return strType;
    }
    
    public String getUserExpiration()
    {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String strExpire = sharedPreferences.getString("EXPIRATION", "");  
        return strExpire;
    }
    
    public String getUserHome()
    {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String strHome = sharedPreferences.getString("HOMELIBRARY", "");  
        return strHome;
    }

}
