/*
 * Shows the account menu and sends its buttons to other activities. The record and digital-card
 * entries open only when isAccountConfigured reports a completed setup; otherwise a dialog asks
 * the user to validate first. Setup and get-card open without that check. Once the window has
 * focus, the content area is resized to the background image's height.
 */
package pritetor.com.shplmobile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class AccountActivity extends BaseActivity {
    ImageView background;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        
        background = (ImageView)findViewById(R.id.imgBackground);
    }
    
    /**
     * Runs after the first layout pass, so getHeight returns the measured image height; in
     * onCreate it would still be 0. It also fires when focus is lost, which sets the same height
     * again.
     */
    @Override
    public void onWindowFocusChanged (boolean hasFocus){
        int height = background.getHeight();
        // Stretch the content area to the height of the background image
        LinearLayout baseLayout = (LinearLayout)findViewById(R.id.content);
        baseLayout.getLayoutParams().height = height;
    }    
    
    /**
     * Used as a click handler, so it must stay public with one View parameter. The CONFIGURED flag
     * checked here is written by AccountSetupActivity after a successful validation.
     */
    public void menuViewRecord(View theView){
        if(isAccountConfigured()){
            Intent myIntent = new Intent(this,ViewRecordActivity.class);
            startActivity(myIntent);
        }else
        {
            showAccountConfigureMessage();
        }
    }
    
    public void menuDigitalCard(View theView){
        if(isAccountConfigured()){
            Intent myIntent = new Intent(this,DigitalCardActivity.class);
            startActivity(myIntent);
        }else
        {
            showAccountConfigureMessage();
        }

    }
    
    public void menuAccountSetup(View theView){
        Intent myIntent = new Intent(this,AccountSetupActivity.class);
        startActivity(myIntent);
    }
    public void getLibraryCard(View theView){
        Intent myIntent = new Intent(this,GetCardActivity.class);
        startActivity(myIntent);
    }
    
    /**
     * Close only cancels the dialog, so the user stays on this menu.
     */
    private void showAccountConfigureMessage(){
        // Show a alert dialog that informs the user the account is not configured.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // set title
        alertDialogBuilder.setTitle("Account Not Configured");
             
        // set dialog message
        alertDialogBuilder
            .setMessage("You must validate your information before you can access this.")
            .setPositiveButton("Close",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog,int id) {
                    dialog.cancel();
                }
            });
             
            // show it
            alertDialogBuilder.show();
    }
}
