/*
 * Shows the home menu and, on start, sends the user to AccountSetupActivity with first_setup set
 * to true unless the account is configured or setup was skipped. Each of the four menu handlers
 * starts one screen and takes the clicked View.
 */
package pritetor.com.shplmobile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Launcher and home menu. While the account is neither configured nor skipped, it opens the first
 * setup, which offers Skip.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The setup screen opens only when both checks are false. Once Skip has stored SKIPPED, a
        // later start opens nothing, as StartTest checks.
        if(!isAccountConfigured() && !didSkipConfiguration()){
            Intent myIntent = new Intent(this,AccountSetupActivity.class);
            // first_setup makes the setup screen show its Skip button, as StartTest checks.
            myIntent.putExtra("first_setup", true);
            startActivity(myIntent);
        }
    }

    public void menuAccount(View theView){
        Intent myIntent = new Intent(this,AccountActivity.class);
        startActivity(myIntent);
    }

    public void menuEvents(View theView){
        Intent myIntent = new Intent(this,EventsActivity.class);
        startActivity(myIntent);
    }

    public void menuDownloads(View theView){
        Intent myIntent = new Intent(this,DownloadsActivity.class);
        startActivity(myIntent);
    }

    public void menuOnlineServices(View theView){
        Intent myIntent = new Intent(this,DigitalServicesActivity.class);
        startActivity(myIntent);
    }
}
