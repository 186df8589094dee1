/*
 * Checks a library barcode and PIN with the server and, on success, saves them as the account the
 * rest of the app uses. validate makes sure both fields are filled, then hands them to
 * sendPostRequest. Its AsyncTask posts them as form fields on a background thread, reads the JSON
 * reply into the activity's strCode, strMessage and strTitle fields, and sets blnUnreachable on a
 * network failure. onPostExecute reads those fields on the UI thread and either shows an error
 * dialog or stores BARCODE, PIN and CONFIGURED in the default SharedPreferences that BaseActivity
 * reads. When started with the first_setup extra, a Skip button lets the user go on without an
 * account.
 */
package pritetor.com.shplmobile;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountSetupActivity extends BaseActivity {
    
    Button btnValidate;
    Button btnCreatePIN;
    Button btnSkip;
    ProgressDialog pDialog; // Progress Dialog
    JSONArray jsonItems = null;
    /**
     * Server "result" value. "0" means the information was rejected. Each request starts it at "0",
     * so until that request's reply sets it, onPostExecute shows the invalid-information dialog.
     */
    String strCode = "0";
    /** Set when the request failed before a reply was read, so the server was not reached. */
    boolean blnUnreachable = false;
    EditText txtBarcode;
    EditText txtPIN;
    
    /**
     * True only when the launching intent passes first_setup as true; it decides whether Skip is
     * offered.
     */
    boolean blnFirstSetup = false;
    
    /**
     * Filled from the reply's message and title keys; strMessage is the text shown in the result
     * dialogs.
     */
    String strMessage;
    String strTitle;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accountsetup);
        
        btnValidate = (Button) findViewById(R.id.btnValidate);
        btnSkip = (Button) findViewById(R.id.btnSkip);
        txtBarcode = (EditText) findViewById(R.id.txtBarcode);
        txtPIN = (EditText) findViewById(R.id.txtPIN);
        
        // Fill in information if already configured
        if(isAccountConfigured())
        {
            txtPIN.setText(getUserPIN());
            txtBarcode.setText(getUserBarcode());
        }
        
        // Extras are null when the activity starts without any, as from the account menu, so the
        // flag stays false.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            blnFirstSetup = extras.getBoolean("first_setup",false);
        }
        
        // Remove Skip if not first setup
        if(blnFirstSetup)
        {
            btnSkip.setVisibility(View.VISIBLE);
        }else
        {
            btnSkip.setVisibility(View.GONE);
        }
    }
    
    public void forgotPIN(View theView)
    {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://pinreset.library.example/pinreset")));
    }
    
    /**
     * Records SKIPPED so didSkipConfiguration reports true, then opens MainActivity with
     * CLEAR_TOP. finish removes this screen so Back doesn't return to setup.
     */
    public void skip(View theView)
    {
        // set skip variable
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("SKIPPED", true).commit();
        // show main
        Intent i = new Intent(getBaseContext(), MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }
    
    /**
     * The barcode is checked before the PIN, and each failure returns at once, so with both empty
     * only the barcode dialog appears. The request is sent only when both are non-empty.
     */
    public void validate(View theView)
    {
        if(txtBarcode.getText().length() < 1)
        {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle("No Barcode Entered");
            alertDialogBuilder.setMessage("You must enter a barcode.").setPositiveButton("Close",null);
            alertDialogBuilder.show();
            return;
        }
        
        if(txtPIN.getText().length() < 1)
        {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle("No PIN Entered");
            alertDialogBuilder.setMessage("You must enter a PIN.").setPositiveButton("Close",null);
            alertDialogBuilder.show();
            return;
        }
        
        sendPostRequest(txtBarcode.getText().toString(),txtPIN.getText().toString());
        
    }
    
    
    private void sendPostRequest(String barcode, String pin) {
         
        // A local class so it can write the activity's result fields directly. A new instance is
        // made for each request because an AsyncTask can run only once.
        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {
         
            /**
             * Runs on the UI thread before the request. The progress dialog can't be cancelled, so
             * the fields can't be edited mid-request, and onPostExecute saves the same values that
             * were sent. Resetting strMessage and blnUnreachable keeps an earlier attempt's reply
             * from showing.
             */
            @Override
            protected void onPreExecute() {
             super.onPreExecute();
             // Showing progress dialog
             pDialog = new ProgressDialog(AccountSetupActivity.this);
             pDialog.setMessage("Validating...");
             pDialog.setCancelable(false);
             pDialog.show();
             strCode = "0";
             strMessage = null;
             blnUnreachable = false;
            }
         
            @Override
            protected String doInBackground(String... params) {
             // The order matches execute(barcode, pin) at the end of sendPostRequest.
             String paramBarcode = params[0];
             String paramPin = params[1];
         
             System.out.println("*** doInBackground ** paramUsername " + paramBarcode);
         
             HttpClient httpClient = new DefaultHttpClient();
             // In a POST request, we don't pass the values in the URL.
             //Therefore we use only the web page URL as the parameter of the HttpPost argument
             HttpPost httpPost = new HttpPost("https://appserver.example/mobile/v1/validate/");
         
             //Things we need to pass with the POST request
             BasicNameValuePair barcodeBasicNameValuePair = new BasicNameValuePair("barcode", paramBarcode);
             BasicNameValuePair pinNameValuePair = new BasicNameValuePair("pin", paramPin);

         
             //Now we put those sending details to an ArrayList with type safe of NameValuePair
             List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
             nameValuePairList.add(barcodeBasicNameValuePair);
             nameValuePairList.add(pinNameValuePair);

         
             // If building the form entity fails, blnUnreachable stays false, so the user sees the
             // invalid-information dialog.
             try {
                 // UrlEncodedFormEntity is an entity composed of a list of url-encoded pairs.
                 //This is typically useful while sending an HTTP POST request.
                 UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(nameValuePairList);
         
                 // setEntity() hands the entity to the request.
                 httpPost.setEntity(urlEncodedFormEntity);
         
                    try {
                        HttpResponse httpResponse = httpClient.execute(httpPost);

                        InputStream inputStream = httpResponse.getEntity().getContent();
                        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
         
                        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
         
                        StringBuilder stringBuilder = new StringBuilder();
         
                        String bufferedStrChunk = null;
         
                        // readLine drops line breaks, so the reply is joined into one line; JSON
                        // doesn't depend on that whitespace.
                        while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
                            stringBuilder.append(bufferedStrChunk);
                        }
                        
                        String response = stringBuilder.toString(); // This is the result returned by the server

                        
                    JSONObject json;
                    
                    Log.e("T", response);
		// getString throws on a missing key, so fields read before the failure keep their new
		// values and the rest keep their reset ones; e.g. a reply with result but no message
		// leaves strMessage null. A reply that isn't JSON leaves strCode at "0" with
		// blnUnreachable false, which onPostExecute reports as invalid information.
		try {
                        json = new JSONObject(response);
                        Log.e("T", json.toString());
                        strCode  = json.getString("result");
                        Log.e("T", strCode);
                        strMessage = json.getString("message");
                        strTitle = json.getString("title");
                        
		} catch (JSONException e) {

			e.printStackTrace();
                }
         
                    }
                    catch (ClientProtocolException cpe) {
                    System.out.println("First Exception caz of HttpResponese :" + cpe);
                    cpe.printStackTrace();
                    blnUnreachable = true;
                    }
                    catch (IOException ioe) {
                        System.out.println("Second Exception caz of HttpResponse :" + ioe);
                        ioe.printStackTrace();
                        blnUnreachable = true;
                    }
         
             }
             catch (UnsupportedEncodingException uee) {
                 System.out.println("An Exception given because of UrlEncodedFormEntity argument :" + uee);
                     uee.printStackTrace();
             }
         
             // The outcome travels in the fields, not in the return value; onPostExecute ignores
             // its argument.
             return null;
            }
            

         /**
          * Runs on the UI thread after doInBackground. Any strCode other than "0" counts as
          * success, e.g. "1" or any other text the server sends.
          */
         @Override
         protected void onPostExecute(String result) {
             super.onPostExecute(result);
             if (pDialog.isShowing())
                pDialog.dismiss();
             
            if(strCode.equals("0")){
                // Show a alert dialog that informs the user of invalid account info, or that the server
                // was not reached.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AccountSetupActivity.this);
                // set title
                alertDialogBuilder.setTitle(blnUnreachable ? "Connection Error" : "Invalid Information");
                     
                // set dialog message
                alertDialogBuilder
                    .setMessage(blnUnreachable ? "The library's server could not be reached. Check your connection and try again." : strMessage)
                    .setPositiveButton("Close",null);
                     
                    // show it
                    alertDialogBuilder.show();
             
            }else{                          
                // Each key is committed on its own, in this order, so CONFIGURED is written last,
                // after the barcode and PIN it marks as valid.
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AccountSetupActivity.this);
                sharedPreferences.edit().putString("BARCODE",txtBarcode.getText().toString()).commit();
                sharedPreferences.edit().putString("PIN",txtPIN.getText().toString()).commit();
                sharedPreferences.edit().putBoolean("CONFIGURED", true).commit();
                
                // show a success dialog and close this view
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AccountSetupActivity.this);
                // set title
                alertDialogBuilder.setTitle("Success");
                     
                // set dialog message
                alertDialogBuilder
                    .setMessage(strMessage)
                    .setPositiveButton("Close",new DialogInterface.OnClickListener() {
                        // Closing finishes setup and returns to the screen that opened it.
                        @Override
                        public void onClick(DialogInterface dialog,int id) {
                            dialog.cancel();
                            finish();
                        }
                    });
                    
                    // create alert dialog
                    AlertDialog alertDialog = alertDialogBuilder.create();
                     
                    // show it
                    alertDialog.show();
              }
            }
        }
         
        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
        sendPostReqAsyncTask.execute(barcode, pin);
       }
}
