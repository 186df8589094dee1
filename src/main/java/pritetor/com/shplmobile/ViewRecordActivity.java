/*
 * Shows a patron's checkouts, holds and fines, and sends renew, freeze, unfreeze and cancel
 * requests for single items. onCreate starts a background POST of the stored barcode and PIN; its
 * reply is parsed into the shared json field, and configureListView turns it into rows in one
 * adapter, checkouts before holds. The button handlers pass an action and the item id from the
 * view's tag to updateItemTask, whose reply is shown in a dialog. When that reply reports success,
 * closing the dialog runs sendPostRequest again so the list reloads. Both request tasks share
 * pDialog and json and do their UI work on the main thread.
 */
package pritetor.com.shplmobile;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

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

public class ViewRecordActivity extends BaseActivity {
    ListView listView;
    AccountItemsAdapter arrayAdapter;
    /**
     * Holds the last reply parsed by either task; configureListView expects the viewrecord shape,
     * while an update reply replaces it until the reload it triggers has finished.
     */
    JSONObject  json;
    /**
     * Holds the dialog of the most recently started task; each onPostExecute dismisses whatever
     * dialog this field holds at that moment.
     */
    ProgressDialog pDialog;
    ArrayList<ObjHoldItem> holds = null;
    ArrayList<ObjAccountItem> checkouts = null;
    /**
     * Backing list given to the adapter; configureListView appends checkout rows and then hold
     * rows to it.
     */
    ArrayList<Object> accountItems = null;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewrecord);

        // The request is started before listView, the lists and the adapter exist; this works
        // because onPostExecute runs on the main thread, which cannot happen until onCreate has
        // returned.
        sendPostRequest(getUserBarcode(), getUserPIN());

        listView = (ListView)findViewById(R.id.listView);

        holds = new ArrayList<ObjHoldItem>();
        checkouts = new ArrayList<ObjAccountItem>();
        accountItems = new ArrayList<Object>();

        arrayAdapter = new AccountItemsAdapter(this, 0, accountItems);
        listView.setAdapter(arrayAdapter);

    }

    public void viewRecordOnline(View view) {
       String recordURL = "https://catalog.library.example:443/patroninfo~S65/IIITICKET&scope=65";

        // ACTION_VIEW hands the URL to whichever installed app handles it, so the page opens
        // outside this activity.
        Intent webActivity = new Intent(Intent.ACTION_VIEW, Uri.parse(recordURL));
        startActivity(webActivity);


    }

    /**
     * Rebuilds the rows from json, which must hold the "viewrecord" reply. Checkouts come first,
     * then holds. Any missing key or wrong type jumps to the catch, which keeps the rows already
     * added, shows them with notifyDataSetChanged and leaves the fines label as it was.
     */
    private void configureListView() {

        TextView    balance = (TextView)findViewById(R.id.lblFines);
        arrayAdapter.clear();
        holds.clear();
        checkouts.clear();

        try {
            // Both arrays are fetched before any row is built, so if either key is missing the
            // catch is reached with no rows added.
            JSONArray holdObjects = json.getJSONArray("holds");
            JSONArray checkoutObjects = json.getJSONArray("checkouts");

            // Equals the number of checkout rows, which precede the holds; with 3 checkouts the
            // first hold is at position 3.
            arrayAdapter.intHoldsStartIndex = checkoutObjects.length();

            for (int index = 0; index < checkoutObjects.length(); index++) {
                JSONObject obj = checkoutObjects.getJSONObject(index);

                ObjCheckoutItem accountItem = new ObjCheckoutItem();
                accountItem.itemID = obj.getString("record_id");

                String itemTitle = obj.getString("title");

                // Only titles longer than 150 characters are shortened, to their first 120 plus
                // "..."; a 200-character title becomes 123 characters, while one of exactly 150 is
                // kept whole.
                if (itemTitle.length() > 150) {
                    itemTitle  = itemTitle.substring(0,120) + "...";
                }

                accountItem.itemTitle = itemTitle;
                accountItem.itemStatus = obj.getString("status");
                // Any nonzero value counts as overdue, so 2 gives true as well as 1; getInt throws
                // if the key is missing or not numeric, which ends parsing in the catch.
                int isOverDue = obj.getInt("overdue");
                if ( isOverDue == 0){
                    accountItem.isOverdue =  false;
                }else{
                    accountItem.isOverdue =  true;
                }
                accountItems.add(accountItem);

            }
            // Each hold needs record_id, title, status, freeze_id and the four integer flags; if
            // one is missing, the holds before it stay in the list and the fines label is not
            // updated.
            for (int index = 0; index < holdObjects.length(); index++) {
                JSONObject obj = holdObjects.getJSONObject(index);

                ObjHoldItem accountItem = new ObjHoldItem();
                accountItem.itemID = obj.getString("record_id");
                accountItem.itemTitle = obj.getString("title");
                accountItem.itemStatus = obj.getString("status");
                accountItem.itemFreezeId = obj.getString("freeze_id");
                // Like the other flags, 0 means false and every other integer means true.
                int isCancel = obj.getInt("cancellable");
                if (isCancel ==  0){
                    accountItem.isCancellable = false;
                }else{
                    accountItem.isCancellable = true;
                }
                int isFrozen = obj.getInt("frozen");
                if ( isFrozen == 0){
                    accountItem.isFrozen =  false;
                }else{
                    accountItem.isFrozen =  true;
                }
                int isFreezable = obj.getInt("freezeable");
                if ( isFreezable == 0){
                    accountItem.isFreezable =  false;
                }else{
                    accountItem.isFreezable = true;
                }
                int isReady = obj.getInt("ready");
                if ( isReady == 0){
                    accountItem.isReady =  false;
                }else{
                    accountItem.isReady = true;
                }
                accountItems.add(accountItem);
            }
            // Fines are read only after every row has parsed, so the label becomes visible only
            // when the whole reply is well formed.
            JSONObject objFines = json.getJSONObject("fines");

            String amount = objFines.getString("amount");
            // An amount of "$2.50" is shown as "Bills: $2.50"; the text is used as the reply gives
            // it.
            balance.setText("Bills: " + amount);
            balance.setVisibility(View.VISIBLE);

			arrayAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            Log.e("ERROR", e.toString());
            arrayAdapter.notifyDataSetChanged();
        }


    }

    public void renewItem(View view) {
        // The view's tag supplies the item id; a view without a tag throws NullPointerException
        // here before any request is sent.
        updateItemTask(getUserBarcode(),getUserPIN(), "renew", view.getTag().toString());
    }

    public void freezeHold(View view) {
        Button   button = (Button)view;
        String buttonTitle = button.getText().toString();
        String action = "freeze";
        // The button's own caption picks the action: "freeze" in any letter case sends freeze, and
        // any other caption, such as "Unfreeze", sends unfreeze.
        if ( ! buttonTitle.equalsIgnoreCase("freeze")){
            action = "unfreeze";
        }

        updateItemTask(getUserBarcode(),getUserPIN(), action, view.getTag().toString());
    }

    public void cancelHold(View view) {
        updateItemTask(getUserBarcode(),getUserPIN(), "cancel", view.getTag().toString());
    }





    /**
     * Runs one account update off the main thread: it shows a blocking dialog, POSTs the four
     * fields, and shows the server's title and message when the reply arrives.
     */
    private void updateItemTask(String barcode, String  pin, String action, String itemid ) {

        class SendUpdateItemPostTask extends AsyncTask<String, String, String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The dialog is not cancelable, so the screen stays blocked until onPostExecute
                // dismisses it.
                pDialog = new ProgressDialog(ViewRecordActivity.this);
                pDialog.setMessage("Please wait...");
                pDialog.setCancelable(false);
                pDialog.show();
            }

            @Override
            protected String doInBackground(String... args) {

                // The argument order must match the execute call below: barcode, PIN, action, item
                // id.
                String paramBarcode = args[0];
                String paramPin = args[1];
                String action = args[2];
                String paramItemID = args[3];

                HttpClient httpClient;
                HttpPost httpPost;
                List<NameValuePair> nameValuePairs;

                httpClient = new DefaultHttpClient();
                httpPost = new HttpPost("https://api.service.example/mobile/v1/updateaccount/");


                // Barcode, PIN, item id and action are sent with POST
                NameValuePair barcodeValuePair = new BasicNameValuePair("barcode", paramBarcode);
                NameValuePair pinValuePair = new BasicNameValuePair("pin", paramPin);
                NameValuePair itemValuePair = new BasicNameValuePair("itemid", paramItemID);
                NameValuePair actionValuePair = new BasicNameValuePair("action", action);

                nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(barcodeValuePair);
                nameValuePairs.add(pinValuePair);
                nameValuePairs.add(itemValuePair);
                nameValuePairs.add(actionValuePair);

                try {
                    // UrlEncodedFormEntity is an entity composed of a list of url-encoded pairs.
                    //This is typically useful while sending an HTTP POST request.
                    UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(nameValuePairs);

                    // make POST request to the given URL
                    httpPost.setEntity(urlEncodedFormEntity);

                    try {

                        HttpResponse httpResponse = httpClient.execute(httpPost);

                        // receive response as inputStream
                        InputStream inputStream = httpResponse.getEntity().getContent();

                        // convert inputstream to string
                        InputStreamReader isr = new InputStreamReader(inputStream);
                        BufferedReader reader = new BufferedReader(isr);
                        StringBuilder sb = new StringBuilder();
                        String line;
                        // readLine strips line breaks, so a reply spread over several lines is
                        // joined with no separator; JSON parsing is unaffected by this.
                        while ((line = reader.readLine()) != null) {
                            sb.append(line);
                        }
                        return sb.toString();

                    } catch (ClientProtocolException e) {
                        System.out.println("First Exception caz of HttpResponese :" + e);
                        e.printStackTrace();

                    } catch (IOException e) {
                        System.out.println("Second Exception caz of HttpResponse :" + e);
                        e.printStackTrace();
                    }

                } catch (UnsupportedEncodingException e) {
                    System.out.println("An Exception given because of UrlEncodedFormEntity argument :" + e);
                    e.printStackTrace();
                }
                // Reached only after one of the caught exceptions; onPostExecute treats null as a
                // failed request and only closes the dialog.
                return null;


            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // The dialog is closed before the result is checked, so it is dismissed on both
                // failure and success.
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }

                // request failed, nothing to show
                if (result == null) {
                    return;
                }

                try {
                    // The parse below overwrites the shared json field with the update reply; a
                    // reply that is not valid JSON or lacks title, message or success only logs
                    // and shows no dialog.
                    Log.e("RESULT", result);

                    // Convert String to json object
                    json = new JSONObject(result);

                    AlertDialog.Builder updateDialog = new AlertDialog.Builder(ViewRecordActivity.this);
                    updateDialog.setTitle(json.getString("title"));
                    String message =   json.getString("message");
                    updateDialog.setMessage(message);
                    // A success value of 0 gives a Close button that only dismisses the dialog;
                    // any other value makes Close reload the whole record.
                    int isDone = json.getInt("success");
                    if (isDone == 0){
                        updateDialog.setPositiveButton("Close", null);
                    }else{
                        updateDialog.setPositiveButton("Close", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Reloading starts a new viewrecord request, which replaces json
                                // and rebuilds the rows from the fresh reply.
                                sendPostRequest(getUserBarcode(),getUserPIN());
                            }
                        }
                        );
                    }
                    updateDialog.show();

                } catch (JSONException e) {
                    Log.e("JSON", e.toString());
                }


            }
        }

        SendUpdateItemPostTask sendUpdateItemPostTask = new SendUpdateItemPostTask();
        // Values are passed positionally and read back as args[0] to args[3] in doInBackground.
        sendUpdateItemPostTask.execute(barcode, pin, action, itemid);

    }

    /**
     * Loads the patron record in the background: it shows a loading dialog, POSTs barcode and PIN,
     * parses the reply into json and calls configureListView.
     */
    private void sendPostRequest(String barcode, String  pin) {

        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                pDialog = new ProgressDialog(ViewRecordActivity.this);
                pDialog.setMessage("Loading...");
                pDialog.setCancelable(false);
                pDialog.show();
            }

            @Override
            protected String doInBackground(String... args) {

                // Only the first two arguments are read, matching the two values passed to execute
                // below.
                String paramBarcode = args[0];
                String paramPin = args[1];

                System.out.println("*** doInBackground ** paramUsername " + paramBarcode);

                HttpClient httpClient;
                HttpPost httpPost;
                List<NameValuePair> nameValuePairs;

                httpClient = new DefaultHttpClient();

                httpPost = new HttpPost("https://api.service.example/mobile/v1/viewrecord/");


                // Barcode and PIN are sent with POST
                NameValuePair barcodeValuePair = new BasicNameValuePair("barcode", paramBarcode);
                NameValuePair pinValuePair = new BasicNameValuePair("pin", paramPin);

                nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(barcodeValuePair);
                nameValuePairs.add(pinValuePair);

                try {
                    // UrlEncodedFormEntity is an entity composed of a list of url-encoded pairs.
                    //This is typically useful while sending an HTTP POST request.
                    UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(nameValuePairs);

                    // make POST request to the given URL
                    httpPost.setEntity(urlEncodedFormEntity);

                    try {

                        HttpResponse httpResponse = httpClient.execute(httpPost);

                        // receive response as inputStream
                        InputStream inputStream = httpResponse.getEntity().getContent();

                        // convert inputstream to string
                        InputStreamReader isr = new InputStreamReader(inputStream);
                        BufferedReader reader = new BufferedReader(isr);
                        StringBuilder sb = new StringBuilder();
                        String line;
                        while ((line = reader.readLine()) != null) {
                            sb.append(line);
                        }
                        // The whole body is returned as one string; an IOException while reading
                        // it returns null instead.
                        return sb.toString();

                    } catch (ClientProtocolException e) {
                        System.out.println("First Exception caz of HttpResponese :" + e);
                        e.printStackTrace();

                    } catch (IOException e) {
                        System.out.println("Second Exception caz of HttpResponse :" + e);
                        e.printStackTrace();
                    }

                } catch (UnsupportedEncodingException e) {
                    System.out.println("An Exception given because of UrlEncodedFormEntity argument :" + e);
                    e.printStackTrace();
                }
                return null;


            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // The loading dialog is dismissed whether or not the request succeeded.
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }

                // request failed, nothing to show
                if (result == null) {
                    return;
                }

                try {
                    Log.e("RESULT", result);

                    // Convert String to json object
                    json = new JSONObject(result);

                    // Called only after the reply parsed as JSON; a missing or wrong key inside it
                    // is handled by configureListView's own catch, not by the JSONException
                    // handler below.
                    configureListView();

                } catch (JSONException e) {
                    Log.e("JSON", e.toString());
                }


            }
        }

        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
        sendPostReqAsyncTask.execute(barcode, pin);

    }



}
