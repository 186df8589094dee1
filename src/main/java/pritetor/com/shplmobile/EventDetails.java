/*
 * Shows one event's title, description and date from a JSON string passed in the intent extra
 * named event, and opens the event's link when the register button is used.
 */
package pritetor.com.shplmobile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;

public class EventDetails extends BaseActivity {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eventdetails);
		Bundle b = getIntent().getExtras();
		Gson gson = new Gson();
		// The extra is the Gson serialization of an ObjEvent made by EventsActivity, so both sides
		// rely on the same field names.
		event = gson.fromJson(b.getString("event"), ObjEvent.class);
		TextView eTitle = (TextView) findViewById(R.id.eventTitle);
		TextView eDetails = (TextView) findViewById(R.id.eventDetails);
		TextView eDate = (TextView) findViewById(R.id.eventDate);
		eTitle.setText(event.eventName);
		eDetails.setText(event.eventDescription);
		eDate.setText(event.eventDate);
		// A signup value of 0 hides the register button; INVISIBLE rather than GONE keeps its
		// space in the layout.
		if (event.eventSignup == 0){
			Button btnReg = (Button) findViewById(R.id.btnRegister);
			btnReg.setVisibility(View.INVISIBLE);
		}
	}
	
	ObjEvent event;
	
	public void registerOnline(View view){
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(event.eventLink));
		startActivity(intent);
	}
}
