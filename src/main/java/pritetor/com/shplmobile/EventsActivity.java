/*
 * Lists library events fetched from a web service and lets the user search them by keyword.
 * onCreate binds an EventsAdapter to the events list and runs GetEvents once at startup;
 * startSearch runs it again when the field holds text. GetEvents shows a blocking progress dialog
 * and parses the JSON reply in the background into the shared events list and totalResults. It
 * then hides the dialog on the UI thread, reports an empty result and refreshes the list. Tapping
 * a row serializes that ObjEvent with Gson and opens EventDetails with it.
 */
package pritetor.com.shplmobile;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventsActivity extends BaseActivity {

	/**
	 * Backing list shared by the adapter, the click listener and GetEvents; it is cleared and
	 * refilled in place so the adapter keeps the same reference.
	 */
	ArrayList<ObjEvent> events = null;
	EventsAdapter arrayAdapter;
	/**
	 * Count from the last parsed reply; it is not reset before a request, so a request that gets
	 * no reply keeps the previous value when onPostExecute checks it for zero.
	 */
	int totalResults = 0;
	JSONObject jsonResponse = null;
	private ProgressDialog pDialog;
	ListView lstEvents;
	EditText txtSearchTerms;
	Button btnSearch;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_events);

		lstEvents = (ListView) findViewById(R.id.listView);
		events = new ArrayList<ObjEvent>();
		arrayAdapter = new EventsAdapter(EventsActivity.this,
				R.layout.cell_event, events);
		lstEvents.setAdapter(arrayAdapter);
		lstEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes events directly because the adapter was built on this same
				// list.
				ObjEvent item = events.get(position);
				Intent intent = new Intent(getApplicationContext(),
						EventDetails.class);
				Gson gson = new Gson();
				String json = gson.toJson(item);
				intent.putExtra("event", json);
				startActivity(intent);

			}
		});
		txtSearchTerms = (EditText) findViewById(R.id.txtSearchTerms);
		btnSearch = (Button) findViewById(R.id.btnSearch);
		txtSearchTerms.setHint("Enter Event Keywords");
		new GetEvents().execute();
	}

	public void startSearch(View view) {
		// Only an empty field is rejected; a single space passes and is sent as the query.
		if (txtSearchTerms.getText().length() < 1) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					EventsActivity.this);
			builder.setTitle("Invalid Search");
			builder.setMessage("You have not entered any event keywords to search for.");
			builder.setPositiveButton("Close", null);
			builder.show();
		} else {
			new GetEvents().execute();
		}
	}

	private static String url = "https://appserver.example/shplmobile/v1/events/?query=";

	private static final String TAG_NAME = "title";
	private static final String TAG_DESCRIPTION = "description";
	private static final String TAG_DATE = "date";
	private static final String TAG_LINK = "link";
	private static final String TAG_LIBRARY = "library";
	private static final String TAG_TIME = "time";
	private static final String TAG_LOCATION = "location";
	private static final String TAG_SIGNUP = "signup";

	private class GetEvents extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog
			pDialog = new ProgressDialog(EventsActivity.this);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Creating service handler class instance
			WebService sh = new WebService();

			// UTF-8 URL-encoding turns, for example, story time into story+time and & into %26, so
			// the terms cannot break the query string; an empty field gives an empty string,
			// requesting the URL ending in query=.
			String searchterms = txtSearchTerms.getText().toString();
			String searchtermsFinal = "";

			try {

				searchtermsFinal = URLEncoder.encode(searchterms, "utf-8");
			} catch (UnsupportedEncodingException e) {

			}

			// Making a request to url and getting response
			String jsonStr = sh.makeServiceCall(url + searchtermsFinal,
					WebService.GET);

			Log.e("Response: ", "> " + jsonStr);

			if (jsonStr != null) {
				try {
					jsonResponse = new JSONObject(jsonStr);

					totalResults = jsonResponse.getInt("count");

					// The list is cleared only when the count is positive, so a search with no
					// matches keeps showing the previous events under the No Results dialog.
					if (totalResults > 0) {
						events.clear();
					}
					JSONArray results = jsonResponse.getJSONArray("results");

					// looping through all events
					for (int i = 0; i < totalResults; i++) {
						JSONObject c = results.getJSONObject(i);

						// Storing each json item in variable
						ObjEvent oEvent = new ObjEvent();

						// Each field has its own try, so a missing or mistyped key only leaves
						// that field unset and logs which one; the event is still added.
						try {
							oEvent.eventName = c.getString(TAG_NAME);
						} catch (Exception e) {
							Log.e("EROR", "Name");
						}
						try {

							oEvent.eventDescription = c
									.getString(TAG_DESCRIPTION);
						} catch (Exception e) {
							Log.e("EROR", "desc");
						}
						try {
							oEvent.eventDate = c.getString(TAG_DATE);
						} catch (Exception e) {
							Log.e("EROR", "date");
						}
						try {
							oEvent.eventLink = c.getString(TAG_LINK);
						} catch (Exception e) {
							Log.e("EROR", "Link");
						}
						try {
							oEvent.eventLibrary = c.getString(TAG_LIBRARY);
						} catch (Exception e) {
							Log.e("EROR", "Library");
						}

						try {
							oEvent.eventSignup = c.getInt(TAG_SIGNUP);
						} catch (Exception e) {
							Log.e("EROR", "signup");
						}

						try {
							oEvent.eventType = c.getString("type");
						} catch (Exception e) {
							Log.e("EROR", "type");
						}

						// Adding event to list
						events.add(oEvent);
					}

					Log.e("D", "D");

				} catch (JSONException e) {
					e.printStackTrace();
					Log.e("ERRZ", "ERRZ");
				}
			} else {
				Log.e("ServiceHandler", "Couldn't get any data from the url");
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// onPostExecute runs on the UI thread, which is why the dialog and adapter are touched
			// here rather than in doInBackground.
			super.onPostExecute(result);
			// Dismiss the progress dialog
			if (pDialog.isShowing())
				pDialog.dismiss();
			/*
			 * Updating parsed JSON data into ListView
			 */
			if (totalResults == 0) {
				// Zero covers both a reply with count 0 and a first load that got no reply.
				AlertDialog.Builder builder = new AlertDialog.Builder(
						EventsActivity.this);
				builder.setTitle("No Results");
				builder.setMessage("Your search query returned no results.");
				builder.setPositiveButton("Close", null);
				builder.show();
			}
			arrayAdapter.notifyDataSetChanged();
			lstEvents.setAdapter(arrayAdapter);
			arrayAdapter.notifyDataSetChanged();
		}

	}
}
